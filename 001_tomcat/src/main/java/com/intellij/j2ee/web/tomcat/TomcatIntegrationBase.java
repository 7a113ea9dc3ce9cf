/*
 * Prepares a private Tomcat base directory for each module, fills it from the run configuration's
 * config directory, and launches the server from it. startServer calls getStartupParameters, which
 * runs generateConfigurationFiles: that copies the config files, patches server.xml (or a per-host
 * context file) and the jsp servlet in web.xml, and creates the scratch directory;
 * TomcatStartupParameters then builds the launch parameters. After a debugger attaches, a
 * JspDebugSupport is created for the same scratch directory and kept per module and configuration
 * until disconnect. Generated base directories are recorded and deleted when the component is
 * disposed.
 */
package com.intellij.j2ee.web.tomcat;

import com.intellij.j2ee.module.components.ModuleBuildProperties;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ApplicationComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.execution.CantRunException;
import com.intellij.openapi.execution.JavaParameters;
import com.intellij.openapi.j2ee.web.JspDebugSupport;
import com.intellij.openapi.j2ee.web.ServerRunner;
import com.intellij.openapi.j2ee.web.WebApplicationConfigurable;
import com.intellij.openapi.j2ee.web.WebServerIntegration;
import com.intellij.openapi.j2ee.web.WebServerRunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.sun.jdi.VirtualMachine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Subclasses supply the component name, display name and Tomcat version, and decide how JSP debug
 * support objects are created and destroyed.
 */
public abstract class TomcatIntegrationBase implements WebServerIntegration, ApplicationComponent {
  private static final Logger LOG = Logger.getInstance("#com.intellij.j2ee.web.tomcat.TomcatIntegration");

  public static final String CATALINA_CONFIG_DIRECTORY_NAME = "conf";
  public static final String CATALINA_WORK_DIRECTORY_NAME = "work";

  /**
   * Appended under the work directory to form the JSP scratch path, for example
   * "<base>/work/_scratchdir", used both for Tomcat's generated sources and for debug support.
   */
  private static final String SCRATCHDIR_NAME = "_scratchdir";
  private static final String SERVER_XML = "server.xml";
  private static final String WEB_XML = "web.xml";

  /**
   * Base directories created by generateConfigurationFiles; being a set, regenerating the same
   * module's directory records it once.
   */
  private Set myFilesToDeleteOnExit = new HashSet();
  /**
   * Holds one JspDebugSupport per (module, run configuration) pair between debugger connect and
   * disconnect.
   */
  private AppToDebugSupportMap myAppToDebugSupportMap = new AppToDebugSupportMap();

  /**
   * Text of the file operation in progress, such as "copy a to b", set before each copy, load and
   * write so the IOException dialog can say which step failed.
   */
  private String myCurrentAction = null;

  public abstract String getComponentName();
  public abstract String getName();

  public void initComponent() {
  }

  /**
   * Deletes only the directories that still exist, then clears the set so a second call has
   * nothing left to do.
   */
  public void disposeComponent() {
    for (Iterator iterator = myFilesToDeleteOnExit.iterator(); iterator.hasNext();) {
      File file = (File)iterator.next();
      if(file.exists()) Utils.delete(file);
    }

    myFilesToDeleteOnExit.clear();
  }

  // webserver integration API
  public JspDebugSupport getJspDebugSupport(final Module module, WebServerRunConfiguration serverConfiguration) {
    // The lookup builds a fresh key from the module and configuration, so it matches whatever
    // afterDebuggerConnect stored for an equal pair.
    LOG.assertTrue(
      serverConfiguration instanceof TomcatConfiguration,
      "Unknown server configuration " + serverConfiguration.getClass().getName());

    return myAppToDebugSupportMap.get(module, serverConfiguration);
  }

  public void beforeServerStart(Module module, WebServerRunConfiguration configuration) {}

  public boolean isServerLaunchSupported() {
    return true;
  }

  public void beforeDebuggerConnect(Module module, WebServerRunConfiguration configuration) {
  }

