/*
 * Drives Main.main in-process twice, once per plug-in, by swapping in a byte-array standard input
 * and capturing standard output, then checks the printed lines. The tomcat5 run is fed a single
 * quit line, and the websphere run gets no input at all. Each assertion passes the whole output as
 * its failure message, so a failure shows what was printed.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-ins are found through their plugin.xml, as the host finds them. */
class MainTest {
  @TempDir
  File tmp;

  /**
   * Restores both streams in finally, so a main that throws still leaves System.in and System.out
   * as they were for later tests; input bytes and output text both use the platform charset.
   */
  private static String run(String input, String... args) throws Exception {
    InputStream oldIn = System.in;
    PrintStream oldOut = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setIn(new ByteArrayInputStream(input.getBytes()));
    System.setOut(new PrintStream(out, true));
    try {
      Main.main(args);
    }
    finally {
      System.setIn(oldIn);
      System.setOut(oldOut);
    }
    return out.toString();
  }

  @Test
  void loadsBothPluginsFromPluginXml() throws Exception {
    String tomcat = run("quit\n", "tomcat5", new File(tmp, "run.xml").getPath(), "shop", tmp.getPath());
    assertTrue(tomcat.contains("loaded: 2 components; using Tomcat 5.0 Server"), tomcat);

    String webSphere = run("", "websphere", tmp.getPath(), "remote", "/shop");
    assertTrue(webSphere.contains("server model: com.intellij.j2ee.webSphere.runDebug.configuration.WebSphereRemoteModel"), webSphere);
    assertTrue(webSphere.contains("isContextValid: false"), webSphere);
  }
}
