package com.torrazo.sopclibrary.conan;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopcmodel.extensions.ICatalogCardFactory2;
import com.torrazo.sopcmodel.util.MessageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Keeps the factories, in the order added, and asks them for the cards in a file. */
public class Analyzer {

   /** A factory and whether it is asked during discovery. */
   public static class FactoryInfo {

      private final ICatalogCardFactory2 factory;
      private boolean discoverable = true;

      FactoryInfo(final ICatalogCardFactory2 factory) {
         this.factory = factory;
      }

      /** The factory. */
      public ICatalogCardFactory2 getFactory() {
         return factory;
      }

      /** The simple name of the factory's class. */
      public String getSimpleName() {
         return factory.getClass().getSimpleName();
      }

      /** Sets whether the factory is asked during discovery. */
      public void setDiscoverable(final boolean discoverable) {
         this.discoverable = discoverable;
      }
   }

   private final List<FactoryInfo> factoryInfos = new ArrayList<FactoryInfo>();

   /** Adds the factory after the others. */
   public void addFactory(final ICatalogCardFactory2 factory) {
      factoryInfos.add(new FactoryInfo(factory));
   }

   /** Removes the factory. */
   public void removeFactory(final ICatalogCardFactory2 factory) {
      for (FactoryInfo info : getFactoryInfos()) {
         if (info.factory == factory) {
            factoryInfos.remove(info);
         }
      }
   }

   /** The factory with this simple class name, or null when there is none. */
   public FactoryInfo getFactoryInfo(final String simpleName) {
      for (FactoryInfo info : factoryInfos) {
         if (info.getSimpleName().equals(simpleName)) {
            return info;
         }
      }
      return null;
   }

   /** A copy of the factories, in order. */
   public List<FactoryInfo> getFactoryInfos() {
      return new ArrayList<FactoryInfo>(factoryInfos);
   }

   /**
    * The cards that the factories find in the file; with discoverableOnly only the discoverable ones are
    * asked. A factory that fails on the file gives a warning and no cards.
    */
   public Collection<ICatalogCard> analyse(final File file, final boolean discoverableOnly,
         final IMessageLogger logger) {
      List<ICatalogCard> cards = new ArrayList<ICatalogCard>();
      for (FactoryInfo info : factoryInfos) {
         if (info.discoverable || !discoverableOnly) {
            try {
               cards.addAll(info.factory.analyse(file, logger));
            } catch (Exception ex) {
               MessageUtils.warningF(logger, info.factory, EMessageID.Other, "{0}: {1}", file, ex);
            }
         }
      }
      return cards;
   }
}
