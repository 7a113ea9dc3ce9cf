package com.intellij.j2ee.webSphere.runDebug.configuration;

/**
 * The server part of a remote WebSphere run configuration.
 */
public class WebSphereRemoteModel extends WebSphereModel {
}
