package com.torrazo.librarianinterfaces;

import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.io.File;
import java.util.Collection;

/** Finds the catalog cards in files. */
public interface ILibrarian {

   /**
    * The cards that the factories find in the file; with discoverableOnly only the discoverable ones are asked.
    */
   Collection<ICatalogCard> analyse(File file, boolean discoverableOnly, IMessageLogger logger);
}
