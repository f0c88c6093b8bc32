package dev.util.rule;

import java.io.Serializable;

/** A rule executed against a context; conditions read their fields from the context, a Map. */
public abstract class Rule implements Serializable {
    private static final long serialVersionUID = 1L;

    protected Rule condition;

    public abstract RuleResult execute(Object context);

    /** Returns the condition that decides the rule, where it has one. */
    public Rule getCondition() {
        return condition;
    }

    public void setCondition(Rule condition) {
        this.condition = condition;
    }
}
