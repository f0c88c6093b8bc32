/*
 * Passes FilterConditionPanel.MOVE_UP to the panel's moveCondition on every press; a separate
 * listener class handles the other direction.
 */
package com.jp.comp.grid.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button that moves the selected condition (MOVE_UP). */
class MoveUpListener implements ActionListener
{
    private final FilterConditionPanel panel;

    MoveUpListener(FilterConditionPanel panel)
    { this.panel = panel; }

    public void actionPerformed(ActionEvent e)
    { panel.moveCondition(FilterConditionPanel.MOVE_UP); }
}
