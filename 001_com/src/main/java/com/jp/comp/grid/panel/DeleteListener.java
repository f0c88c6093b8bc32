/*
 * Forwards every button press to the panel's deleteCondition, ignoring the event; the panel is
 * fixed at construction.
 */
package com.jp.comp.grid.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button that calls the panel's deleteCondition. */
class DeleteListener implements ActionListener
{
    private final FilterConditionPanel panel;

    DeleteListener(FilterConditionPanel panel)
    { this.panel = panel; }

    public void actionPerformed(ActionEvent e)
    { panel.deleteCondition(); }
}
