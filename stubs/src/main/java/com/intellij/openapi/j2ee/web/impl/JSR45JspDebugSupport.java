// Stand-in for the host IDE: its own JSR-45 JSP support, answering from the "JSP" stratum that
// the VM gives each class compiled from a JSP.
package com.intellij.openapi.j2ee.web.impl;

import com.intellij.j2ee.module.components.ModuleBuildProperties;
import com.intellij.openapi.j2ee.web.JspDebugSupport;
import com.intellij.openapi.j2ee.web.JspPosition;
import com.intellij.openapi.j2ee.web.ServletPosition;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSR45JspDebugSupport implements JspDebugSupport {
  private static final String JSP_STRATUM = "JSP";
  private final Module myModule;
  private final String myGeneratedPath;
  private final VirtualMachine myVirtualMachine;

  public JSR45JspDebugSupport(Module module, String generatedPath, VirtualMachine virtualMachine) {
    myModule = module;
    myGeneratedPath = generatedPath;
    myVirtualMachine = virtualMachine;
  }

  public String getJspGeneratedClassNamePattern() {
    return "*";
  }

  public boolean isGeneratedFromJsp(ReferenceType refType) {
    return refType.availableStrata().contains(JSP_STRATUM);
  }

  public ServletPosition[] jspToServletPositions(JspPosition jspPosition, ReferenceType type) {
    List positions = new ArrayList();
    if (type != null && isGeneratedFromJsp(type)) {
      try {
        for (Iterator it = type.allLineLocations(JSP_STRATUM, null).iterator(); it.hasNext();) {
          Location location = (Location)it.next();
          if (jspPosition.equals(getJspPosition(location))) {
            VirtualFile servlet = LocalFileSystem.getInstance().findFileByPath(myGeneratedPath + "/" + location.sourcePath());
            positions.add(new ServletPosition(servlet, location.lineNumber(), type.name()));
          }
        }
      }
      catch (AbsentInformationException e) {
        // no line information: no positions
      }
    }
    return (ServletPosition[])positions.toArray(new ServletPosition[positions.size()]);
  }

  public JspPosition getJspPosition(Location location) {
    if (!isGeneratedFromJsp(location.declaringType())) return null;
    try {
      String explodedPath = ModuleBuildProperties.getModuleSpecificBuildComponentInstance(myModule, true).getExplodedPath();
      VirtualFile jsp = LocalFileSystem.getInstance().findFileByPath(explodedPath + "/" + location.sourcePath(JSP_STRATUM));
      return jsp == null ? null : new JspPosition(jsp, location.lineNumber(JSP_STRATUM));
    }
    catch (AbsentInformationException e) {
      return null;
    }
  }
}
