/*
 * Tests a librarian built by LibrarianUtils against files written into a temporary folder. The
 * tests cover what gets cataloged from folders, .ipx lists and jars, and which jar factories are
 * kept. They also check verbose output, the upgrade table, and reading a system from a file.
 * Warnings are collected in a list so that tests can count and match them.
 */
package com.torrazo.sopcplatform.librarian;

import static org.junit.Assert.*;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopcfactories.NoCardFactory;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.sopcmodel.util.IpUpgradeTable;
import com.torrazo.utilities.AltConsole;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The librarian's jobs, through LibrarianUtils. */
public class LibrarianUtilsTest {

   /** The test jar's factories: an approved one, one named like a builtin, and one not approved. */
   public static class SopcFactory extends NoCardFactory {
   }

   /**
    * Shares its simple name with a builtin factory; the builtin is expected to keep that name.
    */
   public static class QsysFactory extends NoCardFactory {
   }

   /**
    * Not approved, so the librarian is expected to drop it with a warning.
    */
   public static class Surprise extends NoCardFactory {
   }

   /**
    * A fresh folder for each test, deleted afterward, so written files never carry over between
    * tests.
    */
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   /**
    * Warning texts in order of arrival; readsNoSystemFromOtherFiles clears it to count only its
    * own.
    */
   private final List<String> warnings = new ArrayList<String>();

   private final IMessageLogger logger = new IMessageLogger() {
      public void warning(final Object source, final EMessageID id, final String text) {
         warnings.add(text);
      }
   };

   /**
    * Makes any missing parent folders; for example, write("a/b/m_hw.tcl", ...) also creates a and
    * a/b. Returns the file's path.
    */
   private String write(final String name, final String text) throws Exception {
      File file = new File(temp.getRoot(), name);
      file.getParentFile().mkdirs();
      Files.writeString(file.toPath(), text);
      return file.getPath();
   }

   /** Writes a jar that declares the three test factories. */
   private String writeJar(final String path) throws Exception {
      File file = new File(path);
      file.getParentFile().mkdirs();
      JarOutputStream jar = new JarOutputStream(new FileOutputStream(file));
      // The entry is named after the interface's full name, which is where ServiceLoader looks for
      // providers.
      jar.putNextEntry(new ZipEntry("META-INF/services/com.torrazo.sopcmodel.extensions.ICatalogCardFactory2"));
      // %1$s is this test class's name, so each line is a nested class's binary name, such as
      // ...LibrarianUtilsTest$SopcFactory; %n separates the lines.
      jar.write(String.format("%1$s$SopcFactory%n%1$s$QsysFactory%n%1$s$Surprise", getClass().getName()).getBytes());
      jar.close();
      return file.getPath();
   }

   /**
    * Card names in catalog order, formatted like [live_variation, m, s].
    */
   private String catalog(final String... args) {
      List<String> names = new ArrayList<String>();
      for (ICatalogCard card : create(args).getCatalogCards()) {
         names.add(card.getName());
      }
      return names.toString();
   }

   private Conan create(final String... args) {
      // The temp root is the project folder, where the tests place root_components.ipx.
      return LibrarianUtils.createLibrarian90(logger, "1", temp.getRoot().getPath(), args);
   }

   @Test
   public void catalogsFoldersAndFilesButNotJars() throws Exception {
      write("a/s.qsys", "<system name='s'/>");
      write("a/b/m_hw.tcl", "set_module_property NAME m");
      String jar = writeJar(temp.getRoot() + "/f.jar");
      // The path switch lists a folder and the jar, separated by a comma. The expected names show
      // the folder read at any depth and nothing taken from the jar.
      assertEquals("[live_variation, m, s]", catalog("--librarian-path=" + temp.getRoot() + "/a, " + jar));
      // Asking every factory, not only the discoverable ones, finds the jar's three factories, so
      // some factory that reads jars stays out of discovery.
      assertEquals(3, create().analyse(new File(jar), false, logger).size());
   }

