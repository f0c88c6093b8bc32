package dev.gui.rule;

/**
 * 规则设置：条件可用的字段
 */
public class RuleSettings {
    private static final RuleSettings defaultSettings = new RuleSettings(new RuleText[0]);

    protected RuleText[] texts;

    /**
     * 创建一个实例
     *
     * @param texts 字段正文
     */
    public RuleSettings(RuleText[] texts) {
        this.texts = texts;
    }

    /**
     * 获取默认设置（没有字段）
     *
     * @return 设置
     */
    public static RuleSettings getDefault() {
        return defaultSettings;
    }

    public RuleText[] getTexts() {
        return texts;
    }

    /**
     * 按代码查找正文
     *
     * @param code 条件代码
     * @return 正文，或 null
     */
    public RuleText findText(String code) {
        for (RuleText text : texts)
            if (text.getCode().equals(code))
                return text;
        return null;
    }
}
