package com.jp;

import dev.gui.HyperlinkLabel;
import dev.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Nearly all of the panel's state lives in its child components. The extra fields are the current
 * entry and the static loaderClass, which every instance shares.
 */
public class AboutPanel extends JPanel {

    protected JLabel iconLabel = new JLabel();
    /**
     * titleLabel, descriptionArea and urlField are custom subclasses, and each is given a
     * reference to this panel when it is built.
     */
    protected JLabel titleLabel = new StatusLabel(this);
    /**
     * Hidden by buildLayout and made visible only by setEntry, and only for a non-null entry.
     */
    protected JPanel detailPanel = new JPanel();
    protected JLabel userLabel = new JLabel();
    protected JLabel dateLabel = new JLabel();
    protected JLabel prefixLabel = new JLabel();
    protected JLabel headerLabel = new JLabel();

    protected Border etchedBorder;
    /**
     * setEntry writes the status text here and switches its colour between errorColor and the
     * default foreground.
     */
    protected JLabel statusValueLabel = new JLabel();
    protected JLabel valueLabel = new JLabel();
    protected JLabel valueHintLabel = new JLabel();
    protected JPanel editPanel = new JPanel();

    protected JTextArea descriptionArea = new DescriptionArea(this);
    protected BorderLayout borderLayout = new BorderLayout();
    protected JTextField urlField = new UrlField(this);
    protected JLabel linkPrefixLabel = new JLabel();
    protected HyperlinkLabel linkLabel = new HyperlinkLabel();
    protected JPanel buttonPanel = new JPanel();
    protected JLabel copyrightLabel = new JLabel();
    protected HyperlinkLabel actionLabel = new HyperlinkLabel();
    protected JLabel spacerLabel = new JLabel();
    protected HyperlinkLabel helpLabel = new HyperlinkLabel();
    protected FlowLayout flowLayout = new FlowLayout();
    GridBagLayout gridLayout = new GridBagLayout();

    /**
     * Static initializers run in textual order, so bundle and emptyText are set before keys is
     * built. Neither of them reads keys. getBundle throws MissingResourceException if the bundle
     * cannot be found, and that failure stops class initialization.
     */
    static ResourceBundle bundle = ResourceBundle.getBundle(decryptString(decryptChars("")));
    /**
     * Placeholder written into the value fields when an entry is not available.
     */
    public static final String emptyText = bundle.getString(decryptString(decryptChars("")));
    public static final Color errorColor = Color.red;
    /**
     * The entry currently shown. null means the detail panel is hidden. onLinkClicked also reads
     * it.
     */
    protected Entry entry;
    JLabel extraLabelA = new JLabel();
    JLabel extraLabelB = new JLabel();
    /**
     * Filled on the first buildLayout call and reused by every later instance. The icon resource
     * is looked up relative to this class.
     */
    static Class loaderClass;

