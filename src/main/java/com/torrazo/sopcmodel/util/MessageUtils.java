package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.text.MessageFormat;

/** Formats messages for a logger. */
public class MessageUtils {

   /**
    * Hands the message, formatted with the arguments, to the logger as a warning; nothing without a logger.
    */
   public static void warningF(final IMessageLogger logger, final Object source, final EMessageID id,
         final Object message, final Object... args) {
      if (logger != null) {
         logger.warning(source, id, MessageFormat.format(message.toString(), args));
      }
   }
}
