/*
 * Checks the Tomcat settings page and the persistence of TomcatConfiguration. The first test types
 * a home into the page and expects the config folder and the context-path list to follow from that
 * home's conf files, before apply copies them into the configuration. The second writes a
 * configuration to XML and reads it back.
 */
package com.intellij.j2ee.web.tomcat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ui.TextFieldWithBrowseButton;

import java.awt.Component;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TomcatSettingsTest {
  @TempDir
  File tmp;

  @Test
  void typedHomeReplacesStoredConfigsFillsContextPathsThenApplies() throws Exception {
    TomcatFixture fixture = new TomcatFixture(tmp);
    TomcatConfiguration configuration = new TomcatConfiguration();
    configuration.TOMCAT_HOME = "/old";
    configuration.CONFIG_DIRECTORY = "/old/conf";
    configuration.CONTEXT_PATH = "/shop";
    TomcatConfigurable configurable = new TomcatConfigurable(configuration);
    JComponent page = configurable.createComponent();
    configurable.reset();

    // Relies on the page's child order: the home field at 1, the config folder at 3 and the
    // context-path combo at 5.
    Component[] fields = page.getComponents();
    ((TextFieldWithBrowseButton)fields[1]).getTextField().setText(fixture.home.getPath());
    assertEquals(fixture.home + "/conf", ((TextFieldWithBrowseButton)fields[3]).getText());
    JComboBox contextPaths = (JComboBox)fields[5];
    // Comes from the /examples context in the fixture's server.xml.
    assertEquals("/examples", contextPaths.getItemAt(0));
    contextPaths.setSelectedItem("/examples");

    assertTrue(configurable.isModified());
    configurable.apply();
    assertEquals(fixture.home.getPath(), configuration.TOMCAT_HOME);
    assertEquals(fixture.home + "/conf", configuration.CONFIG_DIRECTORY);
    assertEquals("/examples", configuration.CONTEXT_PATH);
    // After apply, the page and the configuration agree again.
    assertFalse(configurable.isModified());
  }

  @Test
  void configurationWrittenAndReadBackIsEqual() throws Exception {
    TomcatConfiguration configuration = new TomcatFixture(tmp).configuration();
    // Set explicitly so that this boolean is part of the round trip too.
    configuration.INCLUDE_MODULE_CLASSPATH = false;
    Element element = new Element("configuration");
    configuration.writeExternal(element);

    TomcatConfiguration read = new TomcatConfiguration();
    read.readExternal(element);
    assertEquals(configuration, read);
  }
}
