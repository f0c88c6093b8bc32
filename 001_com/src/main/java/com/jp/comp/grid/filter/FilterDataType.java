package com.jp.comp.grid.filter;

/** The data type of a filtered column, by the class of its values. */
public class FilterDataType
{
    protected Class valueClass;

    public FilterDataType(Class valueClass)
    { this.valueClass = valueClass; }

    public Class getValueClass()
    { return valueClass; }
}
