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
        return withWidth(super.getMinimumSize(), minimumWidth);
    }

    @Override
    public Dimension getPreferredSize() {
        return withWidth(super.getPreferredSize(), preferredWidth);
    }

    /** Returns the size with the width set, when one is (not negative). */
    static Dimension withWidth(Dimension size, int width) {
        if (width >= 0)
            size.width = width;
        return size;
    }
}
