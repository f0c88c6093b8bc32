package dev.util.rule;

import java.util.List;

/** Runs each of its rules; true when all are, an error when any is. */
public class CompositeRule extends Rule {
    private static final long serialVersionUID = 1L;

    protected List<Rule> rules;

    public CompositeRule(List<Rule> rules) {
        this.rules = rules;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public RuleResult execute(Object context) {
        RuleResult result = RuleResult.TRUE;
        for (Rule rule : rules) {
            RuleResult r = rule.execute(context);
            if (r.isError() || (!r.isTrue() && !result.isError()))
                result = r;
        }
        return result;
    }
}
