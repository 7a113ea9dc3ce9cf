// Stand-in for the host IDE: a settings page.
package com.intellij.openapi.options;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface Configurable {
  String getDisplayName();

  Icon getIcon();

  String getHelpTopic();

  JComponent createComponent();

  boolean isModified();

  void apply() throws ConfigurationException;

  void reset();

  void disposeUIResources();
}
