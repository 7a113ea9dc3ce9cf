// Stand-in for the host IDE: where a component goes in a GridLayoutManager.
package com.intellij.uiDesigner.core;

import java.awt.Dimension;

public class GridConstraints {
  public static final int FILL_NONE = 0;
  public static final int FILL_HORIZONTAL = 1;
  /** The anchor value of the west side. */
  public static final int ANCHOR_WEST = 8;

  final int myRow;
  final int myColumn;
  final int myRowSpan;
  final int myColSpan;
  final int myAnchor;
  final int myFill;

  public GridConstraints(int row, int column, int rowSpan, int colSpan, int anchor, int fill, int hSizePolicy,
                         int vSizePolicy, Dimension minimumSize, Dimension preferredSize, Dimension maximumSize) {
    myRow = row;
    myColumn = column;
    myRowSpan = rowSpan;
    myColSpan = colSpan;
    myAnchor = anchor;
    myFill = fill;
  }
}
