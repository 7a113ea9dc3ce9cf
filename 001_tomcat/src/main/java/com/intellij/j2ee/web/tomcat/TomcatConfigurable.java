/*
 * Adapts a TomcatConfiguration to the settings-dialog Configurable contract by delegating to a
 * TomcatConfigurableForm. createComponent must run first, because isModified, apply and reset all
 * use the form it creates. disposeUIResources drops that form.
 */
package com.intellij.j2ee.web.tomcat;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import javax.swing.Icon;
import javax.swing.JComponent;

public class TomcatConfigurable implements Configurable {
  private final TomcatConfiguration myConfiguration;
  private TomcatConfigurableForm myTomcatConfigurableForm;

  public TomcatConfigurable(TomcatConfiguration configuration) {
    myConfiguration = configuration;
  }

  public String getDisplayName() {
    return "Tomcat Configuration";
  }

  public Icon getIcon() {
    return null;
  }

  public String getHelpTopic() {
    return null;
  }

  public boolean isModified() {
    // Writes the form into a fresh configuration and compares it with TomcatConfiguration.equals,
    // so any field difference counts as a change, with text taken after trimming.
    final TomcatConfiguration configuration = new TomcatConfiguration();
    myTomcatConfigurableForm.saveToConfiguration(configuration);
    return !configuration.equals(myConfiguration);
  }

  public void apply() throws ConfigurationException {
    myTomcatConfigurableForm.saveToConfiguration(myConfiguration);
  }

  public JComponent createComponent() {
    myTomcatConfigurableForm = new TomcatConfigurableForm();
    return myTomcatConfigurableForm.createComponent();
  }

  public void reset() {
    myTomcatConfigurableForm.reset(myConfiguration);
  }

  public void disposeUIResources() {
    myTomcatConfigurableForm = null;
  }
}