  /**
   * Rebuilds the same scratch path that configureWebXml wrote into the jsp servlet, so debug
   * support reads the sources Tomcat generates there; any exception is only logged at debug level
   * and no entry is stored, leaving getJspDebugSupport to return null.
   */
  public void afterDebuggerConnect(Module module, WebServerRunConfiguration configuration, VirtualMachine virtualMachine) {
    try {
      String generatedPath = getGeneratedFilesPath(getBaseDirectoryPath(module));

      JspDebugSupport jspDebugSupport = createJspDebugSupport(generatedPath, module, virtualMachine);

      myAppToDebugSupportMap.put(module, configuration, jspDebugSupport);

    } catch (Exception e) {
      LOG.debug(e);
    }
  }

  protected abstract void destroyJspDebugSupport(JspDebugSupport jspDebugSupport);

  protected abstract JspDebugSupport createJspDebugSupport(String generatedPath, Module module,
                                                   VirtualMachine virtualMachine);

  /**
   * Removes the map entry even when no support was found, so a later connect starts from an empty
   * slot.
   */
  public void afterDebuggerDisconnect(Module module, WebServerRunConfiguration configuration) {
    JspDebugSupport jspDebugSupport = getJspDebugSupport(module, configuration);
    if (jspDebugSupport != null) {
      destroyJspDebugSupport(jspDebugSupport);
    }
    myAppToDebugSupportMap.remove(module, configuration);
  }

  public void afterServerStop(Module module, WebServerRunConfiguration configuration) { }

  public void afterServerStart(Module module, WebServerRunConfiguration serverConfiguration) {
  }

  /**
   * A null result means there is no module, generation failed, or a dialog already reported the
   * problem, and the server is then not run.
   */
  public void startServer(Module module, WebServerRunConfiguration serverConfiguration, ServerRunner serverRunner) {
    JavaParameters startupParameters = getStartupParameters(module, serverConfiguration);
    if (startupParameters != null)
      serverRunner.run(startupParameters);
  }

  private JavaParameters getStartupParameters(final Module module, final WebServerRunConfiguration serverConfiguration) {
    if (module == null) return null;

    // A one-element array lets the anonymous Runnable hand its result back, since the enclosing
    // local must be final.
    final JavaParameters[] startupParameters = new JavaParameters[1];

    ApplicationManager.getApplication().runReadAction( new Runnable() {
      public void run() {
        LOG.assertTrue(serverConfiguration instanceof TomcatConfiguration, "Unknown server configuration");
        final TomcatConfiguration tomcatConfiguration = (TomcatConfiguration) serverConfiguration;
        LOG.assertTrue(tomcatConfiguration.TOMCAT_HOME != null, "Tomcat home directory is not configured");

        // Null here comes from getBaseDirectoryPath failing to resolve the canonical system path.
        final String baseDirectory = getBaseDirectoryPath(module);
        if (baseDirectory == null) {
          Messages.showMessageDialog("Can't run Tomcat server.\nCatalina home is not specified.", "Debugger Error", Messages.getErrorIcon());
          return;
        }
        // generateConfigurationFiles shows its own error dialogs, so a false result needs no
        // further message.
        boolean ok = generateConfigurationFiles(module, tomcatConfiguration, baseDirectory);
        if(!ok)
          startupParameters[0] = null;
        else
          try {
            startupParameters[0] = TomcatStartupParameters.createStartupParameters(
              module,
              tomcatConfiguration,
              tomcatConfiguration.MAIN_CLASS,
              tomcatConfiguration.TOMCAT_HOME,
              baseDirectory,
              getTomcatVersion());
          } catch (CantRunException e) {
            // The array slot stays null, so startServer does not launch anything.
            Messages.showMessageDialog("Can't run Tomcat server.\nReason : " + e.getReason(), "Debugger Error", Messages.getErrorIcon());
          }
      }
    });

    return startupParameters[0];
  }

  protected abstract String getTomcatVersion();

  public WebServerRunConfiguration createServerConfiguration() {
    return new TomcatConfiguration();
  }

  public Configurable createServerConfigurable(WebApplicationConfigurable appConfigurable, WebServerRunConfiguration configuration) {
    if(!(configuration instanceof TomcatConfiguration)) {
      LOG.assertTrue(false, "Cannot create configurable component for non-Tomcat configuration");
      return null;
    }

    return new TomcatConfigurable((TomcatConfiguration) configuration);
  }

