package com.jp;

import javax.swing.JTextArea;

/** AboutPanel's description text, on the panel's background. */
class DescriptionArea extends JTextArea {
    DescriptionArea(AboutPanel panel) {
        setBackground(panel.getBackground());
    }
}
