// Stand-in for the host IDE: puts each component in its grid cell, on a GridBagLayout; fields
// that fill horizontally stretch across, and the rows keep to the top.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class GridLayoutManager extends GridBagLayout {
  private final int myRowCount;
  private final Insets myCellInsets;

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
    myRowCount = rowCount;
    myCellInsets = new Insets(Math.max(vGap, 2), 0, 0, Math.max(hGap, 4));
  }

  public void addLayoutComponent(Component component, Object constraints) {
    GridConstraints grid = (GridConstraints)constraints;
    GridBagConstraints bag = new GridBagConstraints();
    bag.gridx = grid.myColumn;
    bag.gridy = grid.myRow;
    bag.gridwidth = grid.myColSpan;
    bag.gridheight = grid.myRowSpan;
    bag.anchor = grid.myAnchor == GridConstraints.ANCHOR_WEST ? GridBagConstraints.NORTHWEST : GridBagConstraints.NORTH;
    bag.fill = grid.myFill == GridConstraints.FILL_HORIZONTAL ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
    bag.weightx = 1;
    bag.weighty = grid.myRow == myRowCount - 1 ? 1 : 0;
    bag.insets = myCellInsets;
    super.addLayoutComponent(component, bag);
  }
}
