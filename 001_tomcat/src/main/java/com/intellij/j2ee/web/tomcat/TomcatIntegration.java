/*
 * Supplies the Tomcat 4.0.x variant of TomcatIntegrationBase. Its JSP debug support is a
 * TomcatJspDebugSupport whose debug session starts when it is created and finishes when it is
 * destroyed.
 */
package com.intellij.j2ee.web.tomcat;

import com.intellij.openapi.j2ee.web.JspDebugSupport;
import com.intellij.openapi.module.Module;
import com.sun.jdi.VirtualMachine;

public class TomcatIntegration extends TomcatIntegrationBase {

  public String getComponentName() {
    return "Tomcat Server";
  }

  public String getName() {
    return "Tomcat 4.0.x Server";
  }

  protected JspDebugSupport createJspDebugSupport(String generatedPath, Module module, VirtualMachine vm) {
    TomcatJspDebugSupport tomcatJspDebugSupport = new TomcatJspDebugSupport(module, generatedPath);
    tomcatJspDebugSupport.processDebugSessionStarted();
    return tomcatJspDebugSupport;
  }

  protected String getTomcatVersion() {
    return "4.0.x";
  }

  /**
   * Casts back to the type createJspDebugSupport returns, ending the session that method started.
   */
  protected void destroyJspDebugSupport(JspDebugSupport jspDebugSupport) {
    ((TomcatJspDebugSupport)jspDebugSupport).processDebugSessionFinished();
  }

}
