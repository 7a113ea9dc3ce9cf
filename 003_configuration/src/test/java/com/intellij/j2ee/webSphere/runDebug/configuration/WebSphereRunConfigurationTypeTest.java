/*
 * Checks the WebSphere run configuration type. Each configuration gets fresh server-model and
 * startup-policy objects, while all of them share the single integration. The deployment model's
 * context-root rules differ between a Liberty profile installation and a full one.
 */
package com.intellij.j2ee.webSphere.runDebug.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.j2ee.webSphere.applicationServer.WebSphereIntegration;
import com.intellij.javaee.run.configuration.CommonModel;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebSphereRunConfigurationTypeTest {
  @TempDir
  File tmp;

  @Test
  void configurationsGetNewModelsAndPoliciesAndTheOneIntegration() {
    WebSphereRunConfigurationType type = new WebSphereRunConfigurationType();
    CommonModel first = type.createConfiguration(true);
    CommonModel second = type.createConfiguration(true);
    CommonModel remote = type.createConfiguration(false);

    assertEquals("WebSphereRunConfigurationType", type.getId());
    assertSame(WebSphereIntegration.getInstance(), type.getIntegration());
    assertTrue(first.getServerModel() instanceof WebSphereLocalModel);
    assertTrue(first.getStartupPolicy() instanceof WebSphereStartupPolicy);
    assertNotSame(first.getServerModel(), second.getServerModel());
    assertNotSame(first.getStartupPolicy(), second.getStartupPolicy());
    assertTrue(remote.getServerModel() instanceof WebSphereRemoteModel);
    assertNull(remote.getStartupPolicy());
  }

  /** isContextValid and isDefaultContextRoot with the default root and with a chosen one. */
  private static String rules(File installation, boolean local) {
    // Gives two valid/default pairs, first with the default root and then with a chosen one, for
    // example "true/true false/true".
    String result = "";
    for (boolean defaultRoot : new boolean[]{true, false}) {
      CommonModel configuration = new WebSphereRunConfigurationType().createConfiguration(local);
      ((WebSphereModel)configuration.getServerModel()).setInstallationPath(installation.getPath());
      // No deployment source is given; the checks here work without one.
      WebSphereDeploymentModel deployment = new WebSphereDeploymentModel(configuration, null);
      deployment.setDefaultContextRoot(defaultRoot);
      result += deployment.isContextValid() + "/" + deployment.isDefaultContextRoot() + " ";
    }
    return result.trim();
  }

  @Test
  void libertyTakesAnyContextRootFullServerOnlyTheDefault() throws Exception {
    File liberty = new File(tmp, "liberty");
    new File(liberty, "bin").mkdirs();
    // bin/server is the script the model looks for outside Windows; the full installation has a
    // bin folder without it.
    new File(liberty, "bin/server").createNewFile();
    File full = new File(tmp, "full");
    new File(full, "bin").mkdirs();

    // Liberty accepts a chosen root and then reports it as not default; the full server rejects it
    // and still reports the default root.
    assertEquals("true/true true/false", rules(liberty, true));
    assertEquals("true/true false/true", rules(full, false));
  }
}
