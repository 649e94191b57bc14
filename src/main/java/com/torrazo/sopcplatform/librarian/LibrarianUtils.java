/*
 * Builds a Conan librarian from command-line style switches and environment variables.
 * createLibrarian90 reads the switches, sets the global, project and user IP directory variables,
 * then goes through the factory path list and the plugin path list. Each entry is added as given,
 * except "$", which runs the standard setup. For factories that is addStandardFactoryPath90, which
 * adds jars and built-in classes and then filters them by name. For plugins it is addStandardIpx,
 * which adds the first ipx file it finds. Cataloging starts after the editable element class card
 * is added, and the IP upgrade table is loaded at most once, by the first call that finds it
 * empty. readEnsemble stands apart: it analyses one file with a given librarian and returns its
 * ensemble.
 */
package com.torrazo.sopcplatform.librarian;

import com.torrazo.embeddedsw.bsp.elements.tcl.EmbeddedSwTclDriverFactory;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.legacy.emulation.DDRLegacyFactory;
import com.torrazo.legacy.emulation.LegacyFactory;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcdocument.variations.IEditableElementClassFactory;
import com.torrazo.sopcdocument.variations.LiveVariationElementClassFactory;
import com.torrazo.sopcfactories.BeanElementFactory;
import com.torrazo.sopcfactories.QsysFactory;
import com.torrazo.sopcfactories.QvarFactory;
import com.torrazo.sopclibrary.conan.Analyzer;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopcmodel.components.ensemblehierarchy.EnsembleClass;
import com.torrazo.sopcmodel.components.tclmodule.LiveModuleClass;
import com.torrazo.sopcmodel.components.tclmodule.MegaVariationFactory;
import com.torrazo.sopcmodel.components.tclmodule.TclModuleFactory;
import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.sopcmodel.extensions.ICatalogCardFactory2;
import com.torrazo.sopcmodel.presets.PresetFactory;
import com.torrazo.sopcmodel.util.CatalogCard;
import com.torrazo.sopcmodel.util.IpUpgradeTable;
import com.torrazo.sopcmodel.util.MessageUtils;
import com.torrazo.utilities.AltArgs;
import com.torrazo.utilities.AltConsole;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.AltString;
import com.torrazo.utilities.AltSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utilities for creating and populating the component librarian.
 */
public class LibrarianUtils {

   /**
    * File name that addStandardIpx looks for in the project directory.
    */
   private static final String ROOT_COMPONENTS_IPX = "root_components.ipx";

   /**
    * Switch names read through AltArgs.getSwitch in createLibrarian90.
    */
   public static final String LIBRARIAN_VERBOSE_CMD_LINE_SWITCH = "librarian-verbose";
   public static final String LIBRARIAN_PATH_CMD_LINE_SWITCH = "librarian-path";
   public static final String LIBRARIAN_FACTORY_PATH_CMD_LINE_SWITCH = "librarian-factory-path";
   public static final String LIBRARIAN_CACHE_DIRECTORY_CMD_LINE_SWITCH = "librarian-cache-directory";
   public static final String LIBRARIAN_IPX_FILE_CMD_LINE_SWITCH = "components-ipx";

   /**
    * Marks the standard setup inside a path list; it is also the default for both path switches,
    * so with no switches each list is just "$".
    */
   public static final String LIBRARIAN_PATH_DEFAULT_LINE_ARG = "$";

   public static final String LIBRARIAN_CACHE_ENVIRONMENT_VARIABLE = "IP_CACHEDIR";
   public static final String LIBRARIAN_DEFAULT_CACHE_LOCATION = ".altera.quartus/ip_cache/";

   /**
    * Splits on any run of '+' or ',' with surrounding spaces, so "$ + /a,,/b" gives "$", "/a" and
    * "/b"; doubled separators form one match and leave no empty entry.
    */
   private static final String PATH_SPLITTER = " *[+,]+ *";

   static final String IP_IPX_PATH = "IP_IPX_PATH";

   static final String QUARTUS_ROOTDIR = "QUARTUS_ROOTDIR";

   static final String SOPC_KIT_NIOS2 = "SOPC_KIT_NIOS2";

   static final String SOPC_KIT_NIOS2TEST = "SOPC_KIT_NIOS2TEST";

