/*
 * A table model over a list of beans, where each column names a bean property. getValueAt first
 * looks for an owner method get<Property>(beanClass), searching the owner's class and then its
 * superclasses. Otherwise it calls the bean's own read method through a PropertyDescriptor. Column
 * classes come from BeanPropertyRegistry and fall back to Object.
 */
package dev.gui.table;

import dev.BeanPropertyRegistry;
import dev.util.collections.BoundList;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose rows are beans and whose columns show their properties. A property that the owner
 * answers through a method get&lt;Property&gt;(bean) is read from the owner.
 */
public class BeanTableModel extends AbstractTableModel {
    protected TableColumnEx[] columns;
    protected Class beanClass;
    protected Object owner;
    protected BoundList rows;

    public BeanTableModel(TableColumnEx[] columns, Class beanClass, List rows, Object owner) {
        this.columns = columns;
        this.beanClass = beanClass;
        this.owner = owner;
        // A null list becomes an empty one, so row counts work before setRows is called.
        this.rows = new BoundList(rows == null ? new ArrayList() : rows);
    }

    public BoundList getRows() {
        return rows;
    }

    public void setRows(List list) {
        rows = new BoundList(list);
        // Firing data-changed makes attached tables reread every row after the list is replaced.
        fireTableDataChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return String.valueOf(columns[column].getHeaderValue());
    }

    @Override
    public Class getColumnClass(int column) {
        Class type = BeanPropertyRegistry.getInstance().lookup(beanClass, columns[column].getPropertyName());
        // An unknown property type falls back to Object, so the table uses its default renderer.
        return type == null ? Object.class : type;
    }

    public Object getValueAt(int row, int column) {
        String property = columns[column].getPropertyName();
        Object bean = rows.get(row);
        try {
            // Example: property "name" gives getter "getName"; an empty property name throws here
            // and is rethrown below as IllegalStateException.
            String getter = "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
            // getDeclaredMethod sees private methods but only at one class level, so the loop
            // climbs the superclasses; with no owner the loop is skipped.
            for (Class type = owner == null ? null : owner.getClass(); type != null; type = type.getSuperclass()) {
                try {
                    // The parameter type must be exactly beanClass; a method taking a supertype of
                    // it is not found.
                    Method method = type.getDeclaredMethod(getter, beanClass);
                    method.setAccessible(true);
                    return method.invoke(owner, bean);
                } catch (NoSuchMethodException e) {
                    // not answered at this level of the owner
                }
            }
            // Reflection failures and exceptions thrown by either getter surface as
            // IllegalStateException.
            return new PropertyDescriptor(property, beanClass).getReadMethod().invoke(bean);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
