// Stand-in for the host IDE: a Swing message box; headless, the title and message go to standard
// error.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.GraphicsEnvironment;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Messages {
  public static void showMessageDialog(String message, String title, Icon icon) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println(title + ": " + message);
    }
    else {
      JOptionPane.showMessageDialog(null, message, title, JOptionPane.PLAIN_MESSAGE, icon);
    }
  }

  public static void showMessageDialog(Project project, String message, String title, Icon icon) {
    showMessageDialog(message, title, icon);
  }

  public static Icon getErrorIcon() {
    return UIManager.getIcon("OptionPane.errorIcon");
  }
}
