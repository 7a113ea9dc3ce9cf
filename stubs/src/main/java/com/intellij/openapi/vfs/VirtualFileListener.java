// Stand-in for the host IDE: told of files created, deleted and changed.
package com.intellij.openapi.vfs;

public interface VirtualFileListener {
  void fileCreated(VirtualFileEvent event);

  void fileDeleted(VirtualFileEvent event);

  void contentsChanged(VirtualFileEvent event);
}
