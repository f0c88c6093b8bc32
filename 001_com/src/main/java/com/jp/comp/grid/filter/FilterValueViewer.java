package com.jp.comp.grid.filter;

import java.text.Format;

/** Shows a condition's value as text, through a format when one is given. */
public class FilterValueViewer
{
    protected Format format;

    public FilterValueViewer(Format format)
    { this.format = format; }

    public Object getValue(Object value)
    { return (format == null || value == null) ? value : format.format(value); }
}
