package com.torrazo.sopcmodel.extensions;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;

import java.io.File;
import java.util.Collection;

/** A factory that analyses one file into the catalog cards it holds. */
public interface ICatalogCardFactory2 {

   /** The cards in the file, none when the file is not of this factory's kind. */
   Collection<ICatalogCard> analyse(File file, IMessageLogger logger) throws Exception;
}
