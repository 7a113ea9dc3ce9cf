// Stand-in for the host IDE: why something can't be run.
package com.intellij.openapi.execution;

import com.intellij.openapi.module.Module;

public class CantRunException extends Exception {
  public CantRunException(String reason) {
    super(reason);
  }

  public String getReason() {
    return getMessage();
  }

  public static CantRunException noJdkForModule(Module module) {
    return new CantRunException("No JDK is set for module \"" + module.getName() + "\"");
  }
}
