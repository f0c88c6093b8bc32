/*
 * Provides an editing panel for a list of filter conditions. A single-selection table shows three
 * bean properties of each condition. Buttons and the Enter, Insert and Delete keys add, edit,
 * delete and reorder rows, and two radio buttons choose between matching all or any condition.
 * loadConditions copies the conditions and match mode from FilterStore's filter into a fresh
 * BeanTableModel, and saveConditions writes them back, so model is null until loadConditions runs.
 * After row or selection changes, updateButtonStates or updateMoveButtons recompute which buttons
 * are enabled.
 */
package com.jp.comp.grid.panel;

import com.jp.comp.grid.filter.FilterCondition;
import com.jp.comp.grid.filter.FilterDataType;
import com.jp.comp.grid.filter.FilterValueViewer;

import dev.BeanPropertyRegistry;
import dev.gui.ViewportEx;
import dev.gui.table.BeanTableModel;
import dev.gui.table.TableColumnEx;
import dev.util.collections.BoundList;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

public class FilterConditionPanel extends AbstractFilterPanel 
{
    /**
     * The three columns carry model indexes 0, 1 and 2. They are gathered into columns so that
     * initColumns and the BeanTableModel built in loadConditions share the same instances.
     */
    protected final TableColumnEx firstColumn = new TableColumnEx(0);
    protected final TableColumnEx secondColumn = new TableColumnEx(1);
    protected final TableColumnEx thirdColumn = new TableColumnEx(2);

    protected final TableColumnEx[] columns = new TableColumnEx[]{
											firstColumn, secondColumn, thirdColumn};
    /**
     * Direction codes for moveCondition; any value other than MOVE_UP moves the row down.
     */
    protected static final int MOVE_UP = 0;
    protected static final int MOVE_DOWN = 1;

    /**
     * Replaced by every call to loadConditions and null before the first one.
     */
    protected BeanTableModel model;
    JPanel matchPanel = new JPanel(new GridBagLayout());
    ButtonGroup matchGroup = new ButtonGroup();
    JRadioButton matchAllRadio = new JRadioButton();
    JRadioButton matchAnyRadio = new JRadioButton();
    JScrollPane scrollPane = new JScrollPane();
    JTable table = new JTable();
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    JButton moveUpButton = new JButton();
    JButton moveDownButton = new JButton();
    JButton addButton = new JButton();
    JButton editButton = new JButton();
    JButton deleteButton = new JButton();

    /**
     * Classes are filled lazily through loadClass, both here in the static initializer and in
     * loadConditions; each null check reuses a class that is already loaded.
     */
    static Class conditionClass;
    static Class firstColumnClass;
    static Class secondColumnClass;
    static Class thirdColumnClass;

