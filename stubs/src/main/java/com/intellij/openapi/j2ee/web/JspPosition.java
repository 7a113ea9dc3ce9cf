// Stand-in for the host IDE: a line of a JSP file; equal for equal file and line.
package com.intellij.openapi.j2ee.web;

import com.intellij.openapi.vfs.VirtualFile;

public class JspPosition {
  private final VirtualFile myFile;
  private final int myLine;

  public JspPosition(VirtualFile file, int line) {
    myFile = file;
    myLine = line;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public boolean equals(Object o) {
    if (!(o instanceof JspPosition)) return false;
    JspPosition position = (JspPosition)o;
    return myLine == position.myLine && myFile.equals(position.myFile);
  }

  public int hashCode() {
    return myFile.hashCode() * 31 + myLine;
  }

  public String toString() {
    return myFile.getPath() + ":" + myLine;
  }
}
