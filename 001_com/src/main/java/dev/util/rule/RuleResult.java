/*
 * Three shared instances stand for true, false and error, and of maps a boolean onto the first
 * two. Callers test results with isTrue and isError.
 */
package dev.util.rule;

import java.io.Serializable;

/** The outcome of a rule: true, false or an error. */
public class RuleResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final RuleResult TRUE = new RuleResult(1);
    public static final RuleResult FALSE = new RuleResult(0);
    public static final RuleResult ERROR = new RuleResult(-1);

    protected final int code;

    protected RuleResult(int code) {
        this.code = code;
    }

    public static RuleResult of(boolean value) {
        return value ? TRUE : FALSE;
    }

    public boolean isTrue() {
        return code == 1;
    }

    public boolean isError() {
        return code == -1;
    }
}