   static final String SOPC_BUILDER_PATH = "SOPC_BUILDER_PATH";

   static final String IP_ROOTDIR = "IP_ROOTDIR";

   static final String IP_ROOTDIR2 = "MEGACORE_ROOT";

   /**
    * Names under which createLibrarian90 stores the IP directories as project variables on the
    * librarian.
    */
   static final String IPX_IP_GLOBALDIR = "IP_GLOBALDIR";

   static final String IPX_IP_USERDIR = "IP_USERDIR";

   public static final String IPX_IP_PROJECTDIR = "IP_PROJECTDIR";

   /** first time we've created a librarian, so try to load the upgrade table */
   private static boolean firstTimeCreateLibrary = true;

   /**
    * Returns a new list on each call, holding six names; IP_IPX_PATH and the IPX directory
    * variable names are not included.
    */
   public static List<String> getAllRelevantEnvironmentVariableNames() {
      List<String> result = new ArrayList<String>();
      result.add(QUARTUS_ROOTDIR);
      result.add(SOPC_KIT_NIOS2);
      result.add(SOPC_KIT_NIOS2TEST);
      result.add(SOPC_BUILDER_PATH);
      result.add(IP_ROOTDIR);
      result.add(IP_ROOTDIR2);
      return result;
   }

   /**
    * How addStandardFactoryPath90 treats a factory: DISCOVER_FILES keeps it as discoverable,
    * ANALYZE_ONLY keeps it as not discoverable, UNAPPROVED removes it silently, and SURPRISE,
    * given to any name missing from the approval map, removes it with a warning.
    */
   private enum EFactoryApproval {
      DISCOVER_FILES, ANALYZE_ONLY, UNAPPROVED, SURPRISE,
   }

   public static final String QUARTUS_FACTORIES_LOCATION = "common/librarian/factories/";
   /**
    * Joined to the slash-terminated root directory by addStandardFactoryPath.
    */
   public static final String QUARTUS_FACTORIES_PATTERN = "common/librarian/factories/*.jar";

   /**
    * Adds the factory jars under the Quartus root directory and the jar factory.
    */
   private static void addStandardFactoryPath(final Conan conan, final String quartusRootDir) {
      // With no root directory the jar pattern is skipped, but "jarfactory" is still added below.
      if (quartusRootDir != null) {
         final String rootDir = AltFile.ensureTrailingSlash(quartusRootDir);
         final String fPath = rootDir + QUARTUS_FACTORIES_PATTERN;
         conan.addFactories(fPath, null);
      }

      conan.addFactories("jarfactory", null);
   }

   /**
    * Add builtin factories, replacing any factory already registered under the same name.
    */
   public static void addStandardSopcFactories(final Conan conan, final IMessageLogger logger) {
      List<Class<? extends ICatalogCardFactory2>> standardSopcFactories = new ArrayList<Class<? extends ICatalogCardFactory2>>();

      standardSopcFactories.add(QvarFactory.class);

      standardSopcFactories.add(TclModuleFactory.class);

      standardSopcFactories.add(MegaVariationFactory.class);

      standardSopcFactories.add(BeanElementFactory.class);

      standardSopcFactories.add(LegacyFactory.class);

      standardSopcFactories.add(DDRLegacyFactory.class);

      standardSopcFactories.add(PresetFactory.class);

      standardSopcFactories.add(EmbeddedSwTclDriverFactory.class);

      standardSopcFactories.add(QsysFactory.class);

      // Each class is keyed by its simple name, which is the name the approval map in
      // addStandardFactoryPath90 uses.
      for (Class<? extends ICatalogCardFactory2> factoryClass : standardSopcFactories) {
         String name = factoryClass.getSimpleName();

         Analyzer.FactoryInfo factoryInfo = conan.getFactoryInfo(name);

         if (factoryInfo != null) {
            // Removal comes before instantiation, so a class that fails to instantiate also leaves
            // no earlier factory of that name behind.
            conan.removeFactory(factoryInfo.getFactory());
         }

         try {
            // newInstance needs an accessible no-argument constructor; any failure, including one
            // thrown by the constructor, is swallowed.
            ICatalogCardFactory2 factory = factoryClass.newInstance();
            conan.addFactory(factory);
         } catch (Exception ex) {
            // factories that cannot be instantiated are skipped
         }

      }

   }

