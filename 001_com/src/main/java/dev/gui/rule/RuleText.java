/*
 * Describes one field that conditions may test. Its code is what gets stored, its title is what
 * lists show, and its operands hold known values.
 */
package dev.gui.rule;

/**
 * 条件字段的正文：代码、标题及已知操作数
 */
public class RuleText {
    protected String code;
    protected String title;
    protected RuleOperand[] operands;

    /**
     * 创建一个实例
     *
     * @param code     条件代码
     * @param title    标题
     * @param operands 已知操作数
     */
    public RuleText(String code, String title, RuleOperand[] operands) {
        this.code = code;
        this.title = title;
        this.operands = operands;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public RuleOperand[] getOperands() {
        return operands;
    }

    /**
     * 在字段列表中显示标题
     */
    @Override
    public String toString() {
        // Returning the title lets a JComboBox of RuleText entries show titles, while
        // RuleEditorController maps the chosen entry back to its code.
        return title;
    }
}
