/*
 * Defines the WebSphere run configuration type: it hands the base class a fixed identifier, links
 * to the shared WebSphere integration, and supplies factories for the local and remote server
 * models and the local startup policy.
 */
package com.intellij.j2ee.webSphere.runDebug.configuration;

import com.intellij.j2ee.webSphere.applicationServer.WebSphereIntegration;
import com.intellij.javaee.oss.server.JavaeeConfigurationType;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;

import org.jetbrains.annotations.NotNull;

public final class WebSphereRunConfigurationType extends JavaeeConfigurationType {
  public WebSphereRunConfigurationType() {
    // The identifier passed to the base class is a fixed string.
    super("WebSphereRunConfigurationType");
  }

  @Override
  @NotNull
  public JavaeeIntegration getIntegration() {
    return WebSphereIntegration.getInstance();
  }

  @NotNull
  protected ServerModel createLocalModel() {
    return new WebSphereLocalModel();
  }

  @NotNull
  protected ServerModel createRemoteModel() {
    return new WebSphereRemoteModel();
  }

  @NotNull
  protected ExecutableObjectStartupPolicy createStartupPolicy() {
    return new WebSphereStartupPolicy();
  }

  /**
   * The help topic key is a fixed string.
   */
  public String getHelpTopic() {
    return "reference.dialogs.rundebug.WebSphereRunConfigurationType";
  }
}
