// Stand-in for the host IDE: the base of a Java EE server integration.
package com.intellij.javaee.oss.server;

public abstract class JavaeeIntegration {
}
