// Stand-in for the host IDE: a Java EE server's run configuration type; the host makes local and
// remote run configurations from it.
package com.intellij.javaee.oss.server;

import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;

public abstract class JavaeeConfigurationType {
  private final String myId;

  protected JavaeeConfigurationType(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public String getHelpTopic() {
    return null;
  }

  public abstract JavaeeIntegration getIntegration();

  protected abstract ServerModel createLocalModel();

  protected abstract ServerModel createRemoteModel();

  protected abstract ExecutableObjectStartupPolicy createStartupPolicy();

  /** A local configuration gets a local model and a startup policy, a remote one a remote model. */
  public CommonModel createConfiguration(boolean local) {
    return local ? new CommonModel(createLocalModel(), createStartupPolicy()) : new CommonModel(createRemoteModel(), null);
  }
}
