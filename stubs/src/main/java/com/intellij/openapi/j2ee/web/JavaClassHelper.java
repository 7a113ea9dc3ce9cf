// Stand-in for the host IDE: what the host knows of the classes in a Java file.
package com.intellij.openapi.j2ee.web;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

public interface JavaClassHelper {
  /** The binary names of the classes the file declares. */
  String[] getClassNames(VirtualFile file) throws IOException;

  String getText(VirtualFile file) throws IOException;

  /** The binary name of the innermost class that holds the range, or null. */
  String findClassName(VirtualFile file, int startOffset, int endOffset);
}
