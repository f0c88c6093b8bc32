package dev.gui;

/** A field whose empty text stands for a configurable value. */
public interface ValueField {

    /** Sets the value that the field's text gives while the field is empty. */
    void setEmptyValue(String value);
}
