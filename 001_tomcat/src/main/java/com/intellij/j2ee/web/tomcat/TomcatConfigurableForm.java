/*
 * Builds and drives the Tomcat settings panel: Catalina home, config directory, context path, VM
 * parameters and a module classpath checkbox. The constructor lays out the widgets, and
 * createComponent must run before use because it wires the listeners. Typing a home directory
 * fills the config field with home plus conf until that field is changed another way. Every config
 * field change rereads server.xml there to refill the context path list. saveToConfiguration and
 * reset copy values between the widgets and a TomcatConfiguration, storing paths with '/'
 * separators.
 */
package com.intellij.j2ee.web.tomcat;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.roots.ui.multiModule.DialogBuilder;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.JScrollPane2;
import com.intellij.ui.TextFieldWithBrowseButton;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class TomcatConfigurableForm {
  private JPanel  myPanel;
  private TextFieldWithBrowseButton myHomeDirPanel;
  private TextFieldWithBrowseButton myConfigDirPanel;
  private JComboBox myCbContextPaths;
  private TextFieldWithBrowseButton myVmArgsPanel;
  private JCheckBox myCbIncludeModuleClasspath;
  /**
   * Set by every config field change and cleared after the home listener's own write and after
   * reset, so it stays true only after some other change, which stops automatic conf paths.
   */
  private boolean   myConfigDirModified;

  public TomcatConfigurableForm() {
    setupUI();
    myConfigDirModified = false;
  }

  public JComponent createComponent() {
    myVmArgsPanel.getButton().setIcon(IconLoader.getIcon("/actions/showViewer.png"));
    myVmArgsPanel.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        JTextArea textArea = new JTextArea(10, 50);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        // Sharing the field's Document makes dialog edits land in the field directly, so the
        // dialog only needs a close button.
        textArea.setDocument(myVmArgsPanel.getTextField().getDocument());
        final DialogBuilder builder = new DialogBuilder(myVmArgsPanel);
        final JScrollPane2 scrollPane = new JScrollPane2(textArea);
        builder.setDimensionServiceKey("EditParametersPopupWindow");
        builder.setCenterPanel(scrollPane);
        builder.setPreferedFocusComponent(scrollPane);
        builder.setTitle("VM parameters");
        builder.makeCloseButton();
        builder.show();
      }
    });
    // These listeners also fire for text set by reset, so loading a configuration derives the
    // config path and refills the context path list.
    myHomeDirPanel.getTextField().getDocument().addDocumentListener(new HomeFieldDocumentListener());
    myConfigDirPanel.getTextField().getDocument().addDocumentListener(new ConfigDirFieldDocumentListener());
    
    myHomeDirPanel.addActionListener(new ChooserAction() {
      protected String getDefaultDirectory() {
        return myHomeDirPanel.getText();
      }
      protected void setText(String path) {
        myHomeDirPanel.setText(path);
      }
    });
    
    myConfigDirPanel.addActionListener(new ChooserAction() {
      protected String getDefaultDirectory() {
        return myConfigDirPanel.getText();
      }
      protected void setText(String path) {
        myConfigDirPanel.setText(path);
      }
    });

    // Editable so a context path missing from server.xml can be typed; getSelectedContextPath
    // reads the editor text for that reason.
    myCbContextPaths.setEditable(true);

    return myPanel;
  }

  void saveToConfiguration(TomcatConfiguration configuration) {
    // Paths are trimmed and stored with '/' separators; reset converts them back to the platform
    // separator for display.
    configuration.TOMCAT_HOME = myHomeDirPanel.getTextField().getText().trim().replace(File.separatorChar, '/');
    configuration.CONFIG_DIRECTORY = myConfigDirPanel.getTextField().getText().trim().replace(File.separatorChar, '/');
    configuration.CONTEXT_PATH = getSelectedContextPath();
    configuration.VM_ARGUMENTS = myVmArgsPanel.getTextField().getText().trim();
    configuration.INCLUDE_MODULE_CLASSPATH = myCbIncludeModuleClasspath.isSelected();
  }

  public void reset(TomcatConfiguration configuration) {
    // Setting the home text fires the home listener, which may write home plus conf into the
    // config field; the next line then overwrites it with the stored directory, so this order
    // matters.
    myHomeDirPanel.getTextField().setText(configuration.TOMCAT_HOME != null? configuration.TOMCAT_HOME.replace('/', File.separatorChar) : "");
    myConfigDirPanel.getTextField().setText(configuration.CONFIG_DIRECTORY != null? configuration.CONFIG_DIRECTORY.replace('/', File.separatorChar) : "");
    // The config field write above set the flag through its listener; clearing it here lets later
    // home edits keep deriving the config path.
    myConfigDirModified = false;
    // Passing true appends the stored path when the current list lacks it, so it is still shown
    // and selected.
    setSelectedContextPath(configuration.CONTEXT_PATH, true);
    myVmArgsPanel.getTextField().setText(configuration.VM_ARGUMENTS);
    myCbIncludeModuleClasspath.setSelected(configuration.INCLUDE_MODULE_CLASSPATH);
  }
  
  private abstract class ChooserAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      final FileChooserDescriptor descriptor = new FileChooserDescriptor(false, true, false, false, false, false);
      final VirtualFile[] dftDir = new VirtualFile[1];
      // The lookup runs inside a write action because refreshAndFindFileByPath may refresh the
      // virtual file system; the one-element array carries its result out of the Runnable.
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        public void run() {
          dftDir[0] = LocalFileSystem.getInstance().refreshAndFindFileByPath(getDefaultDirectory().replace(File.separatorChar, '/'));
        }
      });

      final VirtualFile[] virtualFiles = FileChooser.chooseFiles(myPanel.getRootPane(), descriptor, dftDir[0]);
      if (virtualFiles.length == 1) {
        setText(virtualFiles[0].getPath().replace('/', File.separatorChar));
      }
    }
    
    protected abstract void setText(String path);
    
    protected abstract String getDefaultDirectory();
  }

  private class HomeFieldDocumentListener implements DocumentListener {
    public void insertUpdate(DocumentEvent e) {
      updateConfigurationField();
    }

    public void removeUpdate(DocumentEvent e) {
      updateConfigurationField();
    }

    public void changedUpdate(DocumentEvent e) {
      updateConfigurationField();
    }

    /**
     * Derives the config directory from home: /opt/tomcat and /opt/tomcat/ both give
     * /opt/tomcat/conf on a '/' platform, and an empty home gives the separator plus conf.
     */
    private void updateConfigurationField() {
      if (myConfigDirModified) {
        return;
      }
      String homeDir = myHomeDirPanel.getTextField().getText().trim().replace('/', File.separatorChar);
      if (homeDir.endsWith(File.separator)) {
        homeDir = homeDir + "conf";
      } 
      else {
        homeDir = homeDir + File.separator + "conf";
      }
      // This write fires the config listener, which sets the flag and reloads the context paths;
      // the next line clears the flag so this write is not taken as another change.
      myConfigDirPanel.getTextField().setText(homeDir);
      myConfigDirModified = false;
    }
  }

  private class ConfigDirFieldDocumentListener implements DocumentListener {
    public void insertUpdate(DocumentEvent e) {
      handleModification();
    }

    public void removeUpdate(DocumentEvent e) {
      handleModification();
    }

    public void changedUpdate(DocumentEvent e) {
      handleModification();
    }

    /**
     * Runs on every document change, so each keystroke in the config field rereads server.xml from
     * the directory typed so far.
     */
    private void handleModification() {
      myConfigDirModified = true;
      updateContextPaths(myConfigDirPanel.getTextField().getText().trim());
    }
  }

  private String getSelectedContextPath() {
    // Reads the editor rather than the selected item so typed text not in the list is returned;
    // null becomes an empty string.
    final String item = (String)myCbContextPaths.getEditor().getItem();
    return item != null? item : "";
  }

  /**
   * Selects the first entry equal to the path; if none matches and addIfNotFound is true, appends
   * the path and selects it, otherwise leaves the selection alone.
   */
  private void setSelectedContextPath(final String contextPath, boolean addIfNotFound) {
    final int itemCount = myCbContextPaths.getItemCount();
    for (int idx = 0; idx < itemCount; idx++) {
      final String path = (String)myCbContextPaths.getItemAt(idx);
      if (contextPath.equals(path)) {
        myCbContextPaths.setSelectedIndex(idx);
        return;
      }
    }
    if (addIfNotFound) {
      myCbContextPaths.addItem(contextPath);
      myCbContextPaths.setSelectedItem(contextPath);
    }
  }
  
  private void updateContextPaths(String configsDir) {
    // Captured before the list is cleared so the current choice can be restored after the reload.
    final String selectedContextPath = getSelectedContextPath();
    myCbContextPaths.removeAllItems();

    String serverXmlPath = configsDir.replace('/', File.separatorChar);
    // Appends server.xml with exactly one separator: conf and conf/ both give conf/server.xml on a
    // '/' platform.
    if (!serverXmlPath.endsWith(File.separator)) {
      serverXmlPath = serverXmlPath + File.separator + "server.xml";
    }
    else {
      serverXmlPath += "server.xml";
    }
    
    File serverXmlFile = new File(serverXmlPath);
    try {
      if (serverXmlFile.exists()) {
        Document document = Utils.loadDocument(serverXmlFile);
        final String[] contextPaths = getConfiguredContextPaths(document);
        for (int idx = 0; idx < contextPaths.length; idx++) {
          myCbContextPaths.addItem(contextPaths[idx]);
        }
      }
    }
    catch (JDOMException e) {
      // ignore
    }
    catch (IOException e) {
      // ignore
    }
    finally {
      // Runs whether or not server.xml exists or parses, so the previous context path is put back
      // into the list and selected.
      setSelectedContextPath(selectedContextPath, true);
    }
  }

  private static String[] getConfiguredContextPaths(Document serverXml) {
    final List paths = new ArrayList();
    Element rootElement = serverXml.getRootElement();
    List children = rootElement.getChildren();
    for (Iterator it = children.iterator(); it.hasNext();) {
      final Element element = (Element)it.next();
      processElement(element, paths);
    }
    return (String[])paths.toArray(new String[paths.size()]);
  }
  
  /**
   * Descends only from Server, Service, Engine and Host into their Service, Engine, Host and
   * Context children, matching the current element's name ignoring case, and records each Context
   * path attribute. Contexts without a path and every other element add nothing. Example: a
   * Service holding Engine, Host and Context path="/app" yields "/app".
   */
  private static void processElement(Element element, List paths) {
    final String name = element.getName();
    if ("Context".equalsIgnoreCase(name)) {
      final String path = element.getAttributeValue("path");
      if (path != null) {
        paths.add(path);
      }
      return;
    }
    List childrenToProcess = null; 
    if (name.equalsIgnoreCase("Server")) {
      childrenToProcess = element.getChildren("Service"); 
    }
    else if (name.equalsIgnoreCase("Service")) {
      childrenToProcess = element.getChildren("Engine");    
    }
    else if (name.equalsIgnoreCase("Engine")) {
      childrenToProcess = element.getChildren("Host");    
    }
    else if (name.equalsIgnoreCase("Host")) {
      childrenToProcess = element.getChildren("Context");    
    }
    if (childrenToProcess != null) {
      for (Iterator it = childrenToProcess.iterator(); it.hasNext();) {
        final Element child = (Element)it.next();
        processElement(child, paths);
      }
    }
  }

  /**
   * Lays the nine components out one per row in a single-column grid, each label directly above
   * its widget; the constructor calls it so every field exists before createComponent.
   */
  private void setupUI() {
      myPanel = new JPanel();
      myPanel.setLayout(new GridLayoutManager(9, 1, new Insets(0, 0, 0, 0), -1, -1));
      JLabel homeDirLabel = new JLabel();
      homeDirLabel.setText("Catalina home:");
      myPanel.add(homeDirLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
      myHomeDirPanel = new TextFieldWithBrowseButton();
      myPanel.add(myHomeDirPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 6, 0, null, new Dimension(150, -1), null));
      JLabel configDirLabel = new JLabel();
      configDirLabel.setText("Path to Catalina configs:");
      myPanel.add(configDirLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
      myConfigDirPanel = new TextFieldWithBrowseButton();
      myPanel.add(myConfigDirPanel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 6, 0, null, new Dimension(150, -1), null));
      JLabel contextPathLabel = new JLabel();
      contextPathLabel.setText("Application context path:");
      myPanel.add(contextPathLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
      myCbContextPaths = new JComboBox();
      myPanel.add(myCbContextPaths, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 2, 0, null, null, null));
      JLabel vmArgsLabel = new JLabel();
      vmArgsLabel.setText("VM parameters:");
      myPanel.add(vmArgsLabel, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
      myVmArgsPanel = new TextFieldWithBrowseButton();
      myPanel.add(myVmArgsPanel, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 6, 0, null, new Dimension(150, -1), null));
      myCbIncludeModuleClasspath = new JCheckBox();
      myCbIncludeModuleClasspath.setText("Include module classpath");
      myPanel.add(myCbIncludeModuleClasspath, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 3, 0, null, null, null));
  }

}
