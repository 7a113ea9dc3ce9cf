// Stand-in for the host IDE: a VirtualFileListener that does nothing.
package com.intellij.openapi.vfs;

public class VirtualFileAdapter implements VirtualFileListener {
  public void fileCreated(VirtualFileEvent event) {
  }

  public void fileDeleted(VirtualFileEvent event) {
  }

  public void contentsChanged(VirtualFileEvent event) {
  }
}
