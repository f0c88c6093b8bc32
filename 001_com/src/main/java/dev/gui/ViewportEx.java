package dev.gui;

import javax.swing.JViewport;

/** A viewport that fills its empty area with the background of its view. */
public class ViewportEx extends JViewport {

    @Override
    public void setView(java.awt.Component view) {
        super.setView(view);
        if (view != null)
            setBackground(view.getBackground());
    }
}
