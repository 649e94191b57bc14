// Stand-in for the system model's Ensemble: a name and module instances.
package com.torrazo.sopcmodel.ensemble;

import java.util.LinkedHashMap;
import java.util.Map;

/** A system: its name and its module instances. */
public class Ensemble {

   private final String name;
   private final Map<String, String> modules = new LinkedHashMap<String, String>();

   /** An empty system with this name. */
   public Ensemble(final String name) {
      this.name = name;
   }

   /** The system's name. */
   public String getName() {
      return name;
   }

   /** Adds a module instance of the kind. */
   public void addModule(final String instanceName, final String kind) {
      modules.put(instanceName, kind);
   }

   /** The module instances' kinds by their names, in the order added. */
   public Map<String, String> getModules() {
      return modules;
   }
}
