package com.jp.comp.grid.panel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The key binding that calls the panel's editCondition. */
class EditAction extends AbstractAction
{
    private final FilterConditionPanel panel;

    EditAction(FilterConditionPanel panel)
    { this.panel = panel; }

    public void actionPerformed(ActionEvent e)
    { panel.editCondition(); }
}
