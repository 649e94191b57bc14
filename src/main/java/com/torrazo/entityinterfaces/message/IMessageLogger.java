package com.torrazo.entityinterfaces.message;

/** Takes the messages that the librarian reports; the caller hands it in. */
public interface IMessageLogger {

   /** Reports a warning from the source. */
   void warning(Object source, EMessageID id, String text);
}
