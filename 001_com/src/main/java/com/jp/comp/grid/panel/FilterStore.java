package com.jp.comp.grid.panel;

import com.jp.comp.grid.filter.Filter;

/** Holds the filter that the filter panels load and save. */
public class FilterStore
{
    private static Filter filter = new Filter();

    public static Filter getFilter()
    { return filter; }

    public static void setFilter(Filter value)
    { filter = value; }
}
