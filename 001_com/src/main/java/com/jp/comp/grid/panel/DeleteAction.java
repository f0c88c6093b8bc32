package com.jp.comp.grid.panel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The key binding that calls the panel's deleteCondition. */
class DeleteAction extends AbstractAction
{
    private final FilterConditionPanel panel;

    DeleteAction(FilterConditionPanel panel)
    { this.panel = panel; }

    public void actionPerformed(ActionEvent e)
    { panel.deleteCondition(); }
}
