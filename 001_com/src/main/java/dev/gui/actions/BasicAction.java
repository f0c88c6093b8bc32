package dev.gui.actions;

import javax.swing.AbstractAction;

/** An action with settable text and description, and a hook to update its state. */
public abstract class BasicAction extends AbstractAction {
    public static boolean flag;
    public static boolean trackingEnabled;

    public void setText(String text) {
        putValue(NAME, text);
    }

    public void setDescription(String description) {
        putValue(SHORT_DESCRIPTION, description);
    }

    /** Called before the action is shown, to update its enabled state. */
    public void update() {
    }
}
