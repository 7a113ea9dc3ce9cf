/*
 * Supplies the Tomcat 5.0 variant of TomcatIntegrationBase: fixed name and version strings, and
 * JSR-45 JSP debug support built from the module, the generated path and the debuggee VM.
 */
package com.intellij.j2ee.web.tomcat;

import com.intellij.openapi.j2ee.web.JspDebugSupport;
import com.intellij.openapi.j2ee.web.impl.JSR45JspDebugSupport;
import com.intellij.openapi.module.Module;
import com.sun.jdi.VirtualMachine;

public class Tomcat5Integration extends TomcatIntegrationBase {
  public String getComponentName() {
    return "Tomcat 5.0 Server";
  }

  public String getName() {
    return "Tomcat 5.0 Server";
  }

  protected String getTomcatVersion() {
    return "5.0";
  }

  /**
   * Nothing is released here, unlike the 4.0.x variant, which ends its debug session at this
   * point.
   */
  protected void destroyJspDebugSupport(JspDebugSupport jspDebugSupport) {
    // no actions required
  }

  protected JspDebugSupport createJspDebugSupport(String generatedPath, Module module, VirtualMachine vm) {
    return new JSR45JspDebugSupport(module, generatedPath, vm);
  }

}
