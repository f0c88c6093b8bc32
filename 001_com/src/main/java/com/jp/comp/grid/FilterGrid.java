package com.jp.comp.grid;

import com.jp.comp.grid.filter.FilterSupport;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** A table whose rows can be filtered by conditions on its columns. */
public class FilterGrid extends JTable
{
    protected FilterSupport filterSupport = new FilterSupport();

    public FilterGrid(TableModel model)
    { super(model); }

    public FilterSupport getFilterSupport()
    { return filterSupport; }

    public TableModel getTableModel()
    { return getModel(); }
}
