/*
 * Reads every plugin.xml on the classpath, creating, registering and initializing its application
 * components and creating its configuration types; the arguments then pick a job. For Tomcat it
 * finds the integration by server name, reads a saved run configuration and builds a module from
 * the web folder. It then answers commands from standard input, printing launch parameters instead
 * of running them and faking debugger locations with proxies, and finally disposes all components.
 * For WebSphere it builds one configuration from the first configuration type and prints its parts
 * and context-root rules.
 */
package example;

import com.intellij.j2ee.module.components.ModuleBuildProperties;
import com.intellij.j2ee.webSphere.runDebug.configuration.WebSphereDeploymentModel;
import com.intellij.j2ee.webSphere.runDebug.configuration.WebSphereModel;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.oss.server.JavaeeConfigurationType;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.j2ee.web.JspDebugSupport;
import com.intellij.openapi.j2ee.web.JspPosition;
import com.intellij.openapi.j2ee.web.ServletPosition;
import com.intellij.openapi.j2ee.web.WebServerIntegration;
import com.intellij.openapi.j2ee.web.WebServerRunConfiguration;
import com.intellij.openapi.module.HostModule;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.projectRoots.ProjectJdk;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Plays the host IDE: loads the plug-ins named by every META-INF/plugin.xml on the classpath and
 * drives one job from the arguments and, for Tomcat, from commands read on standard input.
 */
public class Main {
  /**
   * Printed for bad arguments and for unknown Tomcat commands.
   */
  private static final String USAGE = String.join("\n",
    "usage: tomcat|tomcat5 <run-config.xml> <module-name> <web-dir>",
    "         then commands, one a line: settings | start | connect | jsp <path-in-web-dir> <line>",
    "         | servlet <class> <line> | disconnect | quit",
    "       websphere <install-dir> local|remote default|<context-root>");

  /**
   * Components in load order; runTomcat searches them and disposes all of them at the end.
   */
  private final List<ApplicationComponent> myComponents = new ArrayList<>();
  /**
   * Configuration types in load order; runWebSphere uses only the first.
   */
  private final List<JavaeeConfigurationType> myConfigurationTypes = new ArrayList<>();

  public static void main(String[] args) throws Exception {
    Main host = new Main();
    host.loadPlugins();
    if (args.length == 4 && (args[0].equals("tomcat") || args[0].equals("tomcat5"))) {
      // The two modes select the integration by its display name, and the web folder is made
      // absolute so that paths built from it are absolute too.
      host.runTomcat(args[0].equals("tomcat") ? "Tomcat 4.0.x Server" : "Tomcat 5.0 Server",
                     new File(args[1]), args[2], new File(args[3]).getAbsoluteFile());
    }
    else if (args.length == 4 && args[0].equals("websphere") && (args[2].equals("local") || args[2].equals("remote"))) {
      host.runWebSphere(args[1], args[2].equals("local"), args[3]);
    }
    else {
      // A wrong argument count or an unknown mode prints the usage and exits with status 2.
      System.out.println(USAGE);
      System.exit(2);
    }
  }

