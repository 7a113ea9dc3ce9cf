// Stand-in for the host IDE: how the host launches a server.
package com.intellij.openapi.j2ee.web;

import com.intellij.openapi.execution.JavaParameters;

public interface ServerRunner {
  void run(JavaParameters parameters);
}
