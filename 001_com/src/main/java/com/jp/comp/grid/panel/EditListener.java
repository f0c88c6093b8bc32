/*
 * Forwards each press of its button to editCondition on the panel passed to the constructor; the
 * event itself is not read.
 */
package com.jp.comp.grid.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button that calls the panel's editCondition. */
class EditListener implements ActionListener
{
    private final FilterConditionPanel panel;

    EditListener(FilterConditionPanel panel)
    { this.panel = panel; }

    public void actionPerformed(ActionEvent e)
    { panel.editCondition(); }
}
