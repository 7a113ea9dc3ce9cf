/*
 * Checks what starting Tomcat 4.0 builds: a per-module server folder under the system path holding
 * edited copies of server.xml and web.xml, plus the launch parameters passed to the runner. It
 * also covers a context taken from a context file and leaving the module classes off the
 * classpath. Finally, it runs six setups that must fail with a message on standard error and
 * launch nothing.
 */
package com.intellij.j2ee.web.tomcat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.module.HostModule;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TomcatStartTest {
  @TempDir
  File tmp;

  @Test
  void startBuildsServerFolderAndLaunchParameters() throws Exception {
    TomcatFixture fixture = new TomcatFixture(tmp);
    TomcatIntegration integration = new TomcatIntegration();
    integration.startServer(fixture.module(true), fixture.configuration(), fixture.runner);

    File base = fixture.base();
    assertTrue(base.getName().startsWith("tomcat_shop_"));
    String serverXml = Files.readString(new File(base, "conf/server.xml").toPath());
    // The module's context is added as the last child of localhost's Host, with the web folder as
    // docBase and reloading on.
    assertTrue(serverXml.contains("<Context path=\"/shop\" docBase=\"" + fixture.webDir + "\" reloadable=\"true\" /></Host>"), serverXml);
    String webXml = Files.readString(new File(base, "conf/web.xml").toPath());
    // The init-params go right after servlet-class, and the comment before it is kept.
    assertTrue(webXml.contains("<!-- compiles JSP pages --><servlet-class>JspServlet</servlet-class><init-param>"), webXml);
    for (String param : new String[]{"keepgenerated", "classdebuginfo", "mappedfile"}) {
      assertTrue(webXml.contains("<param-name>" + param + "</param-name><param-value>true</param-value>"), param);
    }
    // The JSP compiler's scratch folder points into the generated folder, where the debug test
    // later places the servlet.
    assertTrue(webXml.contains("<param-value>" + base + "/work/_scratchdir</param-value>"), webXml);
    assertTrue(new File(base, "work/_scratchdir").isDirectory());
    // The Catalina home's own server.xml is left as written.
    assertEquals(TomcatFixture.SERVER_XML, Files.readString(new File(fixture.home, "conf/server.xml").toPath()));

    String home = fixture.home.getPath();
    assertEquals(1, fixture.started.size());
    assertEquals(home, fixture.started.get(0).getWorkingDirectory());
    // Expected order: java from the module's JDK, then the user VM arguments with catalina.home
    // replaced by the real home. Next come endorsed dirs, catalina.base set to the generated
    // folder, and the temp dir. The classpath starts with the JDK's tools.jar, then the three home
    // jars and the module classes, joined with ':'.
    assertEquals(List.of(fixture.jdk + "/bin/java", "-Xmx64m", "-Dcatalina.home=" + home, "-Djava.endorsed.dirs=" + home + "/common/endorsed",
                         "-Dcatalina.base=" + base, "-Djava.io.tmpdir=" + home + "/temp", "-classpath",
                         fixture.jdk + "/lib/tools.jar:" + home + "/bin/bootstrap.jar:" + home + "/server/lib/catalina.jar:" + home
                         + "/common/lib/servlet.jar:" + fixture.webDir + "/WEB-INF/classes",
                         "org.apache.catalina.startup.Bootstrap", "start"),
                 fixture.started.get(0).getCommandLine());

    integration.disposeComponent();
    // Disposing the integration removes the generated folder.
    assertFalse(base.exists());
  }

  @Test
  void contextFromContextFileAndModuleClasspathLeftOut() throws Exception {
    TomcatFixture fixture = new TomcatFixture(tmp);
    // A context file for /shop under conf/Catalina/localhost makes the start edit a copy of that
    // file instead of adding a context to server.xml.
    TomcatFixture.write(new File(fixture.home, "conf/Catalina/localhost/shop.xml"), "<Context path=\"/shop\"/>");
    TomcatConfiguration configuration = fixture.configuration();
    configuration.INCLUDE_MODULE_CLASSPATH = false;
    new TomcatIntegration().startServer(fixture.module(true), configuration, fixture.runner);

    File base = fixture.base();
    assertTrue(Files.readString(new File(base, "conf/Catalina/localhost/shop.xml").toPath()).contains("docBase=\"" + fixture.webDir + "\""));
    assertFalse(Files.readString(new File(base, "conf/server.xml").toPath()).contains("/shop"));
    List line = fixture.started.get(0).getCommandLine();
    assertFalse(((String)line.get(line.indexOf("-classpath") + 1)).contains("WEB-INF"));
  }

  @Test
  void eachFailureShowsItsMessageAndStartsNothing() throws Exception {
    // Each pair is a setup name and a piece of the message that setup must produce.
    String[][] cases = {
      {"missing-configs", "does not exist"},
      {"no-configs", "Path to config files not configured"},
      {"no-localhost", "does not contain virtual host 'localhost'"},
      {"no-jsp-servlet", "Cannot find configuration of 'jsp' built-in servlet"},
      {"no-exploded-dir", "not found for the web module"},
      {"no-jdk", "No JDK is set for module \"shop\""},
    };
    for (String[] c : cases) {
      File dir = new File(tmp, c[0]);
      // Each case works in its own folder, so the setups do not disturb one another.
      TomcatFixture fixture = new TomcatFixture(dir);
      TomcatConfiguration configuration = fixture.configuration();
      HostModule module = fixture.module(!c[0].equals("no-jdk"));
      if (c[0].equals("missing-configs")) configuration.CONFIG_DIRECTORY = dir + "/nowhere";
      if (c[0].equals("no-configs")) configuration.CONFIG_DIRECTORY = "";
      if (c[0].equals("no-localhost")) TomcatFixture.write(new File(fixture.home, "conf/server.xml"), "<Server><Host name=\"other\"/></Server>");
      if (c[0].equals("no-jsp-servlet")) TomcatFixture.write(new File(fixture.home, "conf/web.xml"), "<web-app/>");
      if (c[0].equals("no-exploded-dir")) Utils.delete(fixture.webDir);

      // The start reports these failures as messages rather than throwing, so they are captured
      // from standard error.
      String err = TomcatFixture.stderrOf(() -> new TomcatIntegration().startServer(module, configuration, fixture.runner));
      assertTrue(err.contains(c[1]), c[0] + ": " + err);
      assertTrue(fixture.started.isEmpty(), c[0]);
    }
  }
}
