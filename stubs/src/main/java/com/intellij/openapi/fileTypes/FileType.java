// Stand-in for the host IDE: the type of a file.
package com.intellij.openapi.fileTypes;

public class FileType {
  public static final FileType JAVA = new FileType();
  public static final FileType UNKNOWN = new FileType();
}
