// Stand-in for the host IDE: holds the listeners that VirtualFile.refresh tells of changes.
package com.intellij.openapi.vfs;

import java.util.ArrayList;
import java.util.List;

public class VirtualFileManager {
  private static final VirtualFileManager ourInstance = new VirtualFileManager();
  private final List myListeners = new ArrayList();

  public static VirtualFileManager getInstance() {
    return ourInstance;
  }

  public void addVirtualFileListener(VirtualFileListener listener) {
    myListeners.add(listener);
  }

  public void removeVirtualFileListener(VirtualFileListener listener) {
    myListeners.remove(listener);
  }

  void fireFileCreated(VirtualFile file) {
    Object[] listeners = myListeners.toArray();
    for (int i = 0; i < listeners.length; i++) ((VirtualFileListener)listeners[i]).fileCreated(new VirtualFileEvent(file));
  }

  void fireFileDeleted(VirtualFile file) {
    Object[] listeners = myListeners.toArray();
    for (int i = 0; i < listeners.length; i++) ((VirtualFileListener)listeners[i]).fileDeleted(new VirtualFileEvent(file));
  }

  void fireContentsChanged(VirtualFile file) {
    Object[] listeners = myListeners.toArray();
    for (int i = 0; i < listeners.length; i++) ((VirtualFileListener)listeners[i]).contentsChanged(new VirtualFileEvent(file));
  }
}
