/*
 * A panel that edits one basic condition as a row of field, operator and value, with an optional
 * sub-level box, shown through DialogUtil. Its field list comes from RuleSettings, whose RuleText
 * entries show their titles but are stored by code. showConditionDialog fills the controls from
 * the condition and writes them back only on OK. isSubLevel is read afterwards to get the last
 * answer.
 */
package dev.gui.rule;

import dev.gui.DialogUtil;
import dev.util.rule.BasicCondition;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 编辑一个基本条件：字段、运算符和值
 */
public class RuleEditorController extends JPanel {
    protected RuleSettings settings;
    protected JComboBox fieldCombo = new JComboBox();
    protected JComboBox operatorCombo = new JComboBox(BasicCondition.OPERATOR_TEXTS);
    protected JTextField valueField = new JTextField(15);
    protected JCheckBox subLevelCheck = new JCheckBox("Sub-level");

    /**
     * 创建一个实例
     *
     * @param settings 设置
     */
    public RuleEditorController(RuleSettings settings) {
        super(new GridBagLayout());
        // The field combo is editable, so a code not listed in the settings can be typed; it then
        // comes back as a plain String.
        fieldCombo.setEditable(true);
        // The field and value columns share the extra width (weight 1.0), the operator keeps its
        // preferred size, and the sub-level box spans all three columns on a second row.
        add(fieldCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        add(operatorCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(valueField, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(subLevelCheck, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // Settings must not be null here, since setSettings reads their texts.
        setSettings(settings);
    }

    public RuleSettings getSettings() {
        return settings;
    }

    /**
     * 设置规则设置，字段列表随之更新
     *
     * @param value 设置
     */
    public void setSettings(RuleSettings value) {
        settings = value;
        // Old items are removed first, so switching settings replaces the list instead of
        // appending to it.
        fieldCombo.removeAllItems();
        for (RuleText text : value.getTexts())
            fieldCombo.addItem(text);
    }

    /**
     * 显示条件对话框
     *
     * @param parent         父窗口
     * @param condition      要编辑的条件，为 null 时新建
     * @param subLevelChoice 是否可选择插入为子节点
     * @return 编辑后的条件，取消时为 null
     */
    public BasicCondition showConditionDialog(Component parent, BasicCondition condition, boolean subLevelChoice) {
        // A null condition is edited as a fresh BasicCondition, which is returned on OK.
        BasicCondition result = condition != null ? condition : new BasicCondition();
        RuleText text = settings.findText(result.getLeftField());
        // A code with a matching RuleText selects that entry, shown by its title; an unknown code
        // is placed in the editable combo as raw text.
        fieldCombo.setSelectedItem(text != null ? text : result.getLeftField());
        // The operator is kept as an index into OPERATOR_TEXTS, so the stored value must lie
        // within that array.
        operatorCombo.setSelectedIndex(result.getOperator());
        // A null right value shows as an empty field; any other value is shown through
        // String.valueOf and always comes back as a String.
        valueField.setText(result.getRightValue() == null ? "" : String.valueOf(result.getRightValue()));
        subLevelCheck.setSelected(false);
        subLevelCheck.setVisible(subLevelChoice);
        if (DialogUtil.showDialog(parent, condition == null ? "New condition" : "Edit condition", this) != 1)
            return null;
        Object field = fieldCombo.getSelectedItem();
        // A chosen entry is stored by its code, not its title; typed text is stored as typed.
        result.setLeftField(field instanceof RuleText ? ((RuleText) field).getCode() : (String) field);
        result.setOperator(operatorCombo.getSelectedIndex());
        result.setRightValue(valueField.getText());
        return result;
    }

    /**
     * 上次对话框中是否选择了插入为子节点
     *
     * @return 是否子节点
     */
    public boolean isSubLevel() {
        return subLevelCheck.isSelected();
    }
}
