// Stand-in for the host IDE: a deployment to a run configuration's server, with its context root.
package com.intellij.javaee.oss.server;

import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.run.configuration.CommonModel;

public class JavaeeDeploymentModelWithContext {
  private final CommonModel myCommonModel;
  private final DeploymentSource myDeploymentSource;
  private boolean myDefaultContextRoot = true;
  private String myContextRoot;

  public JavaeeDeploymentModelWithContext(CommonModel commonModel, DeploymentSource deploymentSource) {
    myCommonModel = commonModel;
    myDeploymentSource = deploymentSource;
  }

  public CommonModel getCommonModel() {
    return myCommonModel;
  }

  /** The deployment's own "use the default context root" setting. */
  public boolean isDefaultContextRoot() {
    return myDefaultContextRoot;
  }

  public void setDefaultContextRoot(boolean defaultContextRoot) {
    myDefaultContextRoot = defaultContextRoot;
  }

  public void setContextRoot(String contextRoot) {
    myContextRoot = contextRoot;
  }
}
