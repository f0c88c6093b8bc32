/*
 * A text field that returns its empty value in place of empty text. It can override its minimum
 * and preferred widths while keeping the height Swing computes, using the width rule it shares
 * with JComboBoxEx.withWidth.
 */
package dev.gui;

import java.awt.Dimension;

import javax.swing.JTextField;

/** A text field with settable widths whose empty text gives its empty value. */
public class JTextFieldEx extends JTextField implements ValueField {
    /**
     * -1 means no override; any value of 0 or more replaces the width.
     */
    protected int minimumWidth = -1;
    protected int preferredWidth = -1;
    protected String emptyValue = "";

    public void setEmptyValue(String value) {
        emptyValue = value;
    }

    @Override
    public String getText() {
        String text = super.getText();
        // Example: with empty value "0", an empty field returns "0"; the default "" keeps the
        // usual behaviour.
        return text.length() == 0 ? emptyValue : text;
    }

    public void setMinimumWidth(int width) {
        minimumWidth = width;
    }

    public void setPreferredWidth(int width) {
        preferredWidth = width;
    }

    @Override
    public Dimension getMinimumSize() {
        return JComboBoxEx.withWidth(super.getMinimumSize(), minimumWidth);
    }

    @Override
    public Dimension getPreferredSize() {
        return JComboBoxEx.withWidth(super.getPreferredSize(), preferredWidth);
    }
}