  /**
   * The base directory is wiped before each run so files from an earlier run cannot survive, then
   * rebuilt from CONFIG_DIRECTORY. Every failure path shows a dialog and returns false; true is
   * returned only after both XML files are patched and the scratch directory exists.
   */
  private boolean generateConfigurationFiles(Module module, TomcatConfiguration serverConfiguration, String baseDirectory) {
    try {
      File baseDirFile = new File(baseDirectory.replace('/', File.separatorChar));
      if (baseDirFile.exists()) Utils.delete(baseDirFile);
      baseDirFile.mkdirs();

      File contextDir = new File(baseDirFile.getPath() + File.separatorChar + serverConfiguration.CONTEXT_PATH);
      contextDir.mkdirs();

      // Registered before any copying, so the directory is still removed on dispose if a later
      // step fails.
      myFilesToDeleteOnExit.add(baseDirFile);
      if (serverConfiguration.CONFIG_DIRECTORY != null && !"".equals(serverConfiguration.CONFIG_DIRECTORY)) {
        String sourceConfigDirectoryPath = serverConfiguration.CONFIG_DIRECTORY.replace('/', File.separatorChar);
        File sourceConfigsDirFile = new File(sourceConfigDirectoryPath);
        if (!sourceConfigsDirFile.isDirectory()) {
          Messages.showMessageDialog(sourceConfigsDirFile.getPath() + " does not exist.\nPlease update your Run configuration.", "Error", Messages.getErrorIcon());
          return false;
        }
        File files[] = sourceConfigsDirFile.listFiles();
        File targetConfigsDirFile = new File(baseDirFile.getPath() + File.separator + CATALINA_CONFIG_DIRECTORY_NAME);
        targetConfigsDirFile.mkdirs();

        // Only top-level files are copied; subdirectories are skipped here, and Catalina/localhost
        // is handled separately below.
        for(int idx = 0; idx < files.length; idx++) {
          File file = files[idx];
          if(file.isDirectory()) continue;

          String target = targetConfigsDirFile.getPath() + File.separator + file.getName();
          myCurrentAction = "copy " + file + " to " + target;
          Utils.copy(file, new File(target));
        }

        // Per-host context descriptors live under conf/Catalina/localhost; they are copied only
        // when the source has that directory.
        String relPath = File.separator + "Catalina" + File.separator + "localhost";
        File contextConfigsDirFile = new File(sourceConfigDirectoryPath + relPath);
        if(contextConfigsDirFile.exists()) {
          File targetContextDirFile = new File(targetConfigsDirFile + relPath);
          targetContextDirFile.mkdirs();

          File[] contextFiles = contextConfigsDirFile.listFiles();
          for(int idx = 0; idx < contextFiles.length; idx ++) {
            File file = contextFiles[idx];
            if(file.isDirectory()) continue;

            String target = targetContextDirFile.getPath() + File.separator + file.getName();
            myCurrentAction = "copy " + file + " to " + target;
            Utils.copy(file, new File(target));
          }
        }

        // Both XML steps work on the copies inside the base directory; the source directory path
        // is passed only for error messages.
        if(!configureServerXml(module, serverConfiguration, baseDirFile.getPath(), sourceConfigsDirFile.getPath())) return false;

        if(!configureWebXml(baseDirFile.getPath(), sourceConfigsDirFile.getPath())) return false;

        // Recomputes the base path from the module; it is the same value getStartupParameters
        // passed in as baseDirectory.
        String generatedPath = getGeneratedFilesPath(getBaseDirectoryPath(module));
        File generatedFilesDir = new File(generatedPath.replace('/', File.separatorChar));
        generatedFilesDir.mkdirs();

        return true;
      } else {
        Messages.showMessageDialog(
          "Path to config files not configured. Please update your Run configuration.", "Error", Messages.getErrorIcon()
        );
      }
    } catch(IOException e) {
      // myCurrentAction names the last operation started, which is the one that threw.
      Messages.showMessageDialog(
        "Cannot " + myCurrentAction + ".\n" + e.getMessage(),
        "Error",
        Messages.getErrorIcon()
      );
      if(LOG.isDebugEnabled()) LOG.debug(e);
    } catch(JDOMException e) {
      Messages.showMessageDialog(e.getMessage(), "Error", Messages.getErrorIcon());
      if(LOG.isDebugEnabled()) LOG.debug(e);
    }

    return false;
  }

