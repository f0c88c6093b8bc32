package com.jp;

import java.awt.Font;

import javax.swing.JLabel;

/** AboutPanel's title label, in a bold font. */
class StatusLabel extends JLabel {
    StatusLabel(AboutPanel panel) {
        setFont(panel.getFont().deriveFont(Font.BOLD));
    }
}
