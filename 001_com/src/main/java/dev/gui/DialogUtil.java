package dev.gui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/** Shows components in modal dialogs. */
public class DialogUtil {

    /** Shows the component in an OK/Cancel dialog; returns 1 on OK, else 0. */
    public static int showDialog(Component parent, String title, JComponent content) {
        int option = JOptionPane.showConfirmDialog(parent, content, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        return option == JOptionPane.OK_OPTION ? 1 : 0;
    }
}
