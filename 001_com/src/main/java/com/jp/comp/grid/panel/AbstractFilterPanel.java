package com.jp.comp.grid.panel;

import com.jp.comp.grid.FilterGrid;

import javax.swing.JPanel;

/** Base of the panels that edit the filter of a grid. */
public abstract class AbstractFilterPanel extends JPanel
{
    /** The grid whose filter is edited. */
    protected FilterGrid filterTypes;

    /** The operator a new condition starts with. */
    protected int conditionType;

    public void setGrid(FilterGrid grid)
    { filterTypes = grid; }
}
