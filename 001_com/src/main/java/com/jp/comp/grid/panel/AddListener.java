/*
 * Forwards each button press to addCondition on the panel given at construction, ignoring the
 * event's details.
 */
package com.jp.comp.grid.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button that calls the panel's addCondition. */
class AddListener implements ActionListener
{
    private final FilterConditionPanel panel;

    AddListener(FilterConditionPanel panel)
    { this.panel = panel; }

    public void actionPerformed(ActionEvent e)
    { panel.addCondition(); }
}
