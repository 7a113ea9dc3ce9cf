// Stand-in for the host IDE: the host's system folder.
package com.intellij.openapi.application;

import java.io.File;

public class PathManager {
  public static String getSystemPath() {
    String path = System.getProperty("host.system.path");
    return path != null ? path : new File(System.getProperty("java.io.tmpdir"), "host-system").getPath();
  }
}
