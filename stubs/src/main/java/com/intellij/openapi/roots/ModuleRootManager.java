// Stand-in for the host IDE: a module's roots, here its JDK.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.HostModule;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.ProjectJdk;

public class ModuleRootManager {
  private final HostModule myModule;

  private ModuleRootManager(HostModule module) {
    myModule = module;
  }

  public static ModuleRootManager getInstance(Module module) {
    return new ModuleRootManager((HostModule)module);
  }

  public ProjectJdk getJdk() {
    return myModule.getJdk();
  }
}
