package dev.util.rule;

/** A rule that its condition decides. */
public class ConditionRule extends Rule {
    private static final long serialVersionUID = 1L;

    public RuleResult execute(Object context) {
        return condition.execute(context);
    }
}