  /**
   * Looks for the context in this order: a Context in server.xml whose path matches, then
   * conf/Catalina/localhost/<context>.xml, then a new Context added under the localhost Host. It
   * then points path and docBase at the module's deployment output, sets reloadable, and writes
   * the changed files back.
   */
  private boolean configureServerXml(
    Module module, TomcatConfiguration serverConfiguration, String baseDirectory,
    String sourceConfigDirectory
  ) throws JDOMException, IOException {
    String serverXmlPath = baseDirectory + File.separator + CATALINA_CONFIG_DIRECTORY_NAME + File.separator + SERVER_XML;
    myCurrentAction = "load " + serverXmlPath;

    Document serverXmlDocument = Utils.loadDocument(new File(serverXmlPath));

    if(serverXmlDocument == null) {
      Messages.showMessageDialog("Cannot find " + serverXmlPath + ".", "Error", Messages.getErrorIcon());
      return false;
    }

    String contextPath = serverConfiguration.CONTEXT_PATH;
    if(contextPath == null) {
      Messages.showMessageDialog("Context path for the web application not configured. Update your Run Configuration.", "Error", Messages.getErrorIcon());
      return false;
    }

    Element contextElement = findContextByPath(serverXmlDocument, contextPath);

    Document contextDocument = null;
    // Drops a leading slash so "/shop" maps to the descriptor file "shop.xml".
    String contextFile = contextPath.startsWith("/") ? contextPath.substring(1) : contextPath;

    String contextXmlPath =
      baseDirectory + File.separator + CATALINA_CONFIG_DIRECTORY_NAME + File.separator + "Catalina" + File.separator + "localhost" + File.separator +
      contextFile + ".xml";

    if(contextElement == null) {
      // A missing or unreadable descriptor is ignored, and the code falls through to creating a
      // Context under localhost.
      try { contextDocument = Utils.loadDocument(new File(contextXmlPath)); } catch (IOException e) { }
      if (contextDocument != null) contextElement = contextDocument.getRootElement();
    }

    if (contextElement == null) {
      Element localHost = findLocalHost(serverXmlDocument.getRootElement());
      if (localHost == null) {
        Messages.showMessageDialog(
          "Cannot create default web application context.\n" + sourceConfigDirectory + File.separator + "server.xml" + "\ndoes not contain virtual host 'localhost'.",
          "Error", Messages.getErrorIcon());
        return false;
      }

      // The new Context is appended as the last child of the localhost Host.
      contextElement = new Element("Context");
      localHost.addContent(contextElement);

      // appBase is resolved against the base directory and created so the Host's application
      // directory exists when Tomcat starts.
      String appBase = localHost.getAttributeValue("appBase");
      if (appBase != null) {
        File appDir = new File(baseDirectory + File.separatorChar + appBase);
        appDir.mkdirs();
      }
    }

    final String explodedPath = getDeploymentPath(module);
    if(explodedPath == null) {
      Messages.showMessageDialog(
        "Neither exploded directory nor jar file are configured for the web module.", "Error", Messages.getErrorIcon());
      return false;
    }

    // Runs as a write action because refreshAndFindFileByIoFile refreshes the virtual file system;
    // it yields null when nothing exists at the path.
    final VirtualFile rootDirectory = (VirtualFile)ApplicationManager.getApplication().runWriteAction(new Computable() {
      public Object compute() {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(explodedPath));
      }
    });

    if(rootDirectory == null) {
      Messages.showMessageDialog(explodedPath + " not found for the web module.", "Error", Messages.getErrorIcon());
      return false;
    }

    // These attributes go on whichever element was found, so a loaded descriptor's Context is
    // updated in contextDocument rather than in server.xml.
    contextElement.setAttribute("path", contextPath);
    contextElement.setAttribute("docBase", explodedPath.replace('/', File.separatorChar));
    contextElement.setAttribute("reloadable","true");

    myCurrentAction = "write " + serverXmlPath;
    // server.xml is written in every case, even when the Context came from the separate
    // descriptor.
    Utils.writeDocument(serverXmlDocument, serverXmlPath);

