/*
 * Evaluates one comparison for the rule engine. execute gets each operand from the context map
 * when its field name is set, or from the stored value otherwise, and test applies the operator.
 * equal and compare supply the shared equality and ordering. Any runtime failure, such as a
 * context that is not a Map, comes back as RuleResult.ERROR instead of an exception.
 */
package dev.util.rule;

import java.util.Map;

/**
 * A condition comparing two operands with an operator. An operand is a field, read from the context,
 * or a value.
 */
public class BasicCondition extends Rule {
    private static final long serialVersionUID = 1L;

    /**
     * The operator codes also index OPERATOR_TEXTS, so the two must keep the same order. Codes
     * below IS_EMPTY take a right operand.
     */
    public static final int EQUALS = 0;
    public static final int NOT_EQUALS = 1;
    public static final int LESS = 2;
    public static final int GREATER = 3;
    public static final int CONTAINS = 4;
    public static final int IS_EMPTY = 5;
    public static final int IS_NOT_EMPTY = 6;
    public static final String[] OPERATOR_TEXTS = {"=", "<>", "<", ">", "contains", "is empty", "is not empty"};

    protected String leftField;
    protected Object leftValue;
    protected int operator;
    protected String rightField;
    protected Object rightValue;

    public BasicCondition() {
    }

    /**
     * leftValue is not set here, so it stays null. The left operand therefore comes from the
     * context, or is null when leftField is null.
     */
    public BasicCondition(String leftField, int operator, String rightField, Object rightValue) {
        this.leftField = leftField;
        this.operator = operator;
        this.rightField = rightField;
        this.rightValue = rightValue;
    }

    public String getLeftField() { return leftField; }
    public void setLeftField(String leftField) { this.leftField = leftField; }
    public Object getLeftValue() { return leftValue; }
    public int getOperator() { return operator; }
    public void setOperator(int operator) { this.operator = operator; }
    public String getRightField() { return rightField; }
    public Object getRightValue() { return rightValue; }
    public void setRightValue(Object rightValue) { this.rightValue = rightValue; }

    /**
     * A code outside 0 to 6 throws ArrayIndexOutOfBoundsException. The code is taken from the
     * argument, not from this condition's own operator.
     */
    public String getOperatorText(int operator) {
        return OPERATOR_TEXTS[operator];
    }

    /**
     * This works only while the operators without a right operand, IS_EMPTY (5) and IS_NOT_EMPTY
     * (6), stay the last codes.
     */
    public boolean hasRightOperand(int operator) {
        return operator < IS_EMPTY;
    }

    /** Formats a value for display: strings in quotes. */
    public static String formatValue(Object value) {
        return value instanceof String ? '"' + (String) value + '"' : String.valueOf(value);
    }

    public RuleResult execute(Object context) {
        try {
            // A field name takes precedence over a value. A key that is absent from the map reads
            // as null, which the operators treat as empty.
            Object left = leftField != null ? ((Map) context).get(leftField) : leftValue;
            Object right = rightField != null ? ((Map) context).get(rightField) : rightValue;
            return RuleResult.of(test(left, right));
        } catch (RuntimeException e) {
            return RuleResult.ERROR;
        }
    }

    protected boolean test(Object left, Object right) {
        switch (operator) {
            case EQUALS:
                return equal(left, right);
            case NOT_EQUALS:
                return !equal(left, right);
            case LESS:
                // A null on either side gives false before compare runs, so a null never reaches
                // compare.
                return left != null && right != null && compare(left, right) < 0;
            case GREATER:
                return left != null && right != null && compare(left, right) > 0;
            case CONTAINS:
                // The test runs on toString text, so with numbers 12 contains 1 holds, because
                // "12" contains "1".
                return left != null && right != null && left.toString().contains(right.toString());
            case IS_EMPTY:
                return left == null || left.toString().length() == 0;
            case IS_NOT_EMPTY:
                return left != null && left.toString().length() > 0;
            default:
                throw new IllegalStateException("operator " + operator);
        }
    }

    private static boolean equal(Object left, Object right) {
        // Two nulls are equal and one null is not. Otherwise the operands are equal by equals or
        // by a zero compare, so Integer 3 equals Long 3L (both become 3.0), and the String "3"
        // equals the Integer 3 by their text.
        return left == null || right == null ? left == right : left.equals(right) || compare(left, right) == 0;
    }

    /** Compares numbers by value, values of one comparable class by their order, others by their text. */
    private static int compare(Object left, Object right) {
        // For example, 2 against 3L gives Double.compare(2.0, 3.0) = -1. Values of different
        // non-numeric classes compare by text, so 10 against "9" ranks "10" before "9".
        if (left instanceof Number && right instanceof Number)
            return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
        if (left instanceof Comparable && left.getClass() == right.getClass())
            return ((Comparable) left).compareTo(right);
        return left.toString().compareTo(right.toString());
    }
}
