// Stand-in for the host IDE: a Swing file chooser; cancel gives an empty array.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class FileChooser {
  public static VirtualFile[] chooseFiles(Component parent, FileChooserDescriptor descriptor, VirtualFile toSelect) {
    JFileChooser chooser = new JFileChooser(toSelect != null ? new File(toSelect.getPath()) : null);
    // Only the files, folders and multiple flags count here; the host's chooser also honours the
    // descriptor's jar options.
    chooser.setFileSelectionMode(!descriptor.myChooseFolders ? JFileChooser.FILES_ONLY
                                 : descriptor.myChooseFiles ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
    chooser.setMultiSelectionEnabled(descriptor.myChooseMultiple);
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return new VirtualFile[0];
    File[] files = descriptor.myChooseMultiple ? chooser.getSelectedFiles() : new File[]{chooser.getSelectedFile()};
    VirtualFile[] result = new VirtualFile[files.length];
    for (int i = 0; i < files.length; i++) result[i] = LocalFileSystem.getInstance().findFileByPath(files[i].getPath());
    return result;
  }
}
