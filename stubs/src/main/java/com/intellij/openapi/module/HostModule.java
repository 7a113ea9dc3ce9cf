// Stand-in for the host IDE: the host's module, filled by whoever plays the host: its name and
// module file, its JDK, its classes folder and its web build settings.
package com.intellij.openapi.module;

import com.intellij.j2ee.module.components.ModuleBuildProperties;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdk;

public class HostModule implements Module {
  private final String myName;
  private final String myModuleFilePath;
  private final Project myProject = new Project();
  private final ProjectJdk myJdk;
  private final String myClassesPath;
  private final ModuleBuildProperties myBuildProperties;

  public HostModule(String name, String moduleFilePath, ProjectJdk jdk, String classesPath,
                    ModuleBuildProperties buildProperties) {
    myName = name;
    myModuleFilePath = moduleFilePath;
    myJdk = jdk;
    myClassesPath = classesPath;
    myBuildProperties = buildProperties;
  }

  public String getName() {
    return myName;
  }

  public String getModuleFilePath() {
    return myModuleFilePath;
  }

  public Project getProject() {
    return myProject;
  }

  public ProjectJdk getJdk() {
    return myJdk;
  }

  public String getClassesPath() {
    return myClassesPath;
  }

  public ModuleBuildProperties getBuildProperties() {
    return myBuildProperties;
  }
}
