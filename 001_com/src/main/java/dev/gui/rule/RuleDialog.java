/*
 * Asks whether a complex condition needs all or any of its sub-conditions, in an OK/Cancel dialog
 * whose panel is built once and reused. showDialog loads the radios from the condition and writes
 * the choice back only on OK. It leaves the sub-level box as chosen, so isSubLevel can be read
 * after it returns.
 */
package dev.gui.rule;

import dev.gui.DialogUtil;
import dev.util.rule.ComplexCondition;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 复合条件对话框：全部或任一子条件成立
 */
public class RuleDialog {
    protected JRadioButton matchAllRadio = new JRadioButton("All conditions");
    protected JRadioButton matchAnyRadio = new JRadioButton("Any condition");
    protected JCheckBox subLevelCheck = new JCheckBox("Sub-level");
    protected JPanel panel = new JPanel(new GridLayout(0, 1));

    public RuleDialog() {
        // The group makes the two radios exclusive, so exactly one is selected once showDialog
        // sets them.
        ButtonGroup group = new ButtonGroup();
        group.add(matchAllRadio);
        group.add(matchAnyRadio);
        panel.add(matchAllRadio);
        panel.add(matchAnyRadio);
        panel.add(subLevelCheck);
    }

    /**
     * 显示对话框
     *
     * @param parent    父窗口
     * @param condition 条件
     * @param isNew     是否新建
     * @param subLevel  是否可选择插入为子节点
     * @return 是否确认
     */
    public boolean showDialog(Component parent, ComplexCondition condition, boolean isNew, boolean subLevel) {
        matchAllRadio.setSelected(condition.isMatchAll());
        matchAnyRadio.setSelected(!condition.isMatchAll());
        // The box is reset on every call so an earlier answer does not carry over; when subLevel
        // is false it is hidden and stays unticked, so isSubLevel returns false.
        subLevelCheck.setSelected(false);
        subLevelCheck.setVisible(subLevel);
        // DialogUtil returns 1 only for OK; cancelling or closing leaves the condition untouched.
        if (DialogUtil.showDialog(parent, isNew ? "New complex condition" : "Edit complex condition", panel) != 1)
            return false;
        condition.setMatchAll(matchAllRadio.isSelected());
        return true;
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
