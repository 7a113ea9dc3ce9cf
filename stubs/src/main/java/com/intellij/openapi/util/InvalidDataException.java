// Stand-in for the host IDE: stored data that can't be read.
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
  public InvalidDataException(String message) {
    super(message);
  }
}
