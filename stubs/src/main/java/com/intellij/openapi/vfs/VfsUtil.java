// Stand-in for the host IDE: file helpers.
package com.intellij.openapi.vfs;

public class VfsUtil {
  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    String path = file.getPath();
    String ancestorPath = ancestor.getPath();
    return path.equals(ancestorPath) ? !strict : path.startsWith(ancestorPath + "/");
  }
}
