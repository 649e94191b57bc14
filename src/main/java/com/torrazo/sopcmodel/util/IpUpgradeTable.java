package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/** The table of outdated IP and what each is upgraded to; one in a process. */
public class IpUpgradeTable {

   private static final IpUpgradeTable INSTANCE = new IpUpgradeTable();

   private final Map<String, String> entries = new HashMap<String, String>();

   /** The process's table. */
   public static IpUpgradeTable getInstance() {
      return INSTANCE;
   }

   /** Whether the table has no entries. */
   public boolean isEmpty() {
      return entries.isEmpty();
   }

   /** Removes all entries. */
   public void clearEntries() {
      entries.clear();
   }

   /** Reads each CSV line that is not blank or '#' as the outdated IP's name, then what it is upgraded to. */
   public static void loadUpgradeTable(final Reader reader, final IMessageLogger logger) throws IOException {
      BufferedReader lines = new BufferedReader(reader);
      for (String line = lines.readLine(); line != null; line = lines.readLine()) {
         if (!line.isBlank() && !line.startsWith("#")) {
            String[] columns = line.split(",", 2);
            INSTANCE.entries.put(columns[0].trim(), columns.length > 1 ? columns[1] : "");
         }
      }
   }
}
