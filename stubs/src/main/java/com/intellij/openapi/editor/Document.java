// Stand-in for the host IDE: a text with its lines, counted from 0.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Document {
  private final String myText;
  /** The offset at which each line starts. */
  private final List myLineStarts = new ArrayList();

  Document(String text) {
    myText = text;
    myLineStarts.add(Integer.valueOf(0));
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') myLineStarts.add(Integer.valueOf(i + 1));
    }
  }

  /** The last line that starts at or before the offset. */
  public int getLineNumber(int offset) {
    int found = Collections.binarySearch(myLineStarts, Integer.valueOf(offset));
    return found >= 0 ? found : -found - 2;
  }

  public int getLineStartOffset(int line) {
    return ((Integer)myLineStarts.get(line)).intValue();
  }

  public int getLineEndOffset(int line) {
    if (line + 1 >= myLineStarts.size()) return myText.length();
    int end = getLineStartOffset(line + 1) - 1;
    return end > 0 && myText.charAt(end - 1) == '\r' ? end - 1 : end;
  }
}
