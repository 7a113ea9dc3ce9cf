// Stand-in for the host IDE: a web module's build settings (exploded folder, jar).
package com.intellij.j2ee.module.components;

import com.intellij.openapi.module.HostModule;
import com.intellij.openapi.module.Module;

public class ModuleBuildProperties {
  private final boolean myExplodedEnabled;
  private final String myExplodedPath;
  private final boolean myJarEnabled;
  private final String myJarPath;

  public ModuleBuildProperties(boolean explodedEnabled, String explodedPath, boolean jarEnabled, String jarPath) {
    myExplodedEnabled = explodedEnabled;
    myExplodedPath = explodedPath;
    myJarEnabled = jarEnabled;
    myJarPath = jarPath;
  }

  public static ModuleBuildProperties getModuleSpecificBuildComponentInstance(Module module, boolean create) {
    return ((HostModule)module).getBuildProperties();
  }

  public boolean isExplodedEnabled() {
    return myExplodedEnabled;
  }

  public String getExplodedPath() {
    return myExplodedPath;
  }

  public boolean isJarEnabled() {
    return myJarEnabled;
  }

  public String getJarPath() {
    return myJarPath;
  }
}
