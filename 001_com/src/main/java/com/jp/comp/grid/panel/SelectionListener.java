package com.jp.comp.grid.panel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Updates the panel's buttons when the selected condition changes. */
class SelectionListener implements ListSelectionListener
{
    private final FilterConditionPanel panel;

    SelectionListener(FilterConditionPanel panel)
    { this.panel = panel; }

    public void valueChanged(ListSelectionEvent e)
    { panel.updateButtonStates(); }
}
