/*
 * Builds a librarian from the command-line arguments and prints each card it catalogs with its
 * name and type. Then it reads a system from every argument that is not a switch and prints the
 * system's name and modules, or "no system". Librarian warnings go to standard error.
 */
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopclibrary.conan.Conan;
import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.sopcplatform.librarian.LibrarianUtils;

/** Creates a librarian from the switches, prints its catalog and the system in each file argument. */
public class LibrarianExample {

   /** Runs the example. */
   public static void main(final String[] args) {
      IMessageLogger logger = new IMessageLogger() {
         public void warning(final Object source, final EMessageID id, final String text) {
            System.err.println("warning: " + text);
         }
      };
      // The same args carry the librarian's switches and the file paths; "." is the project
      // folder.
      Conan librarian = LibrarianUtils.createLibrarian90(logger, "1.0", ".", args);
      for (ICatalogCard card : librarian.getCatalogCards()) {
         System.out.println("card " + card.getName() + " (" + card.getType().getSimpleName() + ")");
      }
      for (String arg : args) {
         if (!arg.startsWith("--")) {
            Ensemble system = LibrarianUtils.readEnsemble(arg, librarian, logger);
            // readEnsemble gives null for a file that holds no system.
            System.out.println(arg + ": " + (system == null ? "no system" : system.getName() + " " + system.getModules()));
         }
      }
   }
}