  /**
   * Built once at class initialization; the indexes serve as property names, column titles, button
   * texts, action keys and BorderLayout constraints.
   */
  private static final String[] labels = new String[] {
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars(""))
  };

    static { 
	// register a class for each condition property shown in the columns
	BeanPropertyRegistry.getInstance().register((conditionClass == null)
	    ? (conditionClass = loadClass(labels[1])) : conditionClass, labels[4],
	    (firstColumnClass == null)
	    ? (firstColumnClass = loadClass(unscrambleString(scrambleChars("")))) : firstColumnClass);
	// The three registrations use the property names labels[4], labels[6] and labels[2], the same
	// names initColumns gives the first, second and third columns.
	BeanPropertyRegistry.getInstance().register((conditionClass == null)
	    ? (conditionClass = loadClass(labels[1])) : conditionClass, labels[6],
	    (secondColumnClass == null)
	    ? (secondColumnClass = loadClass(unscrambleString(scrambleChars("")))) : secondColumnClass);
	BeanPropertyRegistry.getInstance().register((conditionClass == null)
	    ? (conditionClass = loadClass(labels[1])) : conditionClass, labels[2],
	    (thirdColumnClass == null)
	    ? (thirdColumnClass = loadClass(unscrambleString(scrambleChars("")))) : thirdColumnClass);
    }
    
    public FilterConditionPanel()
    {
	super();

	// A failure during setup is only printed, so the constructor still returns a panel that may be
	// partly built.
	try 
	{
	    initComponents();
	    initColumns();
	}
	catch (Exception e)
	{ e.printStackTrace(); }
    }


    void initComponents() throws Exception
    {
	this.setLayout(new BorderLayout());

	scrollPane.setViewport(new ViewportEx());
	scrollPane.getViewport().add(table, null);
	scrollPane.getViewport().addMouseListener(new ViewportMouseListener(this));
	table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Without this, the table.setModel call in loadConditions would rebuild columns from the model
	// and discard the three configured in initColumns.
	table.setAutoCreateColumnsFromModel(false);
	table.addMouseListener(new TableMouseListener(this));
	table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
	// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets these keys fire while the table or a child component
	// has focus. labels[18] serves both as the delete action key and as the delete button's text.
	table.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
	    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), labels[20] );
	table.getActionMap().put(labels[20], new EditAction(this) );
	table.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
	    KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), labels[21] );
	table.getActionMap().put(labels[21], new AddAction(this) );
	table.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
	    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), labels[18] );
	table.getActionMap().put(labels[18], new DeleteAction(this) );

	moveUpButton.setMnemonic('U');
	moveUpButton.setText(labels[17]);
	moveUpButton.addActionListener(new MoveUpListener(this));
	moveDownButton.setMnemonic('M');
	moveDownButton.setText(labels[15]);
	moveDownButton.addActionListener(new MoveDownListener(this));
	addButton.setMnemonic('N');
	addButton.setText(labels[16]);
	addButton.addActionListener(new AddListener(this));
	editButton.setMnemonic('E');
	editButton.setText(labels[12]);
	editButton.addActionListener(new EditListener(this));
	deleteButton.setMnemonic('D');
	deleteButton.setText(labels[18]);
	deleteButton.addActionListener(new DeleteListener(this));
	matchAllRadio.setMnemonic('M');
	matchAllRadio.setText(labels[19]);
	// Match-all is the default; clearConditions restores it.
	matchAllRadio.setSelected(true);
	matchAnyRadio.setMnemonic('A');
	matchAnyRadio.setText(labels[14]);

	// The group makes the radios mutually exclusive, so saveConditions reads only matchAllRadio.
	matchGroup.add(matchAllRadio);
	matchGroup.add(matchAnyRadio);

	// The label strings are passed as the BorderLayout position constraints.
	this.add(matchPanel, labels[11]);
	this.add(scrollPane, labels[10]);
	this.add(buttonPanel, labels[13]);

	// An empty JPanel at gridx 2 with weightx 1.0 absorbs the spare width, which keeps the move
	// buttons on the left and pushes add, edit and delete to the right edge.
	buttonPanel.add(moveUpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
	buttonPanel.add(moveDownButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
	buttonPanel.add(new JPanel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	buttonPanel.add(addButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
	buttonPanel.add(editButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
	buttonPanel.add(deleteButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

	// The same weighted filler keeps both radios against the left edge.
	matchPanel.add(matchAllRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
	matchPanel.add(matchAnyRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
	matchPanel.add(new JPanel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }


    protected void initColumns()
    {
	firstColumn.setPropertyName(labels[4]);
	firstColumn.setTitle(labels[7]);
	firstColumn.setPreferredWidth(150);
	secondColumn.setPropertyName(labels[6]);
	secondColumn.setTitle(labels[3]);
	secondColumn.setPreferredWidth(100);
	thirdColumn.setPropertyName(labels[2]);
	thirdColumn.setTitle(labels[5]);
	thirdColumn.setPreferredWidth(200);
	TableColumnModel columnModel = table.getColumnModel();
	// Columns are added in array order, so the view order matches model indexes 0, 1, 2.
	for (int i = 0; i < columns.length; i++)
	    columnModel.addColumn(columns[i]);
    }

    /**
     * Swaps the selected row with its neighbour and moves the selection with it. The neighbour
     * exists only because updateMoveButtons disables a button whose move would leave the list.
     * Example: with rows A, B, C and B selected at row 1, MOVE_UP gives swapRow 0, the list
     * becomes B, A, C, and the selection lands on row 0.
     */
    protected void moveCondition(int moveDirection)
    {
	int curRow = table.getSelectedRow();
	int swapRow = (moveDirection == MOVE_UP) ? curRow - 1 : curRow + 1;
	// The current row is held in a temporary before its slot is overwritten.
	FilterCondition swapCondition = (FilterCondition)model.getRows().get(curRow);
	model.getRows().set(curRow, model.getRows().get(swapRow) );
	model.getRows().set(swapRow, swapCondition);
	model.fireTableRowsUpdated(curRow, curRow);
	model.fireTableRowsUpdated(swapRow, swapRow);
	table.setRowSelectionInterval(swapRow, swapRow);
	table.scrollRectToVisible(table.getCellRect(swapRow, 0, true) );
	updateMoveButtons();
    }

    /**
     * The dialog gets a null condition; a null result leaves the table unchanged, otherwise the
     * condition is appended at index size - 1 and selected.
     */
    protected void addCondition()
    {
	FilterCondition cond = com.jp.comp.grid.FilterConditionDialog.showDialog(this, null, 
	labels[9], filterTypes, conditionType);
	if (cond != null)
	{
	    model.getRows().add(cond);
	    int rowAdded = model.getRows().size() - 1;
	    model.fireTableRowsInserted(rowAdded, rowAdded);
	    table.setRowSelectionInterval(rowAdded, rowAdded);
	    table.scrollRectToVisible(table.getCellRect(rowAdded, 0, true) );
	    updateButtonStates();
	}
    }

    /**
     * Checking the edit button makes this a no-op when updateButtonStates has disabled it, as it
     * does when no row is selected.
     */
    protected void editCondition()
    {
	if (editButton.isEnabled() )
	{
	    int curRow = table.getSelectedRow();
	    FilterCondition cond = (FilterCondition)model.getRows().get(curRow);
	    FilterCondition edited = com.jp.comp.grid.FilterConditionDialog.showDialog(this, cond, 
	    labels[0], filterTypes, conditionType);
	    // The returned object is not stored; the row keeps its condition instance, so only a
	    // repaint of that row is fired.
	    if (edited != null)
		model.fireTableRowsUpdated(curRow, curRow);
	}
    }

    protected void deleteCondition()
    {
	if (deleteButton.isEnabled() )
	{
	    // The confirmation dialog takes the enclosing frame's title as its own.
	    int result = JOptionPane.showConfirmDialog(JOptionPane.
        getFrameForComponent(this), labels[8], 
		JOptionPane.getFrameForComponent(this).getTitle(),
		JOptionPane.YES_NO_OPTION);
	    if (result == JOptionPane.YES_OPTION)
	    {
		int curRow = table.getSelectedRow();
		model.getRows().remove(curRow);
		model.fireTableRowsDeleted(curRow, curRow);
		// Example: with three rows, deleting row 2 leaves two rows, so the selection moves to row
		// 1. Deleting the only row gives -1, and no row is selected.
		curRow = (curRow >= model.getRows().size() ) ? curRow - 1 : curRow;
		if (curRow >= 0)
		    table.setRowSelectionInterval(curRow, curRow);
		updateButtonStates();
	    }
	}
    }

    protected void updateButtonStates()
    {
	// Edit and delete need a selected row.
	editButton.setEnabled(table.getRowCount() > 0 && 
	    table.getSelectedRow() != -1);
	deleteButton.setEnabled(table.getRowCount() > 0 && 
	    table.getSelectedRow() != -1);
	updateMoveButtons();
    }

    protected void updateMoveButtons()
    {
	// Example with three rows: selecting row 0 disables up, and selecting row 2 disables down
	// because 2 < 2 is false.
	moveUpButton.setEnabled(model.getRows().size() > 0 && 
	    table.getSelectedRow() > 0);
	moveDownButton.setEnabled(model.getRows().size() > 0 && 
	    table.getSelectedRow() != -1 &&
	    table.getSelectedRow() < model.getRows().size() - 1);
    }

    /**
     * Falls back to the raw condition value when no viewer is found.
     */
    protected Object getDisplayValue(FilterCondition condition)
    {
	FilterValueViewer viewer = getValueViewer(condition);
	return (viewer == null) ? condition.getValue() : 
        viewer.getValue(condition.getValue() );
    }

    protected FilterValueViewer getValueViewer(
    FilterCondition condition)
    {
	// The data type is looked up first by the condition's column index. Failing that, it is looked
	// up by the class of that column in filterTypes' table model. The viewer is then chosen by
	// data type, operator and column index.
	FilterDataType dataType = filterTypes.getFilterSupport().
        getDataTypeByColumnType(condition.getColumnModelIndex() );
	if (dataType == null)
	    dataType = filterTypes.getFilterSupport().getDataTypeByColumnType(
	    (filterTypes.getTableModel().getColumnClass(
        condition.getColumnModelIndex() ) ) );
	return filterTypes.getFilterSupport().getFilterValueViewer(
	dataType, condition.getOperator(), condition.getColumnModelIndex() );
    }

    public void loadConditions()
    {
	// Each load builds a new model on the shared columns array, stored in both the field and the
	// table.
	table.setModel(model = new BeanTableModel(columns, (conditionClass == null) 
    ? (conditionClass = FilterConditionPanel.loadClass(labels[1])) : conditionClass, null, this) );
	// Rows are copied into a new ArrayList, so edits leave the stored filter's list untouched
	// until saveConditions.
	model.setRows(new ArrayList(FilterStore.
	getFilter().getConditions() ) );
	if (FilterStore.getFilter().isMatchAll() )
	{ matchAllRadio.setSelected(true); }
	else
	{ matchAnyRadio.setSelected(true); }
	if (table.getRowCount() > 0)
	    table.setRowSelectionInterval(0, 0);
	updateButtonStates();
    }

    public void saveConditions()
    {
	// getRows is cast to BoundList, and its contained list is what the filter receives.
	FilterStore.getFilter().setConditions(
	((BoundList)model.getRows() ).getContainedList() );
	FilterStore.getFilter().setMatchAll(matchAllRadio.isSelected() );
    }

    public void clearConditions()
    {
	// Clears only this panel's copy; the stored filter changes only on saveConditions.
	model.setRows(new ArrayList() );
	matchAllRadio.setSelected(true);
	updateButtonStates();
    }

    /**
     * No check is made; input is always reported valid.
     */
    public boolean isInputValid()
    { return true; }

    public void requestFocus()
    { table.requestFocus(); }


    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError. That lets the static
     * initializer and field expressions call it without a try block, and a failure there leaves
     * the class uninitialized.
     */
    static Class loadClass(String name)
    {
        try
        { return Class.forName(name); }
        catch (ClassNotFoundException e) 
        { throw new NoClassDefFoundError(e.getMessage() ); }
    }


  // first decoding step: a single-character string has its character xor-ed
  private static char[] scrambleChars(String input) {
    char[] chars = input.toCharArray();
    // Only single-character strings get this extra xor; longer or empty ones pass through
    // unchanged.
    if (chars.length == 1) { chars[0] ^= 59; }
    return chars;
  }
  // second decoding step: xor each character with a five-value rotating key
  private static String unscrambleString(char[] input) {
    for (int i=0; i < input.length;) {
      char c = input[i];
      // The key is picked by position modulo 5, so positions 0 and 5 share a key; the array is
      // changed in place.
      switch(i % 5) {
        case 0: c ^= 67; break;
        case 1: c ^= 57; break;
        case 2: c ^= 119; break;
        case 3: c ^= 58; break;
        default: c ^= 59; break;
      }
      input[i++] = c;
    }
    // intern returns the pooled instance, so equal decoded strings are the same object.
    return new String(input).intern();
  }
}