  private void loadPlugins() throws Exception {
    // Resources come from every classpath entry, so each plug-in jar contributes its own
    // plugin.xml.
    for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/plugin.xml"))) {
      Element plugin = new SAXBuilder().build(url).getRootElement();
      Element components = plugin.getChild("application-components");
      // A plugin.xml without application-components still counts for its configuration types.
      for (Object o : components == null ? List.of() : components.getChildren("component")) {
        Class<?> componentClass = Class.forName(((Element)o).getChildTextTrim("implementation-class"));
        // Each component needs an accessible no-argument constructor; it is registered under its
        // class before initComponent runs, and kept so it can be disposed later.
        ApplicationComponent component = (ApplicationComponent)componentClass.getDeclaredConstructor().newInstance();
        ApplicationManager.getApplication().registerComponent(componentClass, component);
        component.initComponent();
        myComponents.add(component);
      }
      for (Object o : plugin.getChildren("configurationType")) {
        // Types are named by an implementation attribute, unlike components, which use an
        // implementation-class child.
        Class<?> typeClass = Class.forName(((Element)o).getAttributeValue("implementation"));
        myConfigurationTypes.add((JavaeeConfigurationType)typeClass.getDeclaredConstructor().newInstance());
      }
    }
  }

  private void runTomcat(String serverName, File configFile, String moduleName, File webDir) throws Exception {
    WebServerIntegration integration = null;
    for (ApplicationComponent component : myComponents) {
      // If several components carry the name, the last one wins.
      if (component instanceof WebServerIntegration && ((WebServerIntegration)component).getName().equals(serverName)) {
        integration = (WebServerIntegration)component;
      }
    }
    System.out.println("loaded: " + myComponents.size() + " components; using " + integration.getName());
    WebServerRunConfiguration configuration = integration.createServerConfiguration();
    // Without a saved file the configuration keeps its defaults; the settings command creates the
    // file.
    if (configFile.exists()) configuration.readExternal(new SAXBuilder().build(configFile).getRootElement());
    // The module file sits next to the web folder, the JDK is the one running this program, and
    // the web folder goes into the build properties.
    Module module = new HostModule(moduleName, new File(webDir.getParentFile(), moduleName + ".iml").getPath(),
                                   new ProjectJdk(System.getProperty("java.home")), webDir.getPath() + "/WEB-INF/classes",
                                   new ModuleBuildProperties(true, webDir.getPath(), false, null));

    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    // Reading stops at end of input or a quit line; a blank line splits into one empty word and
    // prints the usage.
    for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
      String[] words = line.trim().split("\\s+");
      // Fetched before each command, so jsp and servlet commands see the support set up by an
      // earlier connect and see none once this returns null.
      JspDebugSupport support = integration.getJspDebugSupport(module, configuration);
      if (words[0].equals("settings")) {
        editSettings(integration, configuration, configFile);
      }
      else if (words[0].equals("start")) {
        // The runner only prints what would be launched; no server process starts.
        integration.startServer(module, configuration, parameters -> {
          System.out.println("working directory: " + parameters.getWorkingDirectory());
          System.out.println("command line: " + String.join(" ", parameters.getCommandLine()));
        });
      }
      else if (words[0].equals("connect")) {
        integration.afterDebuggerConnect(module, configuration, null);
        support = integration.getJspDebugSupport(module, configuration);
        System.out.println("JSP debug support: " + (support == null ? "none" : support.getClass().getName()));
      }
      else if (words[0].equals("disconnect")) {
        integration.afterDebuggerDisconnect(module, configuration);
        System.out.println("disconnected");
      }
      else if (words.length == 3 && support != null && words[0].equals("jsp")) {
        VirtualFile jsp = LocalFileSystem.getInstance().findFileByPath(webDir.getPath() + "/" + words[1]);
        // A path with no file under the web folder prints no servlet line without calling the
        // support.
        ServletPosition[] positions = jsp == null ? new ServletPosition[0]
          : support.jspToServletPositions(new JspPosition(jsp, Integer.parseInt(words[2])), null);
        for (ServletPosition position : positions) System.out.println("servlet line: " + position);
        if (positions.length == 0) System.out.println("no servlet line");
      }
      else if (words.length == 3 && support != null && words[0].equals("servlet")) {
        JspPosition position = support.getJspPosition(location(words[1], Integer.parseInt(words[2])));
        System.out.println(position == null ? "no JSP line" : "JSP line: " + position);
      }
      else {
        System.out.println(words[0].equals("jsp") || words[0].equals("servlet") ? "not connected, or arguments missing" : USAGE);
      }
    }
    // Disposal runs for every loaded component, not only the one used.
    for (ApplicationComponent component : myComponents) component.disposeComponent();
  }

  /** The settings page in a modal window; OK applies it when it changed and writes the file. */
  private static void editSettings(WebServerIntegration integration, WebServerRunConfiguration configuration, File configFile)
    throws Exception {
    // Built and shown on the Swing event thread; invokeAndWait blocks the command loop until the
    // dialog closes.
    SwingUtilities.invokeAndWait(() -> {
      Configurable configurable = integration.createServerConfigurable(null, configuration);
      JComponent page = configurable.createComponent();
      configurable.reset();
      int answer = JOptionPane.showConfirmDialog(null, page, configurable.getDisplayName(),
                                                 JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      try {
        // Cancel, or OK with nothing changed, leaves both the configuration and the file as they
        // were.
        if (answer == JOptionPane.OK_OPTION && configurable.isModified()) {
          configurable.apply();
          Element root = new Element("configuration");
          configuration.writeExternal(root);
          try (OutputStream out = new FileOutputStream(configFile)) {
            // The whole configuration is rewritten, replacing the file the next run reads.
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
          }
          System.out.println("saved " + configFile);
        }
        else {
          System.out.println("unchanged");
        }
      }
      catch (Exception e) {
        // Failures while applying or saving are printed, and the page is still disposed
        // afterwards.
        System.out.println("cannot save: " + e);
      }
      configurable.disposeUIResources();
    });
  }

  /** A JDI location in the given class and line, as the debugger hands it over. */
  private static Location location(String className, int line) {
    // availableStrata answers only Java, and any method not listed throws with its name, so a
    // support needing more of JDI fails visibly.
    ReferenceType type = (ReferenceType)Proxy.newProxyInstance(Main.class.getClassLoader(), new Class[]{ReferenceType.class},
      (proxy, method, args) -> switch (method.getName()) {
        case "name", "toString" -> className;
        case "availableStrata" -> List.of("Java");
        default -> throw new UnsupportedOperationException(method.getName());
      });
    return (Location)Proxy.newProxyInstance(Main.class.getClassLoader(), new Class[]{Location.class},
      (proxy, method, args) -> switch (method.getName()) {
        case "declaringType" -> type;
        case "lineNumber" -> line;
        case "toString" -> className + ":" + line;
        default -> throw new UnsupportedOperationException(method.getName());
      });
  }

  private void runWebSphere(String installDir, boolean local, String contextRoot) {
    // The first type found on the classpath; with a single WebSphere plug-in loaded, that is its
    // type.
    JavaeeConfigurationType type = myConfigurationTypes.get(0);
    CommonModel configuration = type.createConfiguration(local);
    ((WebSphereModel)configuration.getServerModel()).setInstallationPath(installDir);
    System.out.println("id: " + type.getId());
    System.out.println("help topic: " + type.getHelpTopic());
    System.out.println("integration: " + type.getIntegration().getClass().getName());
    System.out.println("server model: " + configuration.getServerModel().getClass().getName());
    System.out.println("startup policy: " + (configuration.getStartupPolicy() == null ? "none"
                                             : configuration.getStartupPolicy().getClass().getName()));
    // An empty deployment source is enough for the context-root checks printed below.
    WebSphereDeploymentModel deployment = new WebSphereDeploymentModel(configuration, new DeploymentSource() {});
    deployment.setDefaultContextRoot(contextRoot.equals("default"));
    if (!contextRoot.equals("default")) deployment.setContextRoot(contextRoot);
    System.out.println("isContextValid: " + deployment.isContextValid());
    System.out.println("isDefaultContextRoot: " + deployment.isDefaultContextRoot());
  }
}
