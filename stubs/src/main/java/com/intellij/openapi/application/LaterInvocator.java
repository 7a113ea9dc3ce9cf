// Stand-in for the host IDE: runs code on the Swing event thread.
package com.intellij.openapi.application;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class LaterInvocator {
  public static void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  public static void invokeAndWait(Runnable runnable, ModalityState modalityState)
    throws InterruptedException, InvocationTargetException {
    SwingUtilities.invokeAndWait(runnable);
  }
}
