package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;

/** A catalog card that holds the object it stands for. */
public class CatalogCard implements ICatalogCard {

   private String name;
   private Class<?> type;
   private Object subtype;
   private Object object;

   /** An empty card. */
   public static CatalogCard create() {
      return new CatalogCard();
   }

   /** A card with the same name, type and object as the given one. */
   public static CatalogCard create(final ICatalogCard card) {
      CatalogCard result = new CatalogCard();
      result.name = card.getName();
      result.type = card.getType();
      result.object = card.getObject(Object.class, null);
      return result;
   }

   /** {@inheritDoc} */
   public String getName() {
      return name;
   }

   /** Sets the card's name. */
   public void setName(final String name) {
      this.name = name;
   }

   /** {@inheritDoc} */
   public Class<?> getType() {
      return type;
   }

   /** Sets the type of the card's object. */
   public void setType(final Class<?> type) {
      this.type = type;
   }

   /** Sets what kind of the type the object is. */
   public void setSubtype(final Object subtype) {
      this.subtype = subtype;
   }

   /** Attaches the object that the card stands for. */
   public void setObject(final Object object) {
      this.object = object;
   }

   /** {@inheritDoc} */
   public Object getObject(final Class<?> type, final IMessageLogger logger) {
      return type.isInstance(object) ? object : null;
   }
}
