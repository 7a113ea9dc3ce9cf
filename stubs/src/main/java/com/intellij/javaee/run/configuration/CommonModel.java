// Stand-in for the host IDE: a Java EE run configuration.
package com.intellij.javaee.run.configuration;

import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;

public class CommonModel {
  private final ServerModel myServerModel;
  private final ExecutableObjectStartupPolicy myStartupPolicy;

  public CommonModel(ServerModel serverModel, ExecutableObjectStartupPolicy startupPolicy) {
    myServerModel = serverModel;
    myStartupPolicy = startupPolicy;
  }

  public ServerModel getServerModel() {
    return myServerModel;
  }

  /** Null for a remote configuration. */
  public ExecutableObjectStartupPolicy getStartupPolicy() {
    return myStartupPolicy;
  }
}
