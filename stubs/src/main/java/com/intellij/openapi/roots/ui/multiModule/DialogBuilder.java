// Stand-in for the host IDE: builds a modal Swing dialog; its size is kept per key while the
// program runs.
package com.intellij.openapi.roots.ui.multiModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DialogBuilder {
  /**
   * The host's DialogBuilder stores these sizes in its DimensionService, which keeps them across
   * restarts, whereas this map forgets them when the program exits.
   */
  private static final Map ourSizes = new HashMap();
  private final JDialog myDialog;
  private final JPanel myButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private JComponent myPreferredFocusComponent;
  private String myDimensionServiceKey;

  public DialogBuilder(Component parent) {
    Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
    myDialog = new JDialog(owner);
    myDialog.setModal(true);
    myDialog.getContentPane().add(myButtons, BorderLayout.SOUTH);
  }

  public void setTitle(String title) {
    myDialog.setTitle(title);
  }

  public void setCenterPanel(JComponent panel) {
    myDialog.getContentPane().add(panel, BorderLayout.CENTER);
  }

  public void setPreferedFocusComponent(JComponent component) {
    myPreferredFocusComponent = component;
  }

  public void setDimensionServiceKey(String key) {
    myDimensionServiceKey = key;
  }

  public void makeCloseButton() {
    JButton close = new JButton("Close");
    close.addActionListener(e -> myDialog.dispose());
    myButtons.add(close);
  }

  public void show() {
    myDialog.pack();
    Dimension size = (Dimension)ourSizes.get(myDimensionServiceKey);
    if (size != null) myDialog.setSize(size);
    myDialog.setLocationRelativeTo(myDialog.getOwner());
    if (myPreferredFocusComponent != null) myPreferredFocusComponent.requestFocusInWindow();
    myDialog.setVisible(true);
    if (myDimensionServiceKey != null) ourSizes.put(myDimensionServiceKey, myDialog.getSize());
  }
}
