/*
 * Combines child rules as AND when matchAll is true and as OR when it is false. It stops at the
 * first child that decides the outcome or reports an error.
 */
package dev.util.rule;

import java.util.ArrayList;
import java.util.List;

/** A condition that holds when all, or any, of its conditions hold. */
public class ComplexCondition extends Rule {
    private static final long serialVersionUID = 1L;

    protected List conditions = new ArrayList();
    protected boolean matchAll;

    public ComplexCondition() {
        this(true);
    }

    public ComplexCondition(boolean matchAll) {
        this.matchAll = matchAll;
    }

    public List getConditions() {
        return conditions;
    }

    public boolean isMatchAll() {
        return matchAll;
    }

    public void setMatchAll(boolean matchAll) {
        this.matchAll = matchAll;
    }

    public RuleResult execute(Object context) {
        for (Object condition : conditions) {
            RuleResult r = ((Rule) condition).execute(context);
            // A result that differs from matchAll settles the outcome, so a false under AND or a
            // true under OR is returned at once. An error is also returned at once.
            if (r.isError() || r.isTrue() != matchAll)
                return r;
        }
        // Reached only when no child decided, so an empty AND is true and an empty OR is false.
        return RuleResult.of(matchAll);
    }
}
