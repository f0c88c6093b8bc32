package dev.gui.rule;

/**
 * 规则操作数：一个值及其描述
 */
public class RuleOperand {
    protected Object value;
    protected String description;

    /**
     * 创建一个实例
     *
     * @param value       值
     * @param description 描述
     */
    public RuleOperand(Object value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * 是否与值相符（按文本比较）
     *
     * @param other 值
     * @return 是否相符
     */
    public boolean matches(Object other) {
        return String.valueOf(value).equals(String.valueOf(other));
    }

    /**
     * 获取描述
     *
     * @return 描述
     */
    public String getDescription() {
        return description;
    }
}
