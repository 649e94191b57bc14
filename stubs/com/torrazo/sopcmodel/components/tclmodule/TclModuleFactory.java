// Stand-in for the factory of _hw.tcl component files: it reads the name.
package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopcmodel.extensions.ICatalogCardFactory2;
import com.torrazo.sopcmodel.util.CatalogCard;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a _hw.tcl file into the class of the module named by its set_module_property NAME line. */
public class TclModuleFactory implements ICatalogCardFactory2 {

   private static final Pattern NAME = Pattern.compile("(?m)^\\s*set_module_property\\s+NAME\\s+(\\S+)");

   /** One card for the module of a _hw.tcl file. */
   public Collection<ICatalogCard> analyse(final File file, final IMessageLogger logger) throws Exception {
      List<ICatalogCard> cards = new ArrayList<ICatalogCard>();
      Matcher matcher = NAME.matcher(file.getName().endsWith("_hw.tcl") ? Files.readString(file.toPath()) : "");
      if (matcher.find()) {
         CatalogCard card = CatalogCard.create();
         card.setName(matcher.group(1));
         card.setType(IElementClass.class);
         card.setObject(new LiveModuleClass(matcher.group(1)));
         cards.add(card);
      }
      return cards;
   }
}