   /**
    * Registers the live variation element class factory as a catalog card.
    */
   private static void addBuiltinEditableElementClasses(final Conan conan) {
      // Name and subtype come from a freshly created factory, and the type is the interface, so
      // lookups by IEditableElementClassFactory find this card.
      CatalogCard card = CatalogCard.create();
      IEditableElementClassFactory cf = LiveVariationElementClassFactory.create();
      card.setName(cf.getName());
      card.setType(IEditableElementClassFactory.class);
      card.setSubtype(cf.getInstanceType());
      conan.addCatalogCard(card);
   }

   /**
    * Adds the standard factories, then marks the known ones as discoverable or analyze-only and removes the rest.
    */
   public static void addStandardFactoryPath90(final Conan conan, final IMessageLogger logger) {
      final String quartusRootdir = AltSystem.getenv(QUARTUS_ROOTDIR);

      // Keys are compared with FactoryInfo.getSimpleName; no entry here maps to UNAPPROVED.
      final Map<String, EFactoryApproval> approvals = new HashMap<String, EFactoryApproval>();
      approvals.put("QvarFactory", EFactoryApproval.ANALYZE_ONLY);
      approvals.put("TclModuleFactory", EFactoryApproval.DISCOVER_FILES);
      approvals.put("SopcFactory", EFactoryApproval.DISCOVER_FILES);
      approvals.put("SopcXmlFactory", EFactoryApproval.DISCOVER_FILES);
      approvals.put("QsysFactory", EFactoryApproval.DISCOVER_FILES);
      approvals.put("BeanElementFactory", EFactoryApproval.ANALYZE_ONLY);
      approvals.put("CuspFactory", EFactoryApproval.ANALYZE_ONLY);
      approvals.put("DSPBuilderFactory", EFactoryApproval.ANALYZE_ONLY);
      approvals.put("ImportFactory", EFactoryApproval.ANALYZE_ONLY);
      approvals.put("LegacyFactory", EFactoryApproval.DISCOVER_FILES);
      approvals.put("DDRLegacyFactory", EFactoryApproval.ANALYZE_ONLY);
      approvals.put("MegaVariationFactory", EFactoryApproval.ANALYZE_ONLY);
      approvals.put("JarFactory", EFactoryApproval.ANALYZE_ONLY);
      approvals.put("PresetFactory", EFactoryApproval.DISCOVER_FILES);
      approvals.put("EmbeddedSwTclDriverFactory", EFactoryApproval.DISCOVER_FILES);

      // Order matters: jar factories go in first, the built-ins then replace any of the same name,
      // and only then does the filter run, so it also sees factories loaded from jars.
      addStandardFactoryPath(conan, quartusRootdir);
      addStandardSopcFactories(conan, logger);

      final List<Analyzer.FactoryInfo> factoryInfos = conan.getFactoryInfos();
      for (Analyzer.FactoryInfo factoryInfo : factoryInfos) {
         String name = factoryInfo.getSimpleName();
         EFactoryApproval approval = approvals.get(name);
         if (approval == null) {
            approval = EFactoryApproval.SURPRISE;
         }
         // Starts true so that ANALYZE_ONLY, which does not set it, keeps the factory.
         boolean okay = true;
         switch (approval) {
         case SURPRISE:
            okay = false;
            MessageUtils.warningF(logger, conan, EMessageID.Other, LibrarianUtilsMessages.FACTORY_REJECTED, name);
            break;

         case UNAPPROVED:
            okay = false;
            break;

         case DISCOVER_FILES:
            okay = true;
            factoryInfo.setDiscoverable(true);
            break;

         case ANALYZE_ONLY:
            factoryInfo.setDiscoverable(false);
            break;
         default:
            break;
         }

         if (!okay) {
            conan.removeFactory(factoryInfo.getFactory());
         }
      }
   }

