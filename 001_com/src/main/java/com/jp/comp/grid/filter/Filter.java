package com.jp.comp.grid.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A grid filter: its conditions, which must all or any match. */
public class Filter implements Serializable
{
    protected List conditions = new ArrayList();
    protected boolean matchAll = true;

    public List getConditions()
    { return conditions; }

    public void setConditions(List conditions)
    { this.conditions = conditions; }

    public boolean isMatchAll()
    { return matchAll; }

    public void setMatchAll(boolean matchAll)
    { this.matchAll = matchAll; }
}
