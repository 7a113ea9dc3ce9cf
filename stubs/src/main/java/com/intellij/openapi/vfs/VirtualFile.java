// Stand-in for the host IDE: a file or folder of the local file system, over a java.io.File.
package com.intellij.openapi.vfs;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VirtualFile {
  private final File myFile;

  VirtualFile(File file) {
    myFile = file.getAbsoluteFile().toPath().normalize().toFile();
  }

  public String getPath() {
    return myFile.getPath().replace(File.separatorChar, '/');
  }

  public String getName() {
    return myFile.getName();
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  public VirtualFile[] getChildren() {
    File[] files = myFile.listFiles();
    if (files == null) return new VirtualFile[0];
    VirtualFile[] children = new VirtualFile[files.length];
    for (int i = 0; i < files.length; i++) children[i] = new VirtualFile(files[i]);
    return children;
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    File file = new File(myFile, relativePath);
    return file.exists() ? new VirtualFile(file) : null;
  }

  /**
   * Compares this folder with what the last refresh saw of it and tells the listeners of the
   * files created, deleted and changed since. A new folder is told as one created file.
   */
  public void refresh(boolean asynchronous, boolean recursive) {
    Map seen = LocalFileSystem.getInstance().mySeen;
    String prefix = getPath() + "/";
    List deleted = new ArrayList();
    for (Iterator it = seen.keySet().iterator(); it.hasNext();) {
      String path = (String)it.next();
      if (path.startsWith(prefix) && (recursive || path.indexOf('/', prefix.length()) < 0) && !new File(path).exists()) {
        it.remove();
        // A deleted folder is told once, not with each file it held.
        if (new File(path).getParentFile().exists()) deleted.add(path);
      }
    }
    VirtualFileManager manager = VirtualFileManager.getInstance();
    for (int i = 0; i < deleted.size(); i++) {
      manager.fireFileDeleted(new VirtualFile(new File((String)deleted.get(i))));
    }
    refreshChildren(seen, manager, recursive, true);
  }

  private void refreshChildren(Map seen, VirtualFileManager manager, boolean recursive, boolean tell) {
    VirtualFile[] children = getChildren();
    for (int i = 0; i < children.length; i++) {
      VirtualFile child = children[i];
      String stamp = child.isDirectory() ? "dir" : child.myFile.lastModified() + ":" + child.myFile.length();
      Object old = seen.put(child.getPath(), stamp);
      if (tell && old == null) manager.fireFileCreated(child);
      else if (tell && !old.equals(stamp)) manager.fireContentsChanged(child);
      if (child.isDirectory() && recursive) child.refreshChildren(seen, manager, true, tell && old != null);
    }
  }

  public boolean equals(Object o) {
    return o instanceof VirtualFile && myFile.equals(((VirtualFile)o).myFile);
  }

  public int hashCode() {
    return myFile.hashCode();
  }

  public String toString() {
    return getPath();
  }
}
