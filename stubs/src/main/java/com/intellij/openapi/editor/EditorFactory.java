// Stand-in for the host IDE: makes documents over text.
package com.intellij.openapi.editor;

public class EditorFactory {
  private static final EditorFactory ourInstance = new EditorFactory();

  public static EditorFactory getInstance() {
    return ourInstance;
  }

  public Document createDocument(String text) {
    return new Document(text);
  }
}
