/*
 * Builds, under a temporary folder, a Catalina home with conf files and empty jars, a web folder
 * holding a six-line index.jsp, and an empty JDK folder. It also points the host.system.path
 * property at a system folder, where a started server leaves its generated folder. Tests take a
 * module and a configuration from it and pass runner to a start. They then read base() and started
 * to check what was built and launched.
 */
package com.intellij.j2ee.web.tomcat;

import com.intellij.j2ee.module.components.ModuleBuildProperties;
import com.intellij.openapi.execution.JavaParameters;
import com.intellij.openapi.j2ee.web.ServerRunner;
import com.intellij.openapi.module.HostModule;
import com.intellij.openapi.projectRoots.ProjectJdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A made-up Catalina home, a web module and a runner that records what it is asked to start. */
class TomcatFixture {
  /**
   * Has a localhost host with one context, /examples, which the settings test expects as the first
   * context path offered.
   */
  static final String SERVER_XML = "<Server><Service><Engine><Host name=\"localhost\" appBase=\"webapps\">"
                                   + "<Context path=\"/examples\" docBase=\"examples\"/></Host></Engine></Service></Server>";
  /**
   * The comment inside the jsp servlet lets the start test check that the added init-params follow
   * servlet-class and that comments survive.
   */
  static final String WEB_XML = "<web-app><servlet><servlet-name>jsp</servlet-name><!-- compiles JSP pages -->"
                                + "<servlet-class>JspServlet</servlet-class>"
                                + "<load-on-startup>3</load-on-startup></servlet></web-app>";
  final File home;
  final File webDir;
  final File system;
  final File jdk;
  final List<JavaParameters> started = new ArrayList<>();
  /**
   * Each launch the integration asks for is appended to started instead of running a process.
   */
  final ServerRunner runner = started::add;

  TomcatFixture(File tmp) throws IOException {
    home = new File(tmp, "catalina");
    webDir = new File(tmp, "web");
    system = new File(tmp, "system");
    jdk = new File(tmp, "jdk");
    jdk.mkdirs();
    write(new File(home, "conf/server.xml"), SERVER_XML);
    write(new File(home, "conf/web.xml"), WEB_XML);
    write(new File(home, "bin/bootstrap.jar"), "");
    write(new File(home, "server/lib/catalina.jar"), "");
    write(new File(home, "common/lib/servlet.jar"), "");
    write(new File(webDir, "index.jsp"), "a\nb\nc\nd\ne\nf\n");
    // The property is set again by every fixture, so a test that builds several fixtures leaves it
    // pointing at the latest one.
    System.setProperty("host.system.path", system.getPath());
  }

  static void write(File file, String text) throws IOException {
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
  }

  HostModule module(boolean withJdk) {
    return new HostModule("shop", webDir.getParent() + "/shop.iml", withJdk ? new ProjectJdk(jdk.getPath()) : null,
                          webDir + "/WEB-INF/classes", new ModuleBuildProperties(true, webDir.getPath(), false, null));
  }

  TomcatConfiguration configuration() {
    TomcatConfiguration configuration = new TomcatConfiguration();
    configuration.TOMCAT_HOME = home.getPath();
    configuration.CONFIG_DIRECTORY = home.getPath() + "/conf";
    configuration.CONTEXT_PATH = "/shop";
    // The stale catalina.home here is expected to be replaced by the real home on the command
    // line.
    configuration.VM_ARGUMENTS = "-Xmx64m -Dcatalina.home=/old";
    return configuration;
  }

  /** The folder generated for the module. */
  File base() {
    // Call only after a start has created the folder; with none, listFiles gives an empty array or
    // null and this throws.
    return system.listFiles()[0];
  }

  /** Runs the action and gives what it wrote to standard error, where headless messages go. */
  static String stderrOf(Runnable action) {
    PrintStream old = System.err;
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    System.setErr(new PrintStream(err, true));
    try {
      action.run();
    }
    finally {
      System.setErr(old);
    }
    return err.toString();
  }
}