   @Test
   public void standardIpxPrecedence() throws Exception {
      // With no project files, the default catalog is live_variation and cpu.
      assertEquals("[live_variation, cpu]", catalog());
      // The project's ipx replaces that default; its comment and blank lines are skipped and
      // $IP_PROJECTDIR expands to the project folder.
      write("root_components.ipx", "# project\n\n$IP_PROJECTDIR/p.qsys\n");
      write("p.qsys", "<system name='p'/>");
      assertEquals("[live_variation, p]", catalog());
      // write returns the path of x.qsys, which becomes the whole content of x.ipx; the switch's
      // ipx then wins over the default.
      String ipx = write("x.ipx", write("x.qsys", "<system name='x'/>"));
      assertEquals("[live_variation, x]", catalog("--components-ipx=" + ipx));
   }

   @Test
   public void standardFactoryPathApprovesFactories() throws Exception {
      // Places the jar in the standard factory folder under the root taken from the environment,
      // so this needs that variable set and the folder writable.
      writeJar(System.getenv("QUARTUS_ROOTDIR") + "/common/librarian/factories/t.jar");
      Conan librarian = create();
      assertNotNull(librarian.getFactoryInfo("SopcFactory"));
      assertTrue(librarian.getFactoryInfo("QsysFactory").getFactory() instanceof com.torrazo.sopcfactories.QsysFactory);
      assertNull(librarian.getFactoryInfo("Surprise"));
      assertTrue(warnings.contains("Factory Surprise is not approved and was removed"));
   }

   @Test
   public void addingBuiltinsTwiceKeepsOneOfEach() {
      Conan librarian = Conan.create();
      LibrarianUtils.addStandardSopcFactories(librarian, logger);
      LibrarianUtils.addStandardSopcFactories(librarian, logger);
      // Nine, not eighteen: adding the builtins a second time keeps one of each.
      assertEquals(9, librarian.getFactoryInfos().size());
   }

   @Test
   public void verbosePrintsCatalogingAndRestoresLevel() {
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      System.setOut(new PrintStream(printed));
      create();
      // At the default message level, cataloging prints nothing.
      assertEquals("", printed.toString());
      create("--librarian-verbose=true");
      System.setOut(out);
      assertTrue(printed.toString().matches("(?s).*ipx file.*cpu.*"));
      // setMessageLevel returns the previous level, so 0 shows that the verbose run set the level
      // back.
      assertEquals(0, AltConsole.setMessageLevel(0));
   }

   @Test
   public void firstLibrarianLoadsUpgradeTable() throws Exception {
      assertTrue(LibrarianUtils.getAllRelevantEnvironmentVariableNames().contains("QUARTUS_ROOTDIR"));
      create();
      assertFalse(IpUpgradeTable.getInstance().isEmpty());
      // /proc/self/fd lists this process's open descriptors; none resolving to outdated_ip.csv
      // shows the table file was closed after loading.
      for (File fd : new File("/proc/self/fd").listFiles()) {
         assertFalse(fd.getCanonicalPath().endsWith("outdated_ip.csv"));
      }
   }

   @Test
   public void readsSystemOfQsysFile() throws Exception {
      String file = write("s.qsys", "<system name='s'><module name='c' kind='cpu'/><module name='u' kind='uart'/></system>");
      Ensemble ensemble = LibrarianUtils.readEnsemble(file, create(), logger);
      // The module map prints as {name=kind}; here c maps to cpu and u to uart.
      assertEquals("s {c=cpu, u=uart}", ensemble.getName() + " " + ensemble.getModules());
   }

   @Test
   public void readsComposedSystemOfModule() throws Exception {
      String file = write("m_hw.tcl", "# m\n set_module_property NAME m\n");
      // A _hw.tcl module yields a system holding one instance of it, m_0.
      assertEquals("{m_0=m}", LibrarianUtils.readEnsemble(file, create(), logger).getModules().toString());
   }

   @Test
   public void readsNoSystemFromOtherFiles() throws Exception {
      Conan librarian = create();
      warnings.clear();
      assertNull(LibrarianUtils.readEnsemble(write("n.txt", ""), librarian, logger));
      assertNull(LibrarianUtils.readEnsemble(writeJar(temp.getRoot() + "/f.jar"), librarian, logger));
      // Files that no factory reads, a jar included, give null without any warning.
      assertTrue(warnings.isEmpty());
      // A malformed .qsys makes the parser throw; the analyzer turns that into exactly one
      // warning, and null is returned.
      assertNull(LibrarianUtils.readEnsemble(write("bad.qsys", "<system"), librarian, logger));
      assertEquals(1, warnings.size());
   }
}
