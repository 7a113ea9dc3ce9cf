// Stand-in for the host IDE: logs to standard error; debug output only with -Dhost.debug=true.
package com.intellij.openapi.diagnostic;

public class Logger {
  private final String myCategory;

  private Logger(String category) {
    myCategory = category;
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public boolean assertTrue(boolean value, String message) {
    if (!value) System.err.println("ERROR " + myCategory + ": " + message);
    return value;
  }

  public void error(Throwable t) {
    System.err.println("ERROR " + myCategory + ": " + t);
  }

  /**
   * One system property switches debug on for every category here; the host's logger decides per
   * category.
   */
  public boolean isDebugEnabled() {
    return Boolean.getBoolean("host.debug");
  }

  public void debug(String message) {
    if (isDebugEnabled()) System.err.println("DEBUG " + myCategory + ": " + message);
  }

  public void debug(Throwable t) {
    if (isDebugEnabled()) t.printStackTrace();
  }
}
