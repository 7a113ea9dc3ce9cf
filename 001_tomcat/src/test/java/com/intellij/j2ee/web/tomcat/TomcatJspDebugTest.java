/*
 * Checks JSP debugging. For Tomcat 4.0 the integration maps JSP lines to lines of the generated
 * servlet in its scratch folder and back, rereads that servlet when it changes, and drops its
 * support on disconnect. For Tomcat 5 it hands over to JSR-45 support. JDI locations are made with
 * dynamic proxies, so no debugger runs.
 */
package com.intellij.j2ee.web.tomcat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.j2ee.web.JspDebugSupport;
import com.intellij.openapi.j2ee.web.JspPosition;
import com.intellij.openapi.j2ee.web.ServletPosition;
import com.intellij.openapi.j2ee.web.impl.JSR45JspDebugSupport;
import com.intellij.openapi.module.HostModule;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TomcatJspDebugTest {
  /**
   * The class name the debugger reports for the servlet generated from index.jsp, in the package
   * the servlet text declares.
   */
  private static final String CLASS = "org.apache.jsp.index$jsp";

  @TempDir
  File tmp;

  /** A servlet as Tomcat 4.0's JSP compiler writes it; its block for JSP lines 4-6 starts on line 5 + blankLines. */
  private static String servlet(int blankLines) {
    return "package org.apache.jsp;\n\npublic class index$jsp {\n  void _jspService() {\n" + "\n".repeat(blankLines)
           + "    // begin [file=\"/index.jsp\";from=(3,0);to=(5,0)]\n      out.write(\"d\");\n      out.write(\"e\");\n"
           + "      out.write(\"f\");\n    // end\n  }\n}\n";
  }

  private static Location location(String className, int line) {
    // Both proxies answer every method with one value: the type returns the class name, and the
    // location returns the type for declaringType and the line for anything else, which covers
    // lineNumber.
    ReferenceType type = (ReferenceType)Proxy.newProxyInstance(
      TomcatJspDebugTest.class.getClassLoader(), new Class[]{ReferenceType.class}, (p, m, a) -> className);
    return (Location)Proxy.newProxyInstance(TomcatJspDebugTest.class.getClassLoader(), new Class[]{Location.class},
                                            (p, m, a) -> m.getName().equals("declaringType") ? type : line);
  }

  @Test
  void tomcat4MapsJspAndServletLinesAndFollowsRegeneratedServlet() throws Exception {
    TomcatFixture fixture = new TomcatFixture(tmp);
    HostModule module = fixture.module(true);
    TomcatConfiguration configuration = fixture.configuration();
    TomcatIntegration integration = new TomcatIntegration();
    // Starting first creates the generated folder whose scratch directory holds the servlet.
    integration.startServer(module, configuration, fixture.runner);
    File servletFile = new File(fixture.base(), "work/_scratchdir/org/apache/jsp/index$jsp.java");
    TomcatFixture.write(servletFile, servlet(0));

    integration.afterDebuggerConnect(module, configuration, null);
    JspDebugSupport support = integration.getJspDebugSupport(module, configuration);
    VirtualFile jsp = LocalFileSystem.getInstance().findFileByPath(fixture.webDir + "/index.jsp");
    VirtualFile servlet = LocalFileSystem.getInstance().findFileByPath(servletFile.getPath());
    assertArrayEquals(new ServletPosition[]{new ServletPosition(servlet, 7, CLASS)},
                      support.jspToServletPositions(new JspPosition(jsp, 5), null));
    assertEquals(new JspPosition(jsp, 6), support.getJspPosition(location(CLASS, 8)));
    assertNull(support.getJspPosition(location(CLASS, 3)));
    assertEquals(0, support.jspToServletPositions(new JspPosition(jsp, 2), null).length);

    TomcatFixture.write(servletFile, servlet(3));
    assertArrayEquals(new ServletPosition[]{new ServletPosition(servlet, 10, CLASS)},
                      support.jspToServletPositions(new JspPosition(jsp, 5), null));
    assertNull(support.getJspPosition(location(CLASS, 7)));

    integration.afterDebuggerDisconnect(module, configuration);
    assertNull(integration.getJspDebugSupport(module, configuration));
    ServletPosition[][] afterSession = new ServletPosition[1][];
    // The support object obtained before disconnect still answers, here on the Swing event thread,
    // but with no positions.
    SwingUtilities.invokeAndWait(() -> afterSession[0] = support.jspToServletPositions(new JspPosition(jsp, 5), null));
    assertEquals(0, afterSession[0].length);
    integration.disposeComponent();
  }

  @Test
  void tomcat5HandsOverToJsr45Support() throws Exception {
    TomcatFixture fixture = new TomcatFixture(tmp);
    HostModule module = fixture.module(true);
    TomcatConfiguration configuration = fixture.configuration();
    Tomcat5Integration integration = new Tomcat5Integration();

    integration.afterDebuggerConnect(module, configuration, null);
    assertTrue(integration.getJspDebugSupport(module, configuration) instanceof JSR45JspDebugSupport);
    integration.afterDebuggerDisconnect(module, configuration);
    assertNull(integration.getJspDebugSupport(module, configuration));
  }
}