   /**
    * Creates a librarian, adds the factories and plugin paths given by the command line switches (or the defaults for
    * "$"), and starts cataloging.
    */
   public static Conan createLibrarian90(final IMessageLogger logger, final String productVersion,
         final String projectDirectory, final String... args) {
      // The verbose switch has no default; the two path switches default to "$"; components-ipx
      // defaults to null, which lets addStandardIpx search on its own.
      AltArgs altArgs = new AltArgs(args);
      String librarianVerboseArgument = altArgs.getSwitch(LIBRARIAN_VERBOSE_CMD_LINE_SWITCH);
      String librarianFactoryPathArgument = altArgs.getSwitch(LIBRARIAN_FACTORY_PATH_CMD_LINE_SWITCH,
            LIBRARIAN_PATH_DEFAULT_LINE_ARG);
      String librarianPathArgument = altArgs.getSwitch(LIBRARIAN_PATH_CMD_LINE_SWITCH,
            LIBRARIAN_PATH_DEFAULT_LINE_ARG);
      String componentsIpx = altArgs.getSwitch(LIBRARIAN_IPX_FILE_CMD_LINE_SWITCH, null);
      String projectRootdir = AltFile.ensureDirectorySlash(projectDirectory);
      String quartusRootdir = AltSystem.getenv(QUARTUS_ROOTDIR);
      // This slash-terminated value is what addStandardIpx receives.
      quartusRootdir = AltFile.ensureDirectorySlash(quartusRootdir);

      final boolean librarianVerbose = AltString.stringToBoolean(librarianVerboseArgument);

      /** turn up the verbosity level */
      int oldAltConsoleVerbosity = 0;
      if (librarianVerbose) {
         // setMessageLevel returns the previous level, which is restored after cataloging.
         oldAltConsoleVerbosity = AltConsole.setMessageLevel(3);
      }

      Conan librarian = Conan.create();

      // The raw environment value, without the added slash; it is used for the ../ip fallback and
      // the upgrade CSV.
      final String quartusRootDir = AltSystem.getenv(QUARTUS_ROOTDIR);

      /** The global IP directory is IP_ROOTDIR, or QUARTUS_ROOTDIR/../ip if that isn't an existing directory */
      {
         String ipGlobalDir = AltSystem.getenv(IP_ROOTDIR);

         ipGlobalDir = AltFile.ensureTrailingSlash(ipGlobalDir);

         // For example, with IP_ROOTDIR unset and QUARTUS_ROOTDIR "/opt/q/quartus", the global
         // directory becomes the absolute form of "/opt/q/quartus/../ip/".
         if (!AltFile.isExistingDirectory(ipGlobalDir)) {
            ipGlobalDir = quartusRootDir + "/../ip/";
            ipGlobalDir = AltFile.getAbsolutePath(ipGlobalDir);
         }

         // For example, HOME "/home/u" and productVersion "pv" give
         // "/home/u/.altera.quartus/ip/pv/".
         String ipUserDir = AltSystem.getenv("HOME") + "/" + ".altera.quartus/ip" + "/" + productVersion + "/";

         String ipProjectDir = AltFile.getAbsolutePath(projectRootdir);
         ipProjectDir = AltFile.ensureTrailingSlash(ipProjectDir);

         librarian.setProjectVariable(IPX_IP_GLOBALDIR, ipGlobalDir);
         librarian.setProjectVariable(IPX_IP_PROJECTDIR, ipProjectDir);
         librarian.setProjectVariable(IPX_IP_USERDIR, ipUserDir);
      }

      {
         // Each "$" in the list runs the standard factory setup once more; any other entry is
         // added as a factory path and reports through the logger.
         final String[] factoryPaths = librarianFactoryPathArgument.split(PATH_SPLITTER);

         for (final String aFactoryPath : factoryPaths) {
            if (LIBRARIAN_PATH_DEFAULT_LINE_ARG.equals(aFactoryPath)) {
               addStandardFactoryPath90(librarian, logger);
            } else {
               librarian.addFactories(aFactoryPath, logger);
            }
         }

         // Plugin paths are handled the same way: "$" adds the standard ipx, and other entries are
         // added with the command-line reason.
         final String[] pluginPaths = librarianPathArgument.split(PATH_SPLITTER);

         for (final String aPluginPath : pluginPaths) {
            if (LIBRARIAN_PATH_DEFAULT_LINE_ARG.equals(aPluginPath)) {
               addStandardIpx(librarian, logger, quartusRootdir, projectRootdir, componentsIpx);
            } else {
               librarian.addPluginPath(aPluginPath, LibrarianUtilsMessages.REASON_COMMAND_LINE_SWITCH);
            }
         }
      }

      // Added after all paths and before startCataloging.
      addBuiltinEditableElementClasses(librarian);
      librarian.startCataloging(logger);

      /** Reset the verbosity level. */
      if (librarianVerbose) {
         AltConsole.setMessageLevel(oldAltConsoleVerbosity);
      }

      // The table is a shared singleton; the flag and the isEmpty check together mean the CSV is
      // read at most once, and not at all if entries already exist.
      IpUpgradeTable upgradeTable = IpUpgradeTable.getInstance();
      if (firstTimeCreateLibrary && upgradeTable.isEmpty()) {
         // If QUARTUS_ROOTDIR is unset, the parent is null and java.io.File resolves the child
         // path against the current directory.
         File ipUpgradeCsvFile = new File(quartusRootDir, "common/misc/outdated_ip.csv");
         if (ipUpgradeCsvFile.canRead()) {
            Reader csvReader = null;
            try {
               csvReader = new FileReader(ipUpgradeCsvFile);
            } catch (FileNotFoundException ioe) {
               // handled above in if canRead, ignore any other exception
            }
            if (csvReader != null) {
               // try-with-resources closes the reader once loading ends, whether or not it
               // succeeds.
               try (Reader openReader = csvReader) {
                  IpUpgradeTable.loadUpgradeTable(csvReader, logger);
               } catch (IOException ioe) {
                  // discard a partially loaded table
                  upgradeTable.clearEntries();
               }
            }
         }
         // Cleared even when the CSV is missing or unreadable, so later calls do not try again.
         firstTimeCreateLibrary = false;
      }

      return librarian;
   }

