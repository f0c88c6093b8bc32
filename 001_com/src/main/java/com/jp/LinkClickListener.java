package com.jp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Hands a click on AboutPanel's help link to the panel. */
class LinkClickListener extends MouseAdapter {
    private final AboutPanel panel;

    LinkClickListener(AboutPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onLinkClicked(e);
    }
}
