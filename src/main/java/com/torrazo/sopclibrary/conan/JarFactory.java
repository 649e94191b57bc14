/*
 * Turns a .jar file into one catalog card for each catalog-card factory the jar declares under
 * META-INF/services, so a librarian can add those factories. Any other file gives an empty list.
 */
package com.torrazo.sopclibrary.conan;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopcmodel.extensions.ICatalogCardFactory2;
import com.torrazo.sopcmodel.util.CatalogCard;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;

/** Finds the factories that a jar declares in META-INF/services. */
public class JarFactory implements ICatalogCardFactory2 {

   /** One card for each factory that a .jar file declares, the card's object being that factory. */
   public Collection<ICatalogCard> analyse(final File file, final IMessageLogger logger) throws Exception {
      List<ICatalogCard> cards = new ArrayList<ICatalogCard>();
      if (file.getName().endsWith(".jar")) {
         // The parent is this class's loader, so the factory interface that the jar's classes
         // implement is the same type that is looked up below.
         URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
         // ServiceLoader makes each declared class only as iteration reaches it; a class that
         // cannot be loaded or made throws ServiceConfigurationError here.
         for (ICatalogCardFactory2 factory : ServiceLoader.load(ICatalogCardFactory2.class, loader)) {
            CatalogCard card = CatalogCard.create();
            card.setName(factory.getClass().getSimpleName());
            // The type is the factory interface, so getObject(ICatalogCardFactory2.class, ...)
            // hands back the factory itself.
            card.setType(ICatalogCardFactory2.class);
            card.setObject(factory);
            cards.add(card);
         }
      }
      return cards;
   }
}