   private static void addStandardIpx(final Conan conan, final IMessageLogger logger, final String quartusRootDir,
         final String projectDir, final String commandLineIpx) {
      // The first of three sources in order that yields a value wins; a command-line value is used
      // without checking that it exists.
      String ipxFile = null;

      /** 1. commandLine switch --components-ipx or internally provided override */
      if (commandLineIpx != null) {
         ipxFile = commandLineIpx;
      }

      /** 2. $PROJECT/root_components.ipx */
      if (ipxFile == null) {
         if (projectDir != null) {
            ipxFile = AltFile.append(projectDir, ROOT_COMPONENTS_IPX);
            if (!AltFile.isExistingFile(ipxFile)) {
               ipxFile = null;
            }
         }
      }

      /** 3. $QUARTUS_ROOTDIR/sopc_builder/bin/root_components.ipx */
      if (ipxFile == null) {
         if (quartusRootDir != null) {
            ipxFile = AltFile.append(quartusRootDir, "sopc_builder/bin/root_components.ipx");
            if (!AltFile.isExistingFile(ipxFile)) {
               ipxFile = null;
            }
         }
      }

      // When no source yields a file, nothing is added and nothing is reported.
      if (ipxFile != null) {
         conan.addPluginPath(ipxFile, "ipx file");
      }
   }

   /**
    * Analyses the given file and returns its ensemble, or null if it doesn't yield exactly one ensemble or module.
    */
   public static Ensemble readEnsemble(final String filePath, final ILibrarian librarian, final IMessageLogger logger) {
      // Stays null unless analysis returns exactly one non-null card whose element class is an
      // EnsembleClass or a LiveModuleClass.
      Ensemble result = null;
      File file = new File(filePath);
      Collection<ICatalogCard> cards = librarian.analyse(file, false, logger);
      if (cards != null && cards.size() == 1) {
         ICatalogCard card = cards.iterator().next();
         if (card != null) {
            CatalogCard proxyCard = CatalogCard.create(card);
            // The card is wrapped in a CatalogCard before the IElementClass object is requested
            // from it.
            IElementClass<?> elementClass = (IElementClass<?>) proxyCard.getObject(IElementClass.class, logger);
            if (elementClass instanceof EnsembleClass) {
               EnsembleClass ensembleClass = (EnsembleClass) elementClass;
               result = ensembleClass.getEnsemble();
            }
            // Checked after EnsembleClass, so a class matching both returns the composed ensemble
            // of the live module.
            if (elementClass instanceof LiveModuleClass) {
               LiveModuleClass liveModuleClass = (LiveModuleClass) elementClass;
               result = liveModuleClass.getComposedEnsemble(true);
            }

         }
      }
      return result;
   }

}
