package com.intellij.j2ee.webSphere.applicationServer;

import com.intellij.javaee.oss.server.JavaeeIntegration;

/**
 * The WebSphere server integration; there is one instance.
 */
public class WebSphereIntegration extends JavaeeIntegration {
    private static final WebSphereIntegration INSTANCE = new WebSphereIntegration();

    public static WebSphereIntegration getInstance() {
        return INSTANCE;
    }
}
