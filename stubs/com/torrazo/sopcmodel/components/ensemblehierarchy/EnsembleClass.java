// Stand-in for the system model's element class of a system.
package com.torrazo.sopcmodel.components.ensemblehierarchy;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.sopcmodel.ensemble.Ensemble;

/** The element class of a system. */
public class EnsembleClass implements IElementClass<Ensemble> {

   private final Ensemble ensemble;

   /** The class of this system. */
   public EnsembleClass(final Ensemble ensemble) {
      this.ensemble = ensemble;
   }

   /** The system. */
   public Ensemble getEnsemble() {
      return ensemble;
   }
}
