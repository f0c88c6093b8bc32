/*
 * Builds a Swing form of labeled text fields plus state and country combo boxes, copies its
 * contents to and from a ContactInfo, and checks them before they are used. initLayout places
 * everything on an eight-row grid and registers this panel as document listener and action
 * listener, so typing or a combo selection reaches setChanged, which fires one property change per
 * false/true transition. validateInput checks the fields roughly row by row (fldRow1 is never
 * checked), shows an error dialog for a failed check and moves focus to that field. Label texts,
 * mnemonics and messages come from a resource bundle through entries of the static keys table. The
 * static mode, shared by every instance, decides in several methods whether a sequence of checks
 * or a loop stops early.
 */
package com.jp.comp;

import dev.gui.JTextFieldEx;
import dev.gui.actions.BasicAction;
import dev.gui.combo.CountryCombobox;
import dev.gui.combo.StateCombobox;
import dev.gui.ValueField;
import dev.util.StringUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RegistrationPanel
extends JPanel
implements DocumentListener, ActionListener {
    /**
     * Static, so the lookup runs once at class initialization; if it throws there, the class fails
     * to initialize and no panel can be built.
     */
    static ResourceBundle bundle = ResourceBundle.getBundle(decode(unmask("")));
    GridBagLayout layout = new GridBagLayout();
    JLabel lblRow0 = new JLabel();
    JTextFieldEx fldRow0 = new JTextFieldEx();
    JLabel lblRow0Right = new JLabel();
    JTextFieldEx fldRow0Right = new JTextFieldEx();
    JLabel lblRow1 = new JLabel();
    JTextFieldEx fldRow1 = new JTextFieldEx();
    JLabel lblRow1Right = new JLabel();
    JTextFieldEx fldRow1Right = new JTextFieldEx();
    JLabel lblRow2 = new JLabel();
    JTextFieldEx fldRow2 = new JTextFieldEx();
    JLabel lblRow3 = new JLabel();
    JTextFieldEx fldRow3 = new JTextFieldEx();
    JLabel lblStateRight = new JLabel();
    JLabel lblCountryRight = new JLabel();
    CountryCombobox countryCombo = new CountryCombobox();
    JLabel lblRow5 = new JLabel();
    JTextFieldEx fldRow5 = new JTextFieldEx();
    JLabel lblRow7 = new JLabel();
    JTextFieldEx fldRow7 = new JTextFieldEx();
    JLabel lblRow6 = new JLabel();
    JTextFieldEx fldRow6 = new JTextFieldEx();
    StateCombobox stateCombo = new StateCombobox();
    /**
     * Field that the most recent failed check pointed at; restoreFocus sends focus back to it.
     */
    protected JComponent focusComponent;
    protected boolean editable = true;
    /**
     * Only setChanged writes this, which keeps it in step with the property change events.
     */
    protected boolean changed = false;
    JLabel lblConfirm = new JLabel();
    JTextFieldEx fldConfirm = new JTextFieldEx();
    /**
     * False by default, matching the confirm label and field that initLayout hides.
     */
    protected boolean confirmRequired = false;
    /**
     * Static and public, so one value is shared by all panels; validateInput, validateEmail,
     * getDialogTitle and setEditable read it once at entry to pick stop-early or keep-going
     * behaviour.
     */
    public static int mode;

    /**
     * Any exception from initLayout, such as a missing bundle key or an empty mnemonic string, is
     * only printed; the panel keeps whatever was added before the failure and setEditable is
     * skipped.
     */
    public RegistrationPanel() {
        try {
            this.initLayout();
            this.setEditable(true);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void initLayout() throws Exception {
        // fldConfirm gets no document listener, so typing in the confirm field never marks the
        // panel changed.
        this.fldRow5.getDocument().addDocumentListener(this);
        this.fldRow6.getDocument().addDocumentListener(this);
        this.fldRow1Right.getDocument().addDocumentListener(this);
        this.fldRow3.getDocument().addDocumentListener(this);
        this.fldRow0.getDocument().addDocumentListener(this);
        this.fldRow0Right.getDocument().addDocumentListener(this);
        this.fldRow2.getDocument().addDocumentListener(this);
        this.fldRow1.getDocument().addDocumentListener(this);
        this.fldRow7.getDocument().addDocumentListener(this);
        // Both combos report selections through actionPerformed, which marks the panel changed.
        this.countryCombo.addActionListener(this);
        this.stateCombo.addActionListener(this);
        // Each mnemonic is the first character of a bundle string, so an empty bundle value throws
        // StringIndexOutOfBoundsException here.
        this.lblCountryRight.setDisplayedMnemonic(bundle.getString(keys[20]).charAt(0));
        this.lblCountryRight.setLabelFor(this.countryCombo);
        this.lblStateRight.setDisplayedMnemonic(bundle.getString(keys[19]).charAt(0));
        this.lblStateRight.setLabelFor(this.stateCombo);
        // Minimum and preferred widths are set together so the layout cannot shrink these controls
        // below the preferred size.
        this.stateCombo.setMinimumWidth(70);
        this.stateCombo.setPreferredWidth(70);
        this.lblRow6.setDisplayedMnemonic(bundle.getString(keys[16]).charAt(0));
        this.lblRow6.setLabelFor(this.fldRow6);
        this.lblRow7.setDisplayedMnemonic(bundle.getString(keys[8]).charAt(0));
        this.lblRow7.setLabelFor(this.fldRow7);
        this.lblRow5.setDisplayedMnemonic(bundle.getString(keys[3]).charAt(0));
        this.lblRow5.setLabelFor(this.fldRow5);
        this.lblRow3.setDisplayedMnemonic(bundle.getString(keys[10]).charAt(0));
        this.lblRow3.setLabelFor(this.fldRow3);
        this.lblRow2.setDisplayedMnemonic(bundle.getString(keys[22]).charAt(0));
        this.lblRow2.setLabelFor(this.fldRow2);
        this.lblRow1Right.setDisplayedMnemonic(bundle.getString(keys[9]).charAt(0));
        this.lblRow1Right.setLabelFor(this.fldRow1Right);
        this.lblRow1.setDisplayedMnemonic(bundle.getString(keys[21]).charAt(0));
        this.lblRow1.setLabelFor(this.fldRow1);
        this.lblRow0Right.setDisplayedMnemonic(bundle.getString(keys[11]).charAt(0));
        this.lblRow0Right.setLabelFor(this.fldRow0Right);
        this.lblRow0.setDisplayedMnemonic(bundle.getString(keys[7]).charAt(0));
        this.lblRow0.setLabelFor(this.fldRow0);
        this.lblRow0.setText(bundle.getString(keys[5]));
        this.setLayout(this.layout);
        this.lblRow0Right.setText(bundle.getString(keys[15]));
        this.fldRow0.setText("");
        this.fldRow0.setMinimumWidth(100);
        this.fldRow0.setPreferredWidth(100);
        this.fldRow0Right.setText("");
        this.lblRow1.setText(bundle.getString(keys[13]));
        this.fldRow1.setPreferredWidth(100);
        this.fldRow1.setMinimumWidth(100);
        this.fldRow1.setText("");
        this.lblRow1Right.setText(bundle.getString(keys[23]));
        this.fldRow1Right.setText("");
        this.lblRow2.setText(bundle.getString(keys[24]));
        this.lblRow3.setText(bundle.getString(keys[14]));
        this.fldRow2.setText("");
        this.fldRow3.setText("");
        this.lblStateRight.setText(bundle.getString(keys[4]));
        this.lblCountryRight.setText(bundle.getString(keys[6]));
        this.lblRow5.setText(bundle.getString(keys[18]));
        this.fldRow5.setText("");
        this.lblRow7.setText(bundle.getString(keys[17]));
        this.fldRow7.setText("");
        this.fldRow7.setMinimumWidth(70);
        this.fldRow7.setPreferredWidth(70);
        this.lblRow6.setText(bundle.getString(keys[12]));
        this.fldRow6.setText("");
        this.fldRow6.setMinimumWidth(100);
        this.fldRow6.setPreferredWidth(100);
        this.countryCombo.setPreferredWidth(150);
        this.lblConfirm.setVisible(false);
        // Unlike the other labels, the confirm label uses a fixed 'C' mnemonic and takes its text
        // straight from the keys table rather than from the bundle.
        this.lblConfirm.setDisplayedMnemonic('C');
        this.lblConfirm.setLabelFor(this.fldConfirm);
        this.lblConfirm.setText(keys[25]);
        this.fldConfirm.setVisible(false);
        // Column 0 holds the left labels, column 1 the left fields, column 2 the right labels and
        // column 3 the right fields and combos; row 4 is kept for the hidden confirm pair.
        this.add(this.lblRow0, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(this.lblRow1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(this.lblRow2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(this.lblRow3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(this.lblRow7, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(this.lblRow6, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(this.lblConfirm, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(this.lblRow5, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(this.fldRow0, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(this.fldRow1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(this.fldRow7, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // weightx 1.0 sends extra horizontal space to column 3, and HORIZONTAL fill lets these
        // fields stretch into it.
        this.add(this.fldRow0Right, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(this.fldRow1Right, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(this.stateCombo, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        // gridwidth 3 makes this field span columns 1 through 3, the full width right of its
        // label; rows 3, 4 and 5 do the same.
        this.add(this.fldRow2, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(this.fldRow3, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(this.fldConfirm, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(this.fldRow5, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(this.countryCombo, new GridBagConstraints(3, 7, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        this.add(this.fldRow6, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // The left inset of 10 instead of 5 separates the right-hand labels from the fields in
        // column 1.
        this.add(this.lblRow0Right, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(this.lblRow1Right, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(this.lblStateRight, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(this.lblCountryRight, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    }

    /**
     * fldRow3 is loaded from the email property, and the order of steps matters because the
     * country choice decides whether the state combo may keep a value.
     */
    public void setValues(dev.entities.ContactInfo info) {
        int n = mode;
        // These setText calls edit the documents that this panel listens to, so loading values can
        // itself mark the panel changed.
        this.fldRow0.setText(info.getRow0());
        this.fldRow0Right.setText(info.getRow0Right());
        this.fldRow1.setText(info.getRow1());
        this.fldRow1Right.setText(info.getRow1Right());
        this.fldRow2.setText(info.getRow2());
        this.fldRow3.setText(info.getEmail());
        this.fldRow5.setText(info.getRow5());
        this.fldRow6.setText(info.getRow6());
        this.fldRow7.setText(info.getRow7());
        // State is set before the country; updateStateEnabled then clears it again if the loaded
        // country does not enable the state combo.
        this.stateCombo.setSelectedItem(info.getState());
        this.countryCombo.selectCountry(info.getCountry());
        this.updateStateEnabled();
        if (n != 0) {
            BasicAction.flag = !BasicAction.flag;
        }
    }

    /**
     * Copies every visible field except fldConfirm into info; state comes back null whenever
     * updateStateEnabled has disabled and cleared the state combo.
     */
    public void getValues(dev.entities.ContactInfo info) {
        int n = mode;
        info.setRow0(this.fldRow0.getText());
        info.setRow0Right(this.fldRow0Right.getText());
        info.setRow1(this.fldRow1.getText());
        info.setRow1Right(this.fldRow1Right.getText());
        info.setRow2(this.fldRow2.getText());
        info.setEmail(this.fldRow3.getText());
        info.setRow5(this.fldRow5.getText());
        info.setRow6(this.fldRow6.getText());
        info.setRow7(this.fldRow7.getText());
        // The casts assume both combos hold String items.
        info.setState((String)this.stateCombo.getSelectedItem());
        info.setCountry((String)this.countryCombo.getSelectedItem());
        if (BasicAction.flag) {
            ++n;
            mode = n;
        }
    }

    /**
     * Falls back to a bundle title, then walks up the parent chain; with mode 0 it stops at the
     * first enclosing Dialog and uses that dialog's title.
     */
    protected String getDialogTitle() {
        int n = mode;
        String title = bundle.getString(keys[2]);
        Component component = this.getParent();
        while (component != null) {
            if (component instanceof Dialog) {
                title = ((Dialog)component).getTitle();
                if (n == 0) break;
            }
            component = component.getParent();
            if (n != 0) break;
        }
        return title;
    }

    protected void showError(String message) {
        // The message dialog is modal and blocks until it is closed, so the focus change a caller
        // makes right after showError happens once the user has dismissed the error.
        JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), message, this.getDialogTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Trims first, so whitespace-only input such as "   " becomes "" and counts as no value; null
     * goes to StringUtils.noValue untrimmed.
     */
    protected boolean hasValue(String value) {
        if (value != null) {
            value = value.trim();
        }
        return !StringUtils.noValue(value);
    }

    public void restoreFocus() {
        if (this.focusComponent != null) {
            this.focusComponent.requestFocus();
        }
    }

    /**
     * Stores the field for restoreFocus and also requests focus right away.
     */
    public void setFocusComponent(JComponent jComponent) {
        this.focusComponent = jComponent;
        if (this.focusComponent != null) {
            this.focusComponent.requestFocus();
        }
    }

    /**
     * With mode 0 the first failed check leaves the block and returns false; otherwise every check
     * runs, each failure shows its own message, and the result is the combined valid flag.
     */
    public boolean validateInput() {
        int n;
        block19 : {
            n = mode;
            boolean valid = true;
            if (!this.hasValue(this.fldRow0.getText())) {
                this.showError(bundle.getString(keys[32]));
                valid = false;
                this.setFocusComponent(this.fldRow0);
                if (n == 0) break block19;
            }
            if (!this.hasValue(this.fldRow0Right.getText())) {
                this.showError(bundle.getString(keys[28]));
                valid = false;
                this.setFocusComponent(this.fldRow0Right);
                if (n == 0) break block19;
            }
            if (!this.hasValue(this.fldRow1Right.getText())) {
                this.showError(bundle.getString(keys[34]));
                valid = false;
                this.setFocusComponent(this.fldRow1Right);
                if (n == 0) break block19;
            }
            if (!this.hasValue(this.fldRow2.getText())) {
                this.showError(bundle.getString(keys[27]));
                valid = false;
                this.setFocusComponent(this.fldRow2);
                if (n == 0) break block19;
            }
            // validateEmail shows its own error messages, so this step only records the failure
            // and moves focus.
            if (!this.validateEmail(this.fldRow3.getText())) {
                valid = false;
                this.setFocusComponent(this.fldRow3);
                if (n == 0) break block19;
            }
            // The confirm field is checked only when confirmation is required, since it is hidden
            // otherwise.
            if (this.isConfirmRequired() && !this.validateEmail(this.fldConfirm.getText())) {
                valid = false;
                this.setFocusComponent(this.fldConfirm);
                if (n == 0) break block19;
            }
            if (this.isConfirmRequired() && !this.fldRow3.getText().equalsIgnoreCase(this.fldConfirm.getText())) {
                this.showError(keys[36]);
                valid = false;
                this.setFocusComponent(this.fldConfirm);
                if (n == 0) break block19;
            }
            if (!this.hasValue(this.fldRow5.getText())) {
                this.showError(bundle.getString(keys[30]));
                valid = false;
                this.setFocusComponent(this.fldRow5);
                if (n == 0) break block19;
            }
            if (!this.hasValue(this.fldRow6.getText())) {
                this.showError(bundle.getString(keys[31]));
                valid = false;
                this.setFocusComponent(this.fldRow6);
                if (n == 0) break block19;
            }
            if (!this.hasValue(this.fldRow7.getText())) {
                this.showError(bundle.getString(keys[29]));
                valid = false;
                this.setFocusComponent(this.fldRow7);
                if (n == 0) break block19;
            }
            // A state is required only while the combo is enabled, which updateStateEnabled allows
            // for just two country values.
            if (this.stateCombo.isEnabled() && this.stateCombo.getSelectedItem() == null) {
                this.showError(bundle.getString(keys[35]));
                valid = false;
                this.setFocusComponent(this.stateCombo);
                if (n == 0) break block19;
            }
            // The country combo is always checked, so every accepted form has a selected country.
            if (this.countryCombo.getSelectedItem() == null) {
                this.showError(bundle.getString(keys[33]));
                valid = false;
                this.setFocusComponent(this.countryCombo);
            }
            return valid;
        }
        return false;
    }

    @Override
    public void requestFocus() {
        // Sends focus to the top-left field instead of the panel itself.
        this.fldRow0.requestFocus();
    }

    /**
     * Called from actionPerformed only when the event comes from the country combo.
     */
    void cbxCountry_actionPerformed(ActionEvent actionEvent) {
        this.updateStateEnabled();
    }

    /**
     * Enables the state combo only when the selected country equals keys[0] or keys[1]; for any
     * other country, or no selection, it is disabled and its selection cleared so no stale state
     * survives.
     */
    protected void updateStateEnabled() {
        Object obj = this.countryCombo.getSelectedItem();
        this.stateCombo.setEnabled(keys[0].equals(obj) || keys[1].equals(obj));
        if (this.stateCombo.isEnabled()) return;
        this.stateCombo.setSelectedItem(null);
    }

    /**
     * The email is not trimmed, so leading or trailing spaces stay in the parts that are checked
     * below.
     */
    protected boolean validateEmail(String email) {
        int n = mode;
        boolean valid = true;
        if (StringUtils.noValue(email)) {
            this.showError(bundle.getString(keys[40]));
            valid = false;
            if (n == 0) return valid;
        }
        String[] parts = email.split("@");
        if (parts.length != 2) {
            this.showError(bundle.getString(keys[42]));
            valid = false;
            if (n == 0) return valid;
        }
        // A missing local part is caught here, for example "@b.c" splits into ["", "b.c"].
        if (StringUtils.noValue(parts[0])) {
            this.showError(bundle.getString(keys[39]));
            valid = false;
            if (n == 0) return valid;
        }
        if (StringUtils.noValue(parts[1])) {
            this.showError(bundle.getString(keys[38]));
            valid = false;
            if (n == 0) return valid;
        }
        // The domain part is split by the regex in keys[37] and must yield at least two pieces to
        // pass.
        if (parts[1].split(keys[37]).length >= 2) return valid;
        this.showError(bundle.getString(keys[41]));
        valid = false;
        return valid;
    }

    public boolean isEditable() {
        return this.editable;
    }

    /**
     * Marks ValueField children other than fldRow1 with an empty value of "" when editable and
     * null when not; with mode 0 the loop covers every child component.
     */
    public void setEditable(boolean editable) {
        ValueField field;
        int n = mode;
        this.editable = editable;
        int index = 0;
        while (index < this.getComponentCount()) {
            Component component = this.getComponent(index);
            if (component instanceof ValueField && (field = (ValueField) component) != this.fldRow1) {
                field.setEmptyValue(this.editable ? "" : null);
            }
            ++index;
            if (n != 0) break;
        }
    }

    public boolean isConfirmRequired() {
        return this.confirmRequired;
    }

    /**
     * Returns early when the value is unchanged; otherwise shows or hides the confirm label and
     * field together with the flag.
     */
    public void setConfirmRequired(boolean confirmRequired) {
        if (this.confirmRequired == confirmRequired) return;
        this.confirmRequired = confirmRequired;
        this.lblConfirm.setVisible(confirmRequired);
        this.fldConfirm.setVisible(confirmRequired);
    }

    public boolean isChanged() {
        return this.changed;
    }

    /**
     * The guard means repeated edits fire only one event until a caller resets the flag to false.
     */
    public void setChanged(boolean changed) {
        if (this.changed == changed) return;
        this.changed = changed;
        // The property name is keys[26]; old value is the negation of the new one because the
        // guard above ensures a real transition.
        this.firePropertyChange(keys[26], !this.changed, this.changed);
    }

    @Override
    public void insertUpdate(DocumentEvent documentEvent) {
        this.setChanged(true);
    }

    @Override
    public void removeUpdate(DocumentEvent documentEvent) {
        this.setChanged(true);
    }

    /**
     * Attribute changes do not alter text, so they do not mark the panel changed.
     */
    @Override
    public void changedUpdate(DocumentEvent documentEvent) {
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == this.countryCombo) {
            this.cbxCountry_actionPerformed(actionEvent);
        }
        this.setChanged(true);
    }

    // Decodes an obfuscated string constant with a rotating five-value XOR key.
    private static String decode(char[] arrc) {
        int n = 0;
        while (n < arrc.length) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 65;
                    break;
            }
            arrc[n] = (char)(arrc[n] ^ key);
            ++n;
        }
        return new String(arrc).intern();
    }

    // Single-character constants get an extra XOR on their only character.
    private static char[] unmask(String string) {
        char[] arrc = string.toCharArray();
        int n;
        do {
            n = arrc.length;
            if (n != 1) return arrc;
        } while (n == 0);
        arrc[0] = (char)(arrc[0] ^ 65);
        return arrc;
    }

    /**
     * Static initializers run in textual order, so keys is built after bundle; bundle's
     * initializer does not read keys, and the instance code that reads indices up to 42 runs only
     * after both exist.
     */
    private static final String[] keys = new String[]{decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))};

}
