// Stand-in for the host IDE: what the host calls on a web server integration.
package com.intellij.openapi.j2ee.web;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.sun.jdi.VirtualMachine;

public interface WebServerIntegration {
  String getName();

  boolean isServerLaunchSupported();

  WebServerRunConfiguration createServerConfiguration();

  Configurable createServerConfigurable(WebApplicationConfigurable appConfigurable, WebServerRunConfiguration configuration);

  void beforeServerStart(Module module, WebServerRunConfiguration configuration);

  void startServer(Module module, WebServerRunConfiguration configuration, ServerRunner serverRunner);

  void afterServerStart(Module module, WebServerRunConfiguration configuration);

  void afterServerStop(Module module, WebServerRunConfiguration configuration);

  void beforeDebuggerConnect(Module module, WebServerRunConfiguration configuration);

  void afterDebuggerConnect(Module module, WebServerRunConfiguration configuration, VirtualMachine virtualMachine);

  void afterDebuggerDisconnect(Module module, WebServerRunConfiguration configuration);

  JspDebugSupport getJspDebugSupport(Module module, WebServerRunConfiguration configuration);
}
