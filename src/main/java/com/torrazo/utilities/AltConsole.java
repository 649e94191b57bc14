package com.torrazo.utilities;

/** Console output filtered by a message level. */
public class AltConsole {

   private static int messageLevel = 0;

   /** Sets the message level and returns the one before. */
   public static int setMessageLevel(final int level) {
      int old = messageLevel;
      messageLevel = level;
      return old;
   }

   /** Prints the text when its level is at or below the current message level. */
   public static void println(final int level, final String text) {
      if (level <= messageLevel) {
         System.out.println(text);
      }
   }
}
