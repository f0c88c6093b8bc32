package dev.gui;

import java.awt.Dimension;

import javax.swing.JComboBox;

/** A combobox whose minimum and preferred widths can be set apart from its height. */
public class JComboBoxEx extends JComboBox {
    protected int minimumWidth = -1;
    protected int preferredWidth = -1;

    public JComboBoxEx(Object[] items) {
        super(items);
    }

    public void setMinimumWidth(int width) {
        minimumWidth = width;
    }

    public void setPreferredWidth(int width) {
        preferredWidth = width;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        if (minimumWidth >= 0)
            size.width = minimumWidth;
        return size;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (preferredWidth >= 0)
            size.width = preferredWidth;
        return size;
    }
}
