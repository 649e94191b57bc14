package com.torrazo.utilities;

/** Command-line switches written --name=value, or --name alone for "true". */
public class AltArgs {

   private final String[] args;

   /** Keeps the arguments to look switches up in. */
   public AltArgs(final String[] args) {
      this.args = args;
   }

   /** The switch's value, or null when it is absent. */
   public String getSwitch(final String name) {
      return getSwitch(name, null);
   }

   /** The switch's value, or the default when it is absent. */
   public String getSwitch(final String name, final String defaultValue) {
      for (String arg : args) {
         if (arg.equals("--" + name)) {
            return "true";
         }
         if (arg.startsWith("--" + name + "=")) {
            return arg.substring(name.length() + 3);
         }
      }
      return defaultValue;
   }
}
