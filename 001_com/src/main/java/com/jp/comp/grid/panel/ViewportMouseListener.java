package com.jp.comp.grid.panel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on the empty part of the condition table adds a condition. */
class ViewportMouseListener extends MouseAdapter
{
    private final FilterConditionPanel panel;

    ViewportMouseListener(FilterConditionPanel panel)
    { this.panel = panel; }

    public void mouseClicked(MouseEvent e)
    {
	if (e.getClickCount() == 2)
	    panel.addCondition();
    }
}
