// Stand-in for the host IDE: what a Java program is launched with.
package com.intellij.openapi.execution;

import com.intellij.openapi.module.HostModule;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.ProjectJdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JavaParameters {
  private String myMainClass;
  private String myWorkingDirectory;
  private ProjectJdk myJdk;
  private final List myVMParameters = new ArrayList();
  private final List myClassPath = new ArrayList();
  private final List myProgramParameters = new ArrayList();

  public void setMainClass(String mainClass) {
    myMainClass = mainClass;
  }

  public void addProgramParameter(String parameter) {
    myProgramParameters.add(parameter);
  }

  public void setWorkingDirectory(String workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  public void addVMParametersString(String parameters) {
    if (parameters == null) return;
    String[] words = parameters.trim().split("\\s+");
    for (int i = 0; i < words.length; i++) {
      if (words[i].length() > 0) myVMParameters.add(words[i]);
    }
  }

  /** Replaces each VM parameter that starts with the prefix, else adds the parameter. */
  public void setVMParameterByPrefix(String prefix, String parameter) {
    boolean found = false;
    for (int i = 0; i < myVMParameters.size(); i++) {
      if (((String)myVMParameters.get(i)).startsWith(prefix)) {
        myVMParameters.set(i, parameter);
        found = true;
      }
    }
    if (!found) myVMParameters.add(parameter);
  }

  public void addPath(String path) {
    myClassPath.add(path);
  }

  /** Mode 1 runs with the module's JDK; mode 3 also adds the module's classes to the classpath. */
  public void configureModule(Module module, int mode) throws CantRunException {
    myJdk = ((HostModule)module).getJdk();
    if (myJdk == null) throw CantRunException.noJdkForModule(module);
    if (mode == 3) addPath(((HostModule)module).getClassesPath());
  }

  /** The JDK's java, the VM parameters, the classpath, the main class and its parameters. */
  public List getCommandLine() {
    List line = new ArrayList();
    line.add(myJdk == null ? "java" : myJdk.getHomePath() + File.separator + "bin" + File.separator + "java");
    line.addAll(myVMParameters);
    line.add("-classpath");
    line.add(String.join(File.pathSeparator, myClassPath));
    line.add(myMainClass);
    line.addAll(myProgramParameters);
    return line;
  }
}
