// Stand-in for the host IDE: a computation that gives a result.
package com.intellij.openapi.util;

public interface Computable {
  Object compute();
}