    if (contextDocument != null) {
      myCurrentAction = "write " + contextXmlPath;
      Utils.writeDocument(contextDocument, contextXmlPath);
    }
    return true;
  }

  /**
   * An enabled exploded directory wins over an enabled jar; null when the module has no build
   * properties or neither output is enabled.
   */
  private String getDeploymentPath(Module module) {
    ModuleBuildProperties buildProperties = ModuleBuildProperties.getModuleSpecificBuildComponentInstance(module, true);
    if(buildProperties == null) return null;
    if(buildProperties.isExplodedEnabled()) return buildProperties.getExplodedPath();
    if(buildProperties.isJarEnabled()) return buildProperties.getJarPath();
    return null;
  }

  /**
   * Needs conf/web.xml among the copied files and takes the first servlet whose servlet-name
   * equals "jsp" ignoring case. It then sets the four init parameters that keep generated sources,
   * send them to the scratch directory, and add debug info, and writes the file back.
   */
  private boolean configureWebXml(String baseDirectory, String sourceConfigDirectory) throws JDOMException, IOException {
    String webXmlPath = baseDirectory + File.separator + CATALINA_CONFIG_DIRECTORY_NAME + File.separator + WEB_XML;
    File file = new File(webXmlPath);
    if(!file.exists()) {
      String message = "Configuration file\n" + sourceConfigDirectory + File.separator + WEB_XML + "\n" +
                       "not found.";
      Messages.showMessageDialog(message, "Error", Messages.getErrorIcon());
      return false;
    }

    myCurrentAction = "load " + file.getPath();
    Document webXmlDocument = Utils.loadDocument(file);

    Element rootElement = webXmlDocument.getRootElement();
    List servlets = rootElement.getChildren("servlet");
    Element jspServlet = null;
    for (Iterator iterator = servlets.iterator(); iterator.hasNext();) {
      Element element = (Element)iterator.next();
      Element nameParam = element.getChild("servlet-name");
      if (nameParam != null && "jsp".equalsIgnoreCase(nameParam.getText())) {
        jspServlet = element;
        break;
      }
    }

    if(jspServlet == null) {
      String  message = "Cannot find configuration of 'jsp' built-in servlet in\n" +
                        sourceConfigDirectory + File.separator + WEB_XML + ".";
      Messages.showMessageDialog(message, "Error", Messages.getErrorIcon());
      return false;
    }

    setParameter(jspServlet, "keepgenerated", "true");
    // Same path afterDebuggerConnect later passes to createJspDebugSupport, written with platform
    // separators.
    setParameter(jspServlet, "scratchdir", getGeneratedFilesPath(baseDirectory).replace('/', File.separatorChar));
    setParameter(jspServlet, "classdebuginfo", "true");
    setParameter(jspServlet, "mappedfile", "true");

    myCurrentAction = "write " + webXmlPath;
    Utils.writeDocument(webXmlDocument, webXmlPath);
    return true;
  }

  /**
   * Reuses an existing init-param with this name, or creates one right after servlet-class; then
   * reuses or creates its param-value and replaces the text, so keepgenerated=false becomes true.
   */
  private void setParameter(Element servletNode, String parameterName, String parameterValue) {
    Element parameter = findParameter(servletNode, parameterName);

    if(parameter == null) {
      parameter = new Element("init-param");
      Element anchor = servletNode.getChild("servlet-class");
      // The web.xml servlet layout puts init-param after servlet-class, so the new parameter goes
      // directly after that element.
      insertChildAfter(servletNode, parameter, anchor);

      // param-name is added after insertion, which works because insertChildAfter places this
      // element itself, not a clone, into the new content list.
      Element name = new Element("param-name");
      parameter.addContent(name);
      name.setText(parameterName);
    }

    Element value = parameter.getChild("param-value");
    if(value == null) {
      value = new Element("param-value");
      parameter.addContent(value);
    }

    value.setText(parameterValue);
  }

  /**
   * Returns the first init-param whose param-name matches ignoring case, or null when none does.
   */
  private static Element findParameter(final Element servletNode, final String parameterName) {
    List parameters = servletNode.getChildren("init-param");
    Element parameter = null;

    for (Iterator iterator = parameters.iterator(); iterator.hasNext();) {
      Element param = (Element)iterator.next();
      Element name = param.getChild("param-name");
      if(name != null && parameterName.equalsIgnoreCase(name.getText())) {
        parameter = param;
        break;
      }
    }
    return parameter;
  }

  /**
   * Builds a fresh content list and swaps it in, placing child right after anchor. Every node,
   * comments too, is cloned because a JDOM node belongs to only one parent, and the originals are
   * still attached to parent while the list is built. anchor is matched against the original
   * nodes, not the clones.
   */
  private void insertChildAfter(Element parent, Object child, Object anchor) {
    List content = parent.getContent();
    List newContent = new ArrayList(content.size());
    for (Iterator iterator = content.iterator(); iterator.hasNext();) {
      Object o = iterator.next();
      newContent.add(((Content)o).clone());

      // child is added as is, not cloned, so callers keep a live reference to the attached node.
      if(anchor.equals(o)) newContent.add(child);
    }
    parent.setContent(newContent);
  }

  private Element findContextByPath(Document serverXmlDocument, String contextPath) {
    return findElementByAttr(serverXmlDocument.getRootElement(), "Context", "path", contextPath);
  }

  private Element findLocalHost(Element parentElement) {
    return findElementByAttr(parentElement, "Host", "name", "localhost");
  }

  /**
   * Depth-first, parent before children; the tag and attribute value are both compared ignoring
   * case, so Host name="LocalHost" matches, and the first match in document order is returned.
   */
  private Element findElementByAttr(
    Element parentElement, final String tagName, final String attrName, final String attrValue
  ) {
    if(tagName.equalsIgnoreCase(parentElement.getName())) {
      String path = parentElement.getAttributeValue(attrName);
      if(path != null && path.equalsIgnoreCase(attrValue)) return parentElement;
    }

    List children = parentElement.getChildren();
    for (Iterator iterator = children.iterator(); iterator.hasNext();) {
      Element child = (Element)iterator.next();
      Element elem = findElementByAttr(child, tagName, attrName, attrValue);
      if(elem != null) return elem;
    }
    return null;
  }

  /**
   * A null base path propagates as null instead of producing "null/work/_scratchdir".
   */
  private static String getGeneratedFilesPath(String baseDirectoryPath) {
    if(baseDirectoryPath == null) return null;
    return
        baseDirectoryPath +
        "/" + CATALINA_WORK_DIRECTORY_NAME +
        "/" + SCRATCHDIR_NAME;
  }

  /**
   * Builds "<canonical system path>/tomcat_<module name with spaces as underscores>_<hex hash of
   * module file path>" with forward slashes. The hash keeps apart modules that share a name, and
   * the same module always gets the same directory, so each run overwrites the previous one.
   */
  private static String getBaseDirectoryPath(final Module module) {
    return (String)ApplicationManager.getApplication().runReadAction(new Computable() {
      public Object compute() {
        try {
          String systemPath = new File(PathManager.getSystemPath()).getCanonicalPath();
          String moduleName = module.getName().replace(' ', '_');
          return systemPath.replace(File.separatorChar, '/') + "/tomcat_" + moduleName + "_" +
                 Integer.toHexString(module.getModuleFilePath().hashCode());
        } catch (IOException e) {
          LOG.error(e);
          return null;
        }
      }
    });
  }

  /**
   * Every call wraps its arguments in a new MapItem, so lookups depend entirely on MapItem's value
   * equality and hash.
   */
  private static class AppToDebugSupportMap {
    private Map myMap = new HashMap();

    private static class MapItem {
      public final Module module;
      public final WebServerRunConfiguration configuration;

      public MapItem(Module module, WebServerRunConfiguration configuration) {
        this.module = module;
        this.configuration = configuration;
      }

      /**
       * Two keys are equal when both the configuration and the module are equal.
       */
      public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MapItem)) return false;

        final MapItem mapItem = (MapItem)o;

        if (!configuration.equals(mapItem.configuration)) return false;
        if (!module.equals(mapItem.module)) return false;

        return true;
      }

      /**
       * The same fields as equals, combined with a multiplier of 29 so that keys with swapped
       * hashes differ.
       */
      public int hashCode() {
        int result;
        result = (module != null ? module.hashCode() : 0);
        result = 29 * result + configuration.hashCode();
        return result;
      }
    }

    public void put(Module module, WebServerRunConfiguration configuration, JspDebugSupport support) {
      myMap.put(new MapItem(module, configuration), support);
    }

    public JspDebugSupport get(Module module, WebServerRunConfiguration configuration) {
      return (JspDebugSupport) myMap.get(new MapItem(module, configuration));
    }

    public void remove(Module module, WebServerRunConfiguration configuration) {
      myMap.remove(new MapItem(module, configuration));
    }

  }
}
