// Stand-in for the system editor's factory of live module variations.
package com.torrazo.sopcdocument.variations;

import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;

/** Makes the editable variations of component modules. */
public class LiveVariationElementClassFactory implements IEditableElementClassFactory {

   /** A new factory. */
   public static LiveVariationElementClassFactory create() {
      return new LiveVariationElementClassFactory();
   }

   /** {@inheritDoc} */
   public String getName() {
      return "live_variation";
   }

   /** {@inheritDoc} */
   public Class<?> getInstanceType() {
      return LiveModuleClass.class;
   }
}
