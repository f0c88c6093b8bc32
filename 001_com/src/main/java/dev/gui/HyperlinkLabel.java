/*
 * A label that swaps its foreground colour when the mouse enters and leaves, and passes its text
 * and url to Links.open on a click. The colours live in fields shared by the anonymous listener
 * and the setters. normalColor is captured on each enter, so a colour set between hovers is the
 * one restored.
 */
package dev.gui;

import com.jp.Links;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/** A label that shows a link: it takes the hover colour under the mouse and opens its url on a click. */
public class HyperlinkLabel extends JLabel {
    protected String url;
    protected Color hoverColor;
    protected Color normalColor;

    public HyperlinkLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // The current colour is saved on every entry, even when no hover colour is set, so
                // exit puts back what was shown before.
                normalColor = getForeground();
                if (hoverColor != null && isEnabled())
                    setForeground(hoverColor);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (normalColor != null)
                    setForeground(normalColor);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A disabled label, or one without a url, ignores clicks.
                if (url != null && isEnabled())
                    Links.open(HyperlinkLabel.this, getText(), url);
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHoverColor(Color hoverColor) {
        this.hoverColor = hoverColor;
    }
}
