package com.torrazo.utilities;

import java.io.File;

/** File name helpers; each gives null or false for a null name. */
public class AltFile {

   /** The path with a '/' at its end. */
   public static String ensureTrailingSlash(final String path) {
      return path == null || path.endsWith("/") ? path : path + "/";
   }

   /** The path with '\' turned into '/' and a '/' at its end. */
   public static String ensureDirectorySlash(final String path) {
      return path == null ? null : ensureTrailingSlash(path.replace('\\', '/'));
   }

   /** Whether the path names an existing directory. */
   public static boolean isExistingDirectory(final String path) {
      return path != null && new File(path).isDirectory();
   }

   /** Whether the path names an existing file. */
   public static boolean isExistingFile(final String path) {
      return path != null && new File(path).isFile();
   }

   /** The absolute path, with '.' and '..' resolved. */
   public static String getAbsolutePath(final String path) {
      return path == null ? null : new File(path).toPath().toAbsolutePath().normalize().toString();
   }

   /** The directory and the name joined by one '/'. */
   public static String append(final String dir, final String name) {
      return ensureTrailingSlash(dir) + name;
   }
}
