/*
 * Holds Tomcat run settings as public fields that DefaultJDOMExternalizer copies to and from an
 * XML element, and compares them field by field. TomcatConfigurable relies on equals to tell
 * whether the form differs from the stored settings.
 */
package com.intellij.j2ee.web.tomcat;

import com.intellij.openapi.j2ee.web.WebServerRunConfiguration;
import com.intellij.openapi.util.DefaultJDOMExternalizer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;

import org.jdom.Element;

public class TomcatConfiguration implements WebServerRunConfiguration {
  /**
   * Must stay non-null, since equals calls MAIN_CLASS.equals without a null check.
   */
  public String MAIN_CLASS = "org.apache.catalina.startup.Bootstrap";
  public String TOMCAT_HOME;
  public String CONFIG_DIRECTORY;
  public String CONTEXT_PATH;
  public String VM_ARGUMENTS;
  /**
   * True by default, so a newly created configuration includes the module classpath.
   */
  public boolean INCLUDE_MODULE_CLASSPATH = true;


  /**
   * Compares all six fields; for the string fields null equals only null, so an empty string and
   * null count as different.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TomcatConfiguration)) return false;

    final TomcatConfiguration tomcatConfiguration = (TomcatConfiguration)o;

    if (INCLUDE_MODULE_CLASSPATH != tomcatConfiguration.INCLUDE_MODULE_CLASSPATH) return false;
    if (CONFIG_DIRECTORY != null ? !CONFIG_DIRECTORY.equals(tomcatConfiguration.CONFIG_DIRECTORY) : tomcatConfiguration.CONFIG_DIRECTORY != null) return false;
    if (CONTEXT_PATH != null ? !CONTEXT_PATH.equals(tomcatConfiguration.CONTEXT_PATH) : tomcatConfiguration.CONTEXT_PATH != null) return false;
    if (!MAIN_CLASS.equals(tomcatConfiguration.MAIN_CLASS)) return false;
    if (TOMCAT_HOME != null ? !TOMCAT_HOME.equals(tomcatConfiguration.TOMCAT_HOME) : tomcatConfiguration.TOMCAT_HOME != null) return false;
    if (VM_ARGUMENTS != null ? !VM_ARGUMENTS.equals(tomcatConfiguration.VM_ARGUMENTS) : tomcatConfiguration.VM_ARGUMENTS != null) return false;

    return true;
  }

  public void readExternal(Element element) throws InvalidDataException {
    DefaultJDOMExternalizer.readExternal(this, element);
  }

  public void writeExternal(Element element) throws WriteExternalException {
    DefaultJDOMExternalizer.writeExternal(this, element);
  }
}
