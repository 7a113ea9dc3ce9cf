// Stand-in for the host IDE: data that can't be stored.
package com.intellij.openapi.util;

public class WriteExternalException extends Exception {
  public WriteExternalException(String message) {
    super(message);
  }
}
