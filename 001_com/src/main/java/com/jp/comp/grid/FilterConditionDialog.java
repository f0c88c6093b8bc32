package com.jp.comp.grid;

import com.jp.comp.grid.filter.FilterCondition;

import dev.gui.DialogUtil;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

/** The dialog that edits one filter condition: a column of the grid, an operator and a value. */
public class FilterConditionDialog
{
    /**
     * Edits the condition, or a new one when it is null; returns it, or null when the dialog is cancelled.
     */
    public static FilterCondition showDialog(Component parent, FilterCondition condition, String title,
	FilterGrid grid, int conditionType)
    {
	TableModel model = grid.getTableModel();
	String[] columns = new String[model.getColumnCount()];
	for (int i = 0; i < columns.length; i++)
	    columns[i] = model.getColumnName(i);
	JComboBox columnCombo = new JComboBox(columns);
	JComboBox operatorCombo = new JComboBox(FilterCondition.OPERATOR_NAMES);
	JTextField valueField = new JTextField(15);
	if (condition != null)
	{
	    columnCombo.setSelectedIndex(condition.getColumnModelIndex());
	    operatorCombo.setSelectedIndex(condition.getOperator());
	    valueField.setText(condition.getValue() == null ? "" : condition.getValue().toString());
	}
	else
	    operatorCombo.setSelectedIndex(conditionType);
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	panel.add(columnCombo);
	panel.add(operatorCombo);
	panel.add(valueField);
	if (DialogUtil.showDialog(parent, title, panel) != 1)
	    return null;
	if (condition == null)
	    condition = new FilterCondition();
	condition.setColumnModelIndex(columnCombo.getSelectedIndex());
	condition.setOperator(operatorCombo.getSelectedIndex());
	condition.setValue(valueField.getText());
	return condition;
    }
}
