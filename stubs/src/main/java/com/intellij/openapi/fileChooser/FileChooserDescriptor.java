// Stand-in for the host IDE: what a file chooser may choose.
package com.intellij.openapi.fileChooser;

public class FileChooserDescriptor {
  final boolean myChooseFiles;
  final boolean myChooseFolders;
  final boolean myChooseMultiple;

  public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars,
                               boolean chooseJarsAsFiles, boolean chooseJarContents, boolean chooseMultiple) {
    myChooseFiles = chooseFiles;
    myChooseFolders = chooseFolders;
    myChooseMultiple = chooseMultiple;
  }
}
