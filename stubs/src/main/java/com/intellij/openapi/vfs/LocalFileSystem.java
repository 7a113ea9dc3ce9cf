// Stand-in for the host IDE: finds files of the local file system; keeps what refresh has seen.
package com.intellij.openapi.vfs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();
  /** Path to "dir" or the file's time stamp and length, as the last refresh saw it. */
  final Map mySeen = new HashMap();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  public VirtualFile findFileByPath(String path) {
    return refreshAndFindFileByIoFile(new File(path));
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return refreshAndFindFileByIoFile(new File(path));
  }

  public VirtualFile refreshAndFindFileByIoFile(File file) {
    return file.exists() ? new VirtualFile(file) : null;
  }
}
