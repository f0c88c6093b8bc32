/*
 * Mutable holder of one condition; every setter stores its value unchecked.
 */
package com.jp.comp.grid.filter;

import java.io.Serializable;

/** One filter condition: a column of the grid's model, an operator and a value. */
public class FilterCondition implements Serializable
{
    /**
     * FilterConditionDialog uses operator as an index into this array: 0 is "=", 4 is "contains".
     */
    public static final String[] OPERATOR_NAMES = {"=", "<>", "<", ">", "contains"};

    /**
     * A model index; the dialog lists the model's columns in model order.
     */
    protected int columnModelIndex;
    protected int operator;
    protected Object value;

    public FilterCondition()
    { }

    public int getColumnModelIndex()
    { return columnModelIndex; }

    public void setColumnModelIndex(int columnModelIndex)
    { this.columnModelIndex = columnModelIndex; }

    public int getOperator()
    { return operator; }

    public void setOperator(int operator)
    { this.operator = operator; }

    public Object getValue()
    { return value; }

    public void setValue(Object value)
    { this.value = value; }
}
