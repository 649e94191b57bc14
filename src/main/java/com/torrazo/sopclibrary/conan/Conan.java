package com.torrazo.sopclibrary.conan;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.extensions.ICatalogCardFactory2;
import com.torrazo.sopcmodel.util.MessageUtils;
import com.torrazo.utilities.AltConsole;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The librarian: catalogs the components found on its plugin paths with its factories. */
public class Conan extends Analyzer implements ILibrarian {

   private static final Pattern VARIABLE = Pattern.compile("\\$(\\w+)");

   private final Map<String, String> projectVariables = new HashMap<String, String>();
   private final List<Object[]> pluginPaths = new ArrayList<Object[]>();
   private final List<ICatalogCard> catalogCards = new ArrayList<ICatalogCard>();

   /** A librarian with no factories, plugin paths or cards. */
   public static Conan create() {
      return new Conan();
   }

   /** Adds the jar factory for "jarfactory", else the factories of the jars that the path, '*' allowed, names. */
   public void addFactories(final String path, final IMessageLogger logger) {
      if ("jarfactory".equals(path)) {
         addFactory(new JarFactory());
         return;
      }
      File file = new File(path).getAbsoluteFile();
      String regex = Pattern.quote(file.getName()).replace("*", "\\E.*\\Q");
      File[] jars = file.getParentFile().listFiles();
      if (jars != null) {
         Arrays.sort(jars);
         for (File jar : jars) {
            if (jar.isFile() && jar.getName().matches(regex)) {
               try {
                  for (ICatalogCard card : new JarFactory().analyse(jar, logger)) {
                     addFactory((ICatalogCardFactory2) card.getObject(ICatalogCardFactory2.class, logger));
                  }
               } catch (Exception ex) {
                  MessageUtils.warningF(logger, this, EMessageID.Other, "{0}: {1}", jar, ex);
               }
            }
         }
      }
   }

   /** Sets a variable that plugin paths and ipx lines may name as $NAME. */
   public void setProjectVariable(final String name, final String value) {
      projectVariables.put(name, value);
   }

   /** Adds a path to catalog, with the reason it is there. */
   public void addPluginPath(final String path, final Object reason) {
      pluginPaths.add(new Object[] { path, reason });
   }

   /** Puts a card into the catalog. */
   public void addCatalogCard(final ICatalogCard card) {
      catalogCards.add(card);
   }

   /** The cards cataloged so far. */
   public List<ICatalogCard> getCatalogCards() {
      return catalogCards;
   }

   /** Catalogs every plugin path in order, printing them and their cards at message level 3. */
   public void startCataloging(final IMessageLogger logger) {
      for (Object[] pluginPath : pluginPaths) {
         AltConsole.println(3, "Cataloging " + pluginPath[0] + " (" + pluginPath[1] + ")");
         catalog(new File(expand((String) pluginPath[0])), logger);
      }
   }

   /** Catalogs a folder's entries at any depth, the paths that an .ipx lists, or else the file. */
   private void catalog(final File file, final IMessageLogger logger) {
      File[] entries = file.listFiles();
      if (entries != null) {
         Arrays.sort(entries);
         for (File entry : entries) {
            catalog(entry, logger);
         }
      } else if (file.getName().endsWith(".ipx")) {
         try {
            for (String line : Files.readAllLines(file.toPath())) {
               String path = line.trim();
               if (!path.isEmpty() && !path.startsWith("#")) {
                  catalog(new File(expand(path)), logger);
               }
            }
         } catch (Exception ex) {
            MessageUtils.warningF(logger, this, EMessageID.Other, "{0}: {1}", file, ex);
         }
      } else {
         for (ICatalogCard card : analyse(file, true, logger)) {
            AltConsole.println(3, "  " + card.getName() + " (" + card.getType().getSimpleName() + ")");
            catalogCards.add(card);
         }
      }
   }

   /** The path with each $NAME of a project variable replaced by its value. */
   private String expand(final String path) {
      Matcher matcher = VARIABLE.matcher(path);
      StringBuffer result = new StringBuffer();
      while (matcher.find()) {
         String value = projectVariables.get(matcher.group(1));
         matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
      }
      matcher.appendTail(result);
      return result.toString();
   }
}
