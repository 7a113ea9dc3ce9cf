// Stand-in for the host IDE: a JDK, by its home folder.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectJdk {
  private final String myHomePath;

  public ProjectJdk(String homePath) {
    myHomePath = homePath;
  }

  public VirtualFile getHomeDirectory() {
    return LocalFileSystem.getInstance().findFileByPath(myHomePath);
  }

  public String getHomePath() {
    return myHomePath;
  }
}
