// Stand-in for the host IDE: a scroll pane.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

public class JScrollPane2 extends JScrollPane {
  public JScrollPane2(Component view) {
    super(view);
  }
}
