// Stand-in for the host IDE: tells a Java file by its extension.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

public class FileTypeManager {
  private static final FileTypeManager ourInstance = new FileTypeManager();

  public static FileTypeManager getInstance() {
    return ourInstance;
  }

  public FileType getFileTypeByFile(VirtualFile file) {
    return file.getName().endsWith(".java") ? FileType.JAVA : FileType.UNKNOWN;
  }
}
