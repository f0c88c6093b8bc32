/*
 * A table column that carries the bean property name BeanTableModel reads for it, with its title
 * kept as the header value.
 */
package dev.gui.table;

import javax.swing.table.TableColumn;

/** A table column that shows one bean property. */
public class TableColumnEx extends TableColumn {
    protected String propertyName;

    public TableColumnEx(int modelIndex) {
        super(modelIndex);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setTitle(String title) {
        // BeanTableModel.getColumnName turns this header value into the column's text.
        setHeaderValue(title);
    }
}