    /**
     * Any Exception from buildLayout is printed and swallowed, so construction returns an object
     * even if its layout is only partly built. Errors such as the NoClassDefFoundError raised by
     * loadClass are not caught here.
     */
    public AboutPanel() {
        try {
            buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The detail text is whatever descriptionArea holds; buildLayout starts it with a bundle
     * string.
     */
    public String getDetail() {
        return descriptionArea.getText();
    }

    public void setDetail(String detail) {
        this.descriptionArea.setText(detail);
    }

    /**
     * Preferred height of the text area, measured in rows. buildLayout sets it to 4.
     */
    public int getRowCount() {
        return descriptionArea.getRows();
    }

    public void setRowCount(int rowCount) {
        this.descriptionArea.setRows(rowCount);
    }

    /**
     * Sets every text, font and colour first, then adds the children with GridBagConstraints. The
     * outer grid holds the icon at column 0 spanning rows 0 to 1, the title on row 0 from column
     * 1, the link prefix and link on row 1, detailPanel on row 2, buttonPanel on row 3 and
     * editPanel on row 4.
     */
    private void buildLayout() throws Exception {

        // Kept in a field. The panels below use their own borders from BorderFactory.
        etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
        setLayout(gridLayout);
        detailPanel.setLayout(new GridBagLayout());

        userLabel.setText(bundle.getString(keys[16]));
        dateLabel.setText(bundle.getString(keys[20]));
        prefixLabel.setText(bundle.getString(keys[17]));
        headerLabel.setText(bundle.getString(keys[26]));

        detailPanel.setVisible(false);
        detailPanel.setBorder(BorderFactory.createEtchedBorder());
        detailPanel.setVerifyInputWhenFocusTarget(true);
        editPanel.setBorder(BorderFactory.createEtchedBorder());
        editPanel.setLayout(borderLayout);
        // Plain 9-point font named by keys[27]. The foreground comes from the UIManager colour
        // under keys[23], the same key that getDefaultForeground reads.
        descriptionArea.setFont(new Font(keys[27], Font.PLAIN, 9));
        descriptionArea.setForeground(UIManager.getColor(keys[23]));
        // The area is read-only, wraps at word boundaries and asks for 4 rows. Its small top and
        // left margin keeps text off the etched border.
        descriptionArea.setEditable(false);
        descriptionArea.setMargin(new java.awt.Insets(2, 2, 0, 0));
        descriptionArea.setText(bundle.getString(keys[8]));
        descriptionArea.setLineWrap(true);
        descriptionArea.setRows(4);
        descriptionArea.setWrapStyleWord(true);
        // Read-only. setEntry replaces this text with the entry's URL or with emptyText.
        urlField.setEditable(false);
        urlField.setText(keys[14]);
        linkPrefixLabel.setText(bundle.getString(keys[9]));
        linkLabel.setForeground(Color.blue);
        linkLabel.setToolTipText(bundle.getString(keys[11]));
        // The link's text and URL come straight from keys rather than from the bundle, and it
        // turns red on hover.
        linkLabel.setText(keys[10]);
        linkLabel.setUrl(keys[13]);
        linkLabel.setHoverColor(Color.red);
        // The text is a bundle prefix, then the current year as an int, then keys[3]. The year is
        // read once at construction and is not updated afterwards.
        copyrightLabel.setText(bundle.getString(keys[6]) + Calendar.getInstance().get(Calendar.YEAR) + keys[3]);
        actionLabel.setForeground(Color.blue);
        actionLabel.setToolTipText(bundle.getString(keys[4]));
        // Text and URL both start as keys[24]. The fallbacks in setActionText and setActionUrl
        // therefore act only after one of them has been set to null.
        actionLabel.setText(keys[24]);
        actionLabel.setHoverColor(Color.red);
        actionLabel.setUrl(keys[24]);
        spacerLabel.setToolTipText("");
        spacerLabel.setText(bundle.getString(keys[18]));
        helpLabel.setForeground(Color.blue);
        helpLabel.setText(bundle.getString(keys[2]));
        helpLabel.setHoverColor(Color.red);
        // helpLabel is the only component given a mouse listener here. setEntry later changes its
        // text and enables or disables it.
        helpLabel.addMouseListener(new LinkClickListener(this));
        // FlowLayout reads its alignment and gaps when it lays out the panel, so configuring it
        // after setLayout still takes effect. Children sit left-aligned with 5 px horizontal gaps
        // and no vertical gap.
        buttonPanel.setLayout(flowLayout);
        flowLayout.setAlignment(FlowLayout.LEFT);
        flowLayout.setHgap(5);
        flowLayout.setVgap(0);
        // Starting texts for the detail grid, which setEntry overwrites once an entry is set.
        statusValueLabel.setText(keys[7]);
        valueLabel.setText(keys[19]);
        valueHintLabel.setVisible(true);
        valueHintLabel.setText(keys[19]);
        titleLabel.setText(keys[22]);
        // loaderClass is resolved on first use and cached in the static field. Class.getResource
        // resolves keys[5] relative to that class.
        iconLabel.setIcon(new ImageIcon((
                loaderClass == null ? (loaderClass = loadClass(keys[21]))
                        : loaderClass).getResource(keys[5])));
        extraLabelA.setText(bundle.getString(keys[12]));
        extraLabelB.setText(keys[15]);
        add(iconLabel, new GridBagConstraints(
                0, 0                        // x, y
                , 1, 2                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(5, 5, 5, 5), 0, 0)); // insets, ipadx, ipady
        add(titleLabel, new GridBagConstraints(
                1, 0                        // x, y
                , 3, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(5, 5, 5, 0), 0, 0)); // insets, ipadx, ipady
        // detailPanel and buttonPanel carry weightx 100, so they take the extra width of the outer
        // grid. editPanel has weight 0 but still fills its cell horizontally.
        add(detailPanel, new GridBagConstraints(
                0, 2                        // x, y
                , 5, 1                      // width, height
                , 100.0, 0.0                  // weightx, weighty
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  // anchor, fill
                new Insets(0, 5, 5, 5), 0, 0)); // insets, ipadx, ipady
        // Rows of the detail grid: 0 is header, status and help; 1 is prefix and value; 2 is date
        // and value hint; 3 is the extra pair; 4 is user and URL. The ipadx of 40 here and 27 on
        // prefixLabel widen the minimum width of column 0.
        detailPanel.add(headerLabel, new GridBagConstraints(
                0, 0                        // x, y
                , 1, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(0, 5, 0, 0), 40, 0)); // insets, ipadx, ipady
        detailPanel.add(statusValueLabel, new GridBagConstraints(
                1, 0                        // x, y
                , 1, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(0, 5, 0, 0), 0, 0)); // insets, ipadx, ipady
        detailPanel.add(prefixLabel, new GridBagConstraints(
                0, 1                        // x, y
                , 1, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(5, 5, 0, 0), 27, 0)); // insets, ipadx, ipady
        detailPanel.add(valueLabel, new GridBagConstraints(
                1, 1                        // x, y
                , 2, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  // anchor, fill
                new Insets(5, 5, 0, 0), 0, 0)); // insets, ipadx, ipady
        detailPanel.add(userLabel, new GridBagConstraints(
                0, 4                        // x, y
                , 1, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(5, 5, 0, 0), 0, 0)); // insets, ipadx, ipady
        // The only non-zero weightx inside detailPanel, so any extra width there goes to the
        // columns that urlField spans.
        detailPanel.add(urlField, new GridBagConstraints(
                1, 4                        // x, y
                , 2, 1                      // width, height
                , 1.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  // anchor, fill
                new Insets(5, 5, 0, 5), 0, 0)); // insets, ipadx, ipady
        // Placed at column 2 of row 0 and anchored east, so it sits at the right end of the status
        // row.
        detailPanel.add(helpLabel, new GridBagConstraints(
                2, 0                        // x, y
                , 1, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.EAST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(0, 5, 0, 5), 0, 0)); // insets, ipadx, ipady
        detailPanel.add(extraLabelA, new GridBagConstraints(
                0, 3                        // x, y
                , 1, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(5, 5, 0, 0), 0, 0)); // insets, ipadx, ipady
        detailPanel.add(extraLabelB, new GridBagConstraints(
                1, 3                        // x, y
                , 2, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  // anchor, fill
                new Insets(5, 5, 0, 5), 0, 0)); // insets, ipadx, ipady
        detailPanel.add(dateLabel, new GridBagConstraints(
                0, 2                        // x, y
                , 1, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(5, 5, 0, 0), 0, 0)); // insets, ipadx, ipady
        detailPanel.add(valueHintLabel, new GridBagConstraints(
                1, 2                        // x, y
                , 2, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  // anchor, fill
                new Insets(5, 5, 0, 5), 0, 0)); // insets, ipadx, ipady

        add(editPanel, new GridBagConstraints(
                0, 4                        // x, y
                , 5, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  // anchor, fill
                new Insets(5, 5, 5, 5), 0, 0)); // insets, ipadx, ipady
        // descriptionArea goes into editPanel's BorderLayout under the region name held in
        // keys[25].
        editPanel.add(descriptionArea, keys[25]);
        add(linkPrefixLabel, new GridBagConstraints(
                1, 1                        // x, y
                , 1, 1                      // width, height
                , 0.0, 0.0                 // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(0, 5, 5, 0), 0, 0)); // insets, ipadx, ipady
        add(buttonPanel, new GridBagConstraints(
                0, 3                        // x, y
                , 3, 1                      // width, height
                , 100.0, 0.0                  // weightx, weighty
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  // anchor, fill
                new Insets(0, 5, 0, 5), 0, 0)); // insets, ipadx, ipady
        // FlowLayout ignores the null constraints. The order of these calls sets the left-to-right
        // order of the labels.
        buttonPanel.add(copyrightLabel, null);
        buttonPanel.add(actionLabel, null);
        buttonPanel.add(spacerLabel, null);
        add(linkLabel, new GridBagConstraints(
                2, 1                        // x, y
                , 1, 1                      // width, height
                , 0.0, 0.0                  // weightx, weighty
                , GridBagConstraints.WEST, GridBagConstraints.NONE,  // anchor, fill
                new Insets(0, 5, 5, 5), 0, 0)); // insets, ipadx, ipady
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public void setTitle(String text) {
        titleLabel.setText(text);
    }

    public String getLink() {
        return linkLabel.getText();
    }

    public void setLink(String text) {
        linkLabel.setText(text);
    }

    public String getLinkTooltip() {
        return linkLabel.getToolTipText();
    }

    public void setLinkTooltip(String tooltip) {
        linkLabel.setToolTipText(tooltip);
    }

    public String getLinkUrl() {
        return linkLabel.getUrl();
    }

    public void setLinkUrl(String url) {
        linkLabel.setUrl(url);
    }

    public String getActionText() {
        return actionLabel.getText();
    }

    /**
     * The URL copies the text only when no URL is set. For example, with the URL cleared to null,
     * setActionText("x") leaves text and URL both "x", while an existing URL is left alone.
     */
    public void setActionText(String text) {
        actionLabel.setText(text);
        if (actionLabel.getUrl() == null) {
            actionLabel.setUrl(text);
        }
    }

    public String getActionTooltip() {
        return actionLabel.getToolTipText();
    }

    public void setActionTooltip(String tooltip) {
        actionLabel.setToolTipText(tooltip);
    }

    public String getActionUrl() {
        return actionLabel.getUrl();
    }

    /**
     * Mirrors setActionText: the text takes the URL only when the current text is null.
     */
    public void setActionUrl(String url) {
        actionLabel.setUrl(url);
        if (actionLabel.getText() == null) {
            actionLabel.setText(url);
        }
    }

    public String getCopyright() {
        return copyrightLabel.getText();
    }

    public void setCopyright(String text) {
        copyrightLabel.setText(text);
    }

    public Icon getIcon() {
        return iconLabel.getIcon();
    }

    public void setIcon(Icon icon) {
        iconLabel.setIcon(icon);
    }

    /**
     * Looked up on every call, so it returns whatever colour UIManager holds for keys[23] at that
     * moment.
     */
    protected Color getDefaultForeground() {
        return UIManager.getColor(keys[23]);
    }

    public Entry getEntry() {
        return entry;
    }

    public void setEntry(Entry entry) {
        // Read once, so the whole call uses one value even if Links.altMode changes during it.
        boolean altMode = Links.altMode;
        this.entry = entry;
        if (entry != null) {
            detailPanel.setVisible(true);
            // An available entry fills the grid from its own fields. An unavailable one skips to
            // the placeholder block below.
            if (entry.isAvailable()) {
                urlField.setText(entry.getUrl());
                valueLabel.setText(entry.getValue());
                String dateValue = entry.getDate();

                // A null date hides the date row. In altMode the row is hidden even when a date
                // exists.
                if (dateValue != null) {
                    dateLabel.setVisible(true);
                    valueHintLabel.setVisible(true);
                    valueHintLabel.setText(dateValue);
                    if (altMode) {
                        dateLabel.setVisible(false);
                        valueHintLabel.setVisible(false);
                    }
                } else {
                    dateLabel.setVisible(false);
                    valueHintLabel.setVisible(false);
                }
                // Invalid or inactive entries show the status in errorColor. altMode forces the
                // default colour instead.
                if (!entry.isValid() || !entry.isActive()) {
                    statusValueLabel.setForeground(errorColor);
                    if (altMode){
                        statusValueLabel.setForeground(getDefaultForeground());
                    }
                } else {
                    statusValueLabel.setForeground(getDefaultForeground());
                }
                String strStatus = entry.getStatus();
                // For example, status "Ready" with detail "2 left" gives "Ready 2 left". A null
                // status gives "" (or " " in altMode), and the detail, if any, follows it.
                strStatus = (strStatus == null ? (altMode ? " " : "") : strStatus + " ");
                if (entry.getStatusDetail() != null) {
                    strStatus += entry.getStatusDetail();
                }
                statusValueLabel.setText(strStatus);
                // The help link is enabled only when the entry has a link by StringUtils.noValue.
                // Its text is keys[2] for an active entry and keys[1] otherwise, and altMode
                // clears and disables it.
                if (!StringUtils.noValue(entry.getLink())) {
                    helpLabel.setText(entry.isActive() ? bundle.getString(keys[2])
                            : bundle.getString(keys[1]));
                    helpLabel.setEnabled(true);
                    if (altMode) {
                        helpLabel.setText(null);
                        helpLabel.setEnabled(false);
                    }
                } else {
                    helpLabel.setText(null);
                    helpLabel.setEnabled(false);
                }
                // Both extra labels show or hide together, depending on whether the extra text has
                // a value.
                extraLabelB.setText(entry.getExtra());
                boolean visible = !StringUtils.noValue(entry.getExtra());
                extraLabelB.setVisible(visible);
                extraLabelA.setVisible(visible);
                // Outside altMode, an available entry ends here with the panel visible. In altMode
                // control falls through to the placeholder block and then hides the panel, so no
                // entry ever leaves it shown.
                if (!altMode) {
                    return;
                }
            }
            // Placeholder block, reached for an unavailable entry or in altMode. It blanks the
            // values, shows the keys[0] status in red and disables the help link.
            urlField.setText(emptyText);
            valueLabel.setText(emptyText);
            valueHintLabel.setText(emptyText);
            extraLabelB.setText(emptyText);
            statusValueLabel.setText(bundle.getString(keys[0]));
            statusValueLabel.setForeground(errorColor);
            helpLabel.setText(null);
            helpLabel.setEnabled(false);
            // Outside altMode, an unavailable entry stays visible with its placeholders.
            if (!altMode) {
                return;
            }
        }
        // Reached for a null entry, or in altMode for any entry.
        detailPanel.setVisible(false);
    }

    /**
     * Does nothing while no entry is set.
     */
    void onLinkClicked(MouseEvent e) {

        if (null == entry) {
            return;
        }
        // An active entry has its link opened. Outside altMode that ends the click, and in altMode
        // it goes on to the confirmation step.
        if (entry.isActive()) {
            Links.open(this, null, entry.getLink());
            if (!Links.altMode) {
                return;
            }
        }
        // Reached for an inactive entry or in altMode. Only a true answer activates the entry, and
        // setEntry then reruns so the labels reflect its new state.
        if (Links.confirm(this, null, entry.getLink())) {
            entry.activate();
            setEntry(entry);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, which keeps
     * the message so it can be used inside the field initializer expression.
     */
    static Class loadClass(String arg) {
        try {
            return Class.forName(arg);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Reverses the XOR obfuscation applied to the string literals, cycling through five key values.
    private static String decryptString(char[] chars) {
        int key;
        // The array is changed in place, which is harmless here because decryptChars passes in a
        // fresh array. The key depends on position: index 7 gives 7 % 5 = 2 and so 0x14, and index
        // 10 gives 0 and so 0x31.
        for (int i = 0, c = chars.length; c > i; ++i) {
            switch (i % 5) {
                case 0: key = 0x31; break;
                case 1: key = 0x5a; break;
                case 2: key = 0x14; break;
                case 3: key = 0x2e; break;
                default: key = 0x68;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical instance, so equal results share a single String.
        return new String(chars).intern();
    }

    // Single-character literals get an extra XOR on their only character.
    private static char[] decryptChars(String s) {
        // An empty input comes back untouched. A single character is XORed with 0x68 here and
        // again with 0x31 at index 0 in decryptString, a net XOR of 0x59. Longer inputs pass
        // through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            if (chars.length == 0) {
                return chars;
            }
            chars[0] ^= 0x68;
        }
        return chars;
    }

    /**
     * Built at class initialization, before any constructor runs, so buildLayout can read it.
     * Entries are read by position, indices 0 through 27, from buildLayout, getDefaultForeground
     * and setEntry, so reordering them changes which text lands in which component.
     */
    private final static String[] keys = {
            decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
            ,decryptString(decryptChars(""))
             };

}
