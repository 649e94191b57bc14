// Stand-in for the system model's element class of a component module.
package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.sopcmodel.ensemble.Ensemble;

/** The element class of a component module. */
public class LiveModuleClass implements IElementClass<Object> {

   private final String name;

   /** The class of the module with this name. */
   public LiveModuleClass(final String name) {
      this.name = name;
   }

   /** A system named after the module, holding one instance of it; the stand-in ignores the flag. */
   public Ensemble getComposedEnsemble(final boolean flag) {
      Ensemble ensemble = new Ensemble(name);
      ensemble.addModule(name + "_0", name);
      return ensemble;
   }
}
