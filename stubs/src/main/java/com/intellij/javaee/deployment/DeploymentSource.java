// Stand-in for the host IDE: what is deployed.
package com.intellij.javaee.deployment;

public interface DeploymentSource {
}
