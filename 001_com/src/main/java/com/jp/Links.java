package com.jp;

import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

/** Opens links in the desktop's browser and asks the user before an action on a link. */
public class Links {
    public static boolean altMode;

    /** Opens the url in the browser; shows the url in a message when that cannot be done. */
    public static void open(Component parent, String title, String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(parent, url, title, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /** Asks a yes/no question about the url; returns true on yes. */
    public static boolean confirm(Component parent, String title, String url) {
        return JOptionPane.showConfirmDialog(parent, url, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}
