package com.jp.comp.grid.filter;

import java.util.HashMap;
import java.util.Map;

/** The data types of a grid's columns and the viewers of their condition values. */
public class FilterSupport
{
    protected Map typesByColumn = new HashMap();
    protected Map typesByClass = new HashMap();
    protected Map viewersByType = new HashMap();

    /** Sets the data type of one column of the grid's model. */
    public void setDataType(int column, FilterDataType type)
    { typesByColumn.put(Integer.valueOf(column), type); }

    /** Sets the viewer of the values of a data type. */
    public void setFilterValueViewer(FilterDataType type, FilterValueViewer viewer)
    { viewersByType.put(type, viewer); }

    public FilterDataType getDataTypeByColumnType(int column)
    { return (FilterDataType)typesByColumn.get(Integer.valueOf(column)); }

    /** Returns the data type for a column class, made once for each class. */
    public FilterDataType getDataTypeByColumnType(Class columnClass)
    {
	FilterDataType type = (FilterDataType)typesByClass.get(columnClass);
	if (type == null)
	    typesByClass.put(columnClass, type = new FilterDataType(columnClass));
	return type;
    }

    public FilterValueViewer getFilterValueViewer(FilterDataType type, int operator, int column)
    { return (FilterValueViewer)viewersByType.get(type); }
}
