// Stand-in for the host IDE: what a VirtualFileListener is told.
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
  private final VirtualFile myFile;

  public VirtualFileEvent(VirtualFile file) {
    myFile = file;
  }

  public VirtualFile getFile() {
    return myFile;
  }
}
