package com.torrazo.utilities;

/** System helpers. */
public class AltSystem {

   /** The environment variable's value, or null when it is not set. */
   public static String getenv(final String name) {
      return System.getenv(name);
   }
}
