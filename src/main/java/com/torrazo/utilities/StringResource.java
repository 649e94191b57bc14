package com.torrazo.utilities;

import java.util.ResourceBundle;

/** Looks up the strings of message constants. */
public class StringResource {

   /** The string keyed by the constant's name in the bundle named after its declaring class. */
   public static String getResourceString(final Enum<?> key) {
      return ResourceBundle.getBundle(key.getDeclaringClass().getName()).getString(key.name());
   }
}
