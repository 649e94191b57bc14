// Stand-in for the factory of .qsys system files: it reads the modules.
package com.torrazo.sopcfactories;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopcmodel.components.ensemblehierarchy.EnsembleClass;
import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.sopcmodel.extensions.ICatalogCardFactory2;
import com.torrazo.sopcmodel.util.CatalogCard;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Reads a .qsys file, a system element with module children, into the class of that system. */
public class QsysFactory implements ICatalogCardFactory2 {

   /** One card for the system of a .qsys file; a file that does not parse throws. */
   public Collection<ICatalogCard> analyse(final File file, final IMessageLogger logger) throws Exception {
      List<ICatalogCard> cards = new ArrayList<ICatalogCard>();
      if (file.getName().endsWith(".qsys")) {
         Element system = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
         Ensemble ensemble = new Ensemble(system.getAttribute("name"));
         NodeList modules = system.getElementsByTagName("module");
         for (int i = 0; i < modules.getLength(); i++) {
            Element module = (Element) modules.item(i);
            ensemble.addModule(module.getAttribute("name"), module.getAttribute("kind"));
         }
         CatalogCard card = CatalogCard.create();
         card.setName(ensemble.getName());
         card.setType(IElementClass.class);
         card.setObject(new EnsembleClass(ensemble));
         cards.add(card);
      }
      return cards;
   }
}
