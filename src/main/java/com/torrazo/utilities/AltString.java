package com.torrazo.utilities;

import java.util.Arrays;

/** String helpers. */
public class AltString {

   /** True for true, yes, on or 1 in any case; false otherwise, null included. */
   public static boolean stringToBoolean(final String value) {
      return value != null && Arrays.asList("true", "yes", "on", "1").contains(value.toLowerCase());
   }
}
