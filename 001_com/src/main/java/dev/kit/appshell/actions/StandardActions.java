/*
 * Gives edit, delete and new actions their text, a mnemonic and a single-key accelerator through
 * one shared setup method.
 */
package dev.kit.appshell.actions;

import dev.gui.actions.BasicAction;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/** Sets up the text and keys of the standard actions. */
public class StandardActions {

    public static void setupEdit(BasicAction action) {
        setup(action, "Edit", KeyEvent.VK_E, KeyEvent.VK_ENTER);
    }

    public static void setupDelete(BasicAction action) {
        setup(action, "Delete", KeyEvent.VK_D, KeyEvent.VK_DELETE);
    }

    public static void setupNew(BasicAction action) {
        setup(action, "New", KeyEvent.VK_N, KeyEvent.VK_INSERT);
    }

    private static void setup(BasicAction action, String text, int mnemonic, int key) {
        action.setText(text);
        // The mnemonic is stored boxed, because Action.MNEMONIC_KEY expects an Integer.
        action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonic));
        // Modifier mask 0 means the bare key, for example Delete without Ctrl or Shift.
        action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, 0));
    }
}
