package com.intellij.j2ee.webSphere.runDebug.configuration;

import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;

/**
 * How a local WebSphere server is started.
 */
public class WebSphereStartupPolicy implements ExecutableObjectStartupPolicy {
}
