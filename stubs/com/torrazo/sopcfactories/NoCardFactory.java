// Stand-in base of the builtin factories whose file formats lie outside this project: it finds no cards.
package com.torrazo.sopcfactories;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopcmodel.extensions.ICatalogCardFactory2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/** A factory that finds no cards. */
public abstract class NoCardFactory implements ICatalogCardFactory2 {

   /** No cards. */
   public Collection<ICatalogCard> analyse(final File file, final IMessageLogger logger) {
      return new ArrayList<ICatalogCard>();
   }
}
