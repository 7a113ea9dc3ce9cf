// Stand-in for the host IDE: a line of a generated servlet and the class there; equal for equal
// file and line.
package com.intellij.openapi.j2ee.web;

import com.intellij.openapi.vfs.VirtualFile;

public class ServletPosition {
  private final VirtualFile myFile;
  private final int myLine;
  private final String myClassName;

  public ServletPosition(VirtualFile file, int line, String className) {
    myFile = file;
    myLine = line;
    myClassName = className;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public boolean equals(Object o) {
    if (!(o instanceof ServletPosition)) return false;
    ServletPosition position = (ServletPosition)o;
    return myLine == position.myLine && myFile.equals(position.myFile);
  }

  public int hashCode() {
    return myFile.hashCode() * 31 + myLine;
  }

  public String toString() {
    return myFile.getPath() + ":" + myLine + " " + myClassName;
  }
}
