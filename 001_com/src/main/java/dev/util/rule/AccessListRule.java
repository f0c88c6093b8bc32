package dev.util.rule;

import java.util.ArrayList;

/**
 * An access list: denied when a deny rule holds, else allowed when there is no allow rule or an allow
 * rule holds. An error in a rule is the result.
 */
public class AccessListRule extends Rule {
    private static final long serialVersionUID = 1L;

    protected CompositeRule allowRuleSet = new CompositeRule(new ArrayList<Rule>());
    protected CompositeRule denyRuleSet = new CompositeRule(new ArrayList<Rule>());

    public CompositeRule getAllowRuleSet() {
        return allowRuleSet;
    }

    public CompositeRule getDenyRuleSet() {
        return denyRuleSet;
    }

    public RuleResult execute(Object context) {
        for (Rule rule : denyRuleSet.getRules()) {
            RuleResult r = rule.execute(context);
            if (r.isError())
                return r;
            if (r.isTrue())
                return RuleResult.FALSE;
        }
        RuleResult result = RuleResult.of(allowRuleSet.getRules().isEmpty());
        for (Rule rule : allowRuleSet.getRules()) {
            RuleResult r = rule.execute(context);
            if (r.isError() || r.isTrue())
                return r;
        }
        return result;
    }
}
