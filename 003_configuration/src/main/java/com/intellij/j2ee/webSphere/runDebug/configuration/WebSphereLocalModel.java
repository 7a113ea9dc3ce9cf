package com.intellij.j2ee.webSphere.runDebug.configuration;

/**
 * The server part of a local WebSphere run configuration.
 */
public class WebSphereLocalModel extends WebSphereModel {
}
