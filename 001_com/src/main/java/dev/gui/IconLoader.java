package dev.gui;

import java.net.URL;

import javax.swing.ImageIcon;

/** Loads icons from class path resources. */
public class IconLoader {

    /** Loads the icon resource named relative to the class; null when there is none. */
    public static ImageIcon load(Class type, String name) {
        URL url = type.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }
}
