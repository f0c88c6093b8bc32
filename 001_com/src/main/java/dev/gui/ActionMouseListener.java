/*
 * Turns a double click on a component into a call of an action. It first lets the action refresh
 * its enabled state through update, so a disabled action is skipped.
 */
package dev.gui;

import dev.gui.actions.BasicAction;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Performs an action on a double click. */
public class ActionMouseListener extends MouseAdapter {
    protected BasicAction action;

    public ActionMouseListener(BasicAction action) {
        this.action = action;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a click count of exactly two fires; a third rapid click reports 3 and does nothing.
        if (e.getClickCount() == 2) {
            action.update();
            if (action.isEnabled())
                action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
        }
    }
}
