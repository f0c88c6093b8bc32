package dev.kit.appshell.actions;

import java.util.ArrayList;
import java.util.List;

/** A group of actions and groups in a menu: shown as a sub-menu when it is a popup, else inline. */
public class ActionGroup {
    protected String text;
    protected int mnemonic;
    protected boolean popup;
    protected List items = new ArrayList();

    public ActionGroup() {
    }

    public ActionGroup(String text, int mnemonic) {
        this.text = text;
        this.mnemonic = mnemonic;
    }

    public void add(Object item) {
        items.add(item);
    }

    public List getItems() {
        return items;
    }

    public boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public String getText() {
        return text;
    }

    public int getMnemonic() {
        return mnemonic;
    }
}
