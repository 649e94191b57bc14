package com.torrazo.librarianinterfaces;

import com.torrazo.entityinterfaces.message.IMessageLogger;

/** A catalog entry: the name and type of something a factory found, and the object itself. */
public interface ICatalogCard {

   /** The card's name. */
   String getName();

   /** The type of the card's object. */
   Class<?> getType();

   /** The card's object when it is of the type, else null. */
   Object getObject(Class<?> type, IMessageLogger logger);
}
