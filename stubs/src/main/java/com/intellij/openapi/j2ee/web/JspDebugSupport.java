// Stand-in for the host IDE: what the debugger asks of a server's JSP support.
package com.intellij.openapi.j2ee.web;

import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;

public interface JspDebugSupport {
  String getJspGeneratedClassNamePattern();

  boolean isGeneratedFromJsp(ReferenceType refType);

  ServletPosition[] jspToServletPositions(JspPosition jspPosition, ReferenceType type);

  JspPosition getJspPosition(Location location);
}
