package com.jp;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/** AboutPanel's read-only url, shown without a border on the panel's background. */
class UrlField extends JTextField {
    UrlField(AboutPanel panel) {
        setBorder(BorderFactory.createEmptyBorder());
        setBackground(panel.getBackground());
    }
}
