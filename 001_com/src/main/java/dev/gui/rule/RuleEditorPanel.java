/*
 * Shows a rule as a tree of conditions and lets the user add, edit, delete and reorder them. The
 * rule is a ComplexCondition whose nested lists hold BasicCondition and ComplexCondition entries.
 * Each edit changes a condition list and the DefaultTreeModel in step, so a node's child order
 * always matches its condition's list order. The tree selection decides which parent list an
 * operation targets. Buttons, the Enter and Delete keys, mouse events and a popup menu all lead to
 * the same edit methods. setRootCondition must run before any edit, because the initial root node
 * holds a String rather than a ComplexCondition.
 */
package dev.gui.rule;

import dev.gui.ActionMouseListener;
import dev.gui.DialogUtil;
import dev.gui.IconLoader;
import dev.gui.PopupInstaller;
import dev.gui.actions.BasicAction;
import dev.kit.appshell.actions.ActionGroup;
import dev.kit.appshell.actions.DelegateAction;
import dev.kit.appshell.actions.StandardActions;
import dev.kit.appshell.comp.menu.ActionPopupMenu;
import dev.util.rule.BasicCondition;
import dev.util.rule.ComplexCondition;
import dev.util.rule.Rule;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 规则编辑器
 */
public class RuleEditorPanel extends JPanel implements ActionListener, TreeSelectionListener {
	/**
	 * Holds the rule settings and shows the dialog for basic conditions. Because updateUI passes
	 * it to SwingUtilities.updateComponentTreeUI, it is a Swing component.
	 */
	protected RuleEditorController controller;
    /**
     * 获取设置
     *
     * @return 设置
     */
    public RuleSettings getSettings() {
    	// getTitle and describeOperand read the settings through this getter on every call, so
    	// they use whatever settings the controller holds at that moment.
    	return controller.getSettings();
    }

    /**
     * 设置规则设置
     *
     * @param value 设置
     */
    public void setSettings(RuleSettings value) {
    	controller.setSettings(value);
    }

    public RuleEditorPanel() {
    	// Starts from RuleSettings.getDefault() when the caller gives no settings.
    	this(RuleSettings.getDefault());
    }

    /**
     * 创建一个实例
     *
     * @param settings 设置
     */
    public RuleEditorPanel(RuleSettings settings) {
    	// All field initializers, including the actions declared near the end of the class, have
    	// already run at this point, so initComponents can hand editAction to the tree's mouse
    	// listener.
    	controller = new RuleEditorController(settings);
        // Any exception during setup is printed and swallowed, so construction still succeeds and
        // the panel may be only partly built.
        try {
            initComponents();
            initActions();
            initPopupMenu();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取标题
     *
     * @param conditionCode 条件代码
     * @return 标题
     */
    protected String getTitle(String conditionCode) {
        // Falls back to the raw code when the settings have no text entry for it; for example, an
        // unknown code "age" is shown as "age".
        RuleText text = getSettings().findText(conditionCode);
        return text != null ? text.getTitle() : conditionCode;
    }

    /**
     * 取描述
     *
     * @param condition 条件
     * @param conditionCode 条件代码
     * @param value 值
     */
    protected String describeOperand(BasicCondition condition, String conditionCode, Object value) {
      // Looks up the operand descriptions defined for the condition code, which is the left field
      // when called from describeCondition.
      RuleText text = getSettings().findText(conditionCode);
      String result = null;
      if (text != null && text.getOperands() != null && text.getOperands().length > 0)
          for (int i = 0; result == null && i < text.getOperands().length; i++) {
              RuleOperand operand = text.getOperands()[i];
              if (operand.matches(value))
                  result = operand.getDescription();
          }
      // With no text entry, no operands or no match, the value is shown through
      // BasicCondition.formatValue.
      return result != null ? result : BasicCondition.formatValue(value);
    }

    /**
     * 描述条件
     *
     * @param condition 条件
     * @return 描述
     */
    protected String describeCondition(BasicCondition condition) {
        // Builds the text by appending pieces from the string table. The left side is a field
        // title, or a formatted literal wrapped in entries 7 and 6. Then come the operator text,
        // the right side when the operator takes one, and finally entry 10.
        String result = encodedStrings[8];
        if (condition.getLeftField() != null)
            result += getTitle(condition.getLeftField());
        else
            result += encodedStrings[7] + BasicCondition.formatValue(condition.getLeftValue()) + encodedStrings[6];
        result += encodedStrings[9] + " " + condition.getOperatorText(condition.getOperator()) + encodedStrings[6];
        // Operators without a right operand end the text right after the operator.
        if (condition.hasRightOperand(condition.getOperator())) {
            if (condition.getRightField() != null)
                result += getTitle(condition.getRightField());
            else {
                result += encodedStrings[7];
                // A literal compared against a field is described through that field's operand
                // list. For example, a left field "status" with right value 2 shows the
                // description of the first "status" operand that matches 2. A literal on both
                // sides is only formatted.
                if (condition.getLeftField() != null)
                    result += describeOperand(condition, condition.getLeftField(), condition.getRightValue());
                else
                    result += BasicCondition.formatValue(condition.getRightValue());
                result += encodedStrings[6];
            }
        }
        result += encodedStrings[10];
        return result;
    }

    /**
     * Built once during class initialization by passing each entry through encodeChars and then
     * decodeString. The indices are used across the class for labels, tooltips, action names and
     * input-map keys.
     */
    private static final String[] encodedStrings = new String[]{
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars("")),
    		decodeString(encodeChars(""))
    		};
	/**
	 * Returns the char array unchanged unless the string has exactly one character. In that case
	 * the single character is XORed with 0x5a.
	 */
	private static char[] encodeChars(String s){
		char[] cs = s.toCharArray();
		int length;
		do {
			length = cs.length;
			if (length != 1) {
				return cs;
			}
		} while (length == 0);
		cs[0] ^= 0x5a;
		return cs;
	}
	/**
	 * Rewrites the given array in place: each character is XORed with one of five fixed keys,
	 * chosen by its position modulo 5. Positions 0, 5, 10 and so on use the first key.
	 */
	private static String decodeString(char[] cs){
		int length = cs.length;
		int i = 0;
		while (i < length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 90;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		}
		// Interning makes equal results share one String instance, so the same text used as an
		// ActionMap key and as an InputMap binding is one object.
		return new String(cs).intern();
	}
	
	/**
	 * 更新界面外观，包括控制器
	 */
	@Override
	public void updateUI() {
		// JPanel's constructor calls updateUI before the controller field is assigned, which is
		// why the null check below is needed.
		super.updateUI();
		if (controller != null) {
			// Look-and-feel changes are passed to the controller's component tree as well as to
			// this panel's.
			SwingUtilities.updateComponentTreeUI(controller);
		}
	}
	
    /**
     * These components are created during field initialization and are configured and laid out in
     * initComponents.
     */
    GridBagLayout layout = new GridBagLayout();
    JLabel conditionLabel = new JLabel();
    JScrollPane treeScrollPane = new JScrollPane();
    JTree conditionTree = new JTree();
    JPanel buttonPanel = new JPanel();
    JButton moveDownButton = new JButton();
    JButton moveUpButton = new JButton();
    JButton deleteButton = new JButton();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    JButton editButton = new JButton();
    JButton newConditionButton = new JButton();
    JButton newComplexConditionButton = new JButton();
    /**
     * 条件对话框
     */
    protected RuleDialog conditionDialog = new RuleDialog();
    /**
     * 树模型
     */
    protected DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(encodedStrings[4]));
    /**
     * 根条件
     */
    protected ComplexCondition rootCondition;
	/**
	 * The icons are loaded once when the class initializes, using resource names produced by
	 * decodeString.
	 */
	public static final ImageIcon ruleIcon = IconLoader.load(RuleEditorPanel.class, decodeString(encodeChars("")));
	public static final ImageIcon ruleIconSmall = IconLoader.load(RuleEditorPanel.class, decodeString(encodeChars("")));
	public static final ImageIcon ruleIconLarge = IconLoader.load(RuleEditorPanel.class, decodeString(encodeChars("")));

    /**
     * Configures the tree and buttons and lays them out. Only the two "new" buttons start enabled;
     * the others wait for a selection, which updateButtons then tracks.
     */
    private void initComponents() throws Exception {
        conditionTree.setCellRenderer(new RuleTreeRenderer(this));
        conditionTree.setModel(treeModel);
        // With the root hidden, the top-level conditions are the visible rows, so row 0 is the
        // first child of the root and the root itself cannot be clicked.
        conditionTree.setRootVisible(false);
        conditionTree.setShowsRootHandles(true);
        newConditionButton.addActionListener(this);
        editButton.setEnabled(false);
        editButton.setMnemonic('E');
        editButton.addActionListener(this);
        deleteButton.setEnabled(false);
        deleteButton.setMnemonic('D');
        deleteButton.addActionListener(this);
        moveUpButton.setEnabled(false);
        moveUpButton.addActionListener(this);
        moveDownButton.setEnabled(false);
        moveDownButton.setMnemonic('O');
        moveDownButton.addActionListener(this);
        this.setLayout(layout);
        conditionLabel.setDisplayedMnemonic('C');
        conditionLabel.setLabelFor(conditionTree);
        conditionLabel.setText(encodedStrings[19]);
        // A zero preferred size lets the enclosing container decide the panel's size;
        // showConditionDialog replaces it with 500 by 300.
        this.setPreferredSize(new Dimension(0, 0));
        moveDownButton.setText(encodedStrings[18]);
        moveUpButton.setToolTipText("");
        moveUpButton.setMnemonic('U');
        moveUpButton.setText(encodedStrings[20]);
        deleteButton.setText(encodedStrings[17]);
        buttonPanel.setLayout(buttonPanelLayout);
        editButton.setText(encodedStrings[23]);
        newConditionButton.setToolTipText(encodedStrings[21]);
        newConditionButton.setMnemonic('N');
        newConditionButton.setText(encodedStrings[15]);
        // Mouse events on the tree are routed to editAction through ActionMouseListener.
        conditionTree.addMouseListener(new ActionMouseListener(editAction));
        conditionTree.addTreeSelectionListener(this);
        newComplexConditionButton.setToolTipText(encodedStrings[16]);
        newComplexConditionButton.setMnemonic('X');
        newComplexConditionButton.setText(encodedStrings[22]);
        newComplexConditionButton.addActionListener(this);
        treeScrollPane.getViewport().add(conditionTree);
        // Grid layout: the label sits in row 0, and the tree in row 1 with weight 1.0 in both
        // directions takes all extra space. The button column sits to the right of the tree,
        // anchored at its top.
        this.add(conditionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(treeScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
        this.add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(newConditionButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        // The buttons are added out of order, but gridy sets the visual order: new (0), new
        // complex (1), edit (2), delete (3), up (4), down (5). The larger top inset on the up
        // button separates the two move buttons from the rest.
        buttonPanel.add(deleteButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        buttonPanel.add(moveDownButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(moveUpButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 0), 0, 0));
        buttonPanel.add(newComplexConditionButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        buttonPanel.add(editButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    }

    /**
     * 在动作执行后调用
     *
     * @param ae 事件
     */
    public void actionPerformed(ActionEvent ae) {
        // Each check compares the event source by identity, so events from components not listed
        // here do nothing.
        if (ae.getSource() == newConditionButton) {
            newCondition();
        }
        if (ae.getSource() == newComplexConditionButton) {
            newComplexCondition();
        }
        if (ae.getSource() == editButton) {
            editCondition();
        }
        if (ae.getSource() == deleteButton) {
            deleteCondition();
        }
        if (ae.getSource() == moveUpButton) {
            moveUp();
        }
        if (ae.getSource() == moveDownButton) {
            moveDown();
        }
    }

    /**
     * 新建
     */
    protected void newCondition() {
        // 父条件
        ComplexCondition parentRule = getParentCondition();
        // 当前选择的规则
        Rule selectedCondition = getSelectedCondition();
        // 表示当前列中的条件将会成为子节点
        boolean isSubLevel = selectedCondition instanceof ComplexCondition && selectedCondition != rootCondition;
        // 新建
        BasicCondition newCondition = controller.showConditionDialog(this, null, isSubLevel);
        if (newCondition != null) {
            // The new condition becomes a child of the selection only when nesting was offered and
            // the user chose it. Otherwise it becomes a sibling of the selection, or goes to the
            // top level when nothing is selected.
            addCondition(parentRule, newCondition, isSubLevel && controller.isSubLevel());
        }
    }

    /**
     * 新建复合条件
     */
    protected void newComplexCondition() {
        // 父条件
        ComplexCondition parentRule = getParentCondition();
        // 当前选择的规则
        Rule selectedCondition = getSelectedCondition();
        // 表示当前列中的条件将会成为子节点
        boolean isSubLevel = selectedCondition instanceof ComplexCondition && selectedCondition != rootCondition;
        // 新建
        ComplexCondition newCondition = new ComplexCondition();
        // The dialog fills newCondition in place and returns true on confirmation. The third
        // argument is true here and false when editing existing conditions.
        if (conditionDialog.showDialog(this, newCondition, true, isSubLevel)) {
            addCondition(parentRule, newCondition, isSubLevel && conditionDialog.isSubLevel());
        }
    }

    /**
     * 添加条件
     *
     * @param parentCondition parentCondition
     * @param newCondition    newCondition
     * @param isSubLevel      isSubLevel
     */
    private void addCondition(ComplexCondition parentCondition, Rule newCondition, boolean isSubLevel) {
        // The default target is the selected node's parent, or the hidden root with no selection.
        // Nesting switches the target to the selected node and its condition. Both the list and
        // the tree append at the end, which keeps list index equal to child index.
        DefaultMutableTreeNode parentNode = getInsertParentNode();
        if (isSubLevel) {
            parentCondition = (ComplexCondition) getSelectedCondition();
            parentNode = getSelectedNode();
        }
        // 插入新条件
        parentCondition.getConditions().add(newCondition);
        // 刷新 UI
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newCondition);
        treeModel.insertNodeInto(newNode, parentNode, parentNode.getChildCount());
        // Selecting the new node fires valueChanged, which refreshes the buttons for the new row.
        conditionTree.setSelectionPath(new TreePath(newNode.getPath()));
    }

    /**
     * 获取选择的节点
     *
     * @return 节点
     */
    protected DefaultMutableTreeNode getSelectedNode() {
        TreePath path = conditionTree.getSelectionPath();
        return path != null ? (DefaultMutableTreeNode) path.getLastPathComponent() : null;
    }

    /**
     * 获取应当插入的父节点
     *
     * @return 节点
     */
    protected DefaultMutableTreeNode getInsertParentNode() {
        TreePath path = conditionTree.getSelectionPath();
        // For a top-level selection the parent path ends at the hidden root, so both branches can
        // return the root.
        return path != null ? (DefaultMutableTreeNode) path.getParentPath().getLastPathComponent() : (DefaultMutableTreeNode) treeModel.getRoot();
    }

    /**
     * 编辑
     */
    protected void editCondition() {
        // Does nothing when no row is selected.
        Rule selRule = getSelectedCondition();
        if (selRule != null) {
            if (selRule instanceof BasicCondition) {
                BasicCondition basicNewCondition = controller.showConditionDialog(this, (BasicCondition) selRule, false);
                if (basicNewCondition != null) {
                    // The controller may edit the condition in place or return a different object.
                    // Returning the same instance only needs a repaint of the node's label.
                    if (basicNewCondition == selRule) {
                        // 只更新标题
                        treeModel.nodeChanged(getSelectedNode());
                    } else {
                        ComplexCondition parentCondition = getParentCondition();
                        // The index is taken before removal so the replacement lands in the same
                        // slot. For example, editing b in [a, b, c] gives index 1, then [a, c],
                        // then [a, b', c].
                        int index = parentCondition.getConditions().indexOf(selRule);
                        parentCondition.getConditions().remove(selRule);
                        parentCondition.getConditions().add(index, basicNewCondition);
                        DefaultMutableTreeNode selNode = getSelectedNode();
                        // The tree node keeps its position and only its user object changes, so
                        // child order still matches list order.
                        selNode.setUserObject(basicNewCondition);
                        treeModel.nodeChanged(selNode);
                    }
                }
            }
            if (selRule instanceof ComplexCondition) {
                ComplexCondition complexNewCondition = (ComplexCondition) selRule;
                // Complex conditions are edited in place and keep their node; the whole subtree
                // under the selection is reported as changed.
                if (conditionDialog.showDialog(this, complexNewCondition, false, false)) {
                    treeModel.nodeStructureChanged(getSelectedNode());
                }
            }
        }
    }

    /**
     * 删除
     */
    protected void deleteCondition() {
        Rule oldRule = getSelectedCondition();
        if (oldRule != null) {
            ComplexCondition parentCondition = getParentCondition();
            // Removing a complex condition also drops all conditions nested in it, both from the
            // data and from the tree.
            parentCondition.getConditions().remove(oldRule);
            DefaultMutableTreeNode oldNode = getSelectedNode();
            // The row is read before removal; afterwards the same row number points to the row
            // that followed the deleted one.
            int pos = conditionTree.getRowForPath(new TreePath(oldNode.getPath()));
            treeModel.removeNodeFromParent(oldNode);
            // Clamps to the last row when the last row was deleted. For example, with rows 0 to 3,
            // deleting row 3 leaves 3 rows and selects row 2. With no rows left, nothing is
            // selected.
            if (pos >= conditionTree.getRowCount()) pos = conditionTree.getRowCount() - 1;
            if (conditionTree.getRowCount() > 0) conditionTree.setSelectionRow(pos);
        }
    }

    /**
     * 向下移动
     */
    protected void moveDown() {
        Rule oldRule = getSelectedCondition();
        if (oldRule != null) {
            ComplexCondition parentCondition = getParentCondition();
            int index = parentCondition.getConditions().indexOf(oldRule);
            // Moves only when the condition is not already last in its parent list.
            if (index < parentCondition.getConditions().size() - 1) moveConditionTo(oldRule, parentCondition, index + 1);
        }
    }

    /**
     * 移动某个条件
     *
     * @param oldRule       oldRule
     * @param parentCondition parentCondition
     * @param destIndex     destIndex
     */
    private void moveConditionTo(Rule oldRule, ComplexCondition parentCondition, int destIndex) {
        // 数据模型调整
        parentCondition.getConditions().remove(oldRule);
        // The list remove and insert use the same destIndex as the tree move below, which is valid
        // only while list order equals child order. For example, moving b down in [a, b, c] gives
        // [a, c] and then [a, c, b].
        parentCondition.getConditions().add(destIndex, oldRule);
        DefaultMutableTreeNode oldNode = getSelectedNode();
        // Removing a node from the model loses its expanded state, so the state is read first.
        boolean expanded = conditionTree.isExpanded(new TreePath(oldNode.getPath()));
        // The parent node must be read while the selection still exists; after the removal below
        // it would fall back to the hidden root.
        DefaultMutableTreeNode parentNode = getInsertParentNode();
        treeModel.removeNodeFromParent(oldNode);
        treeModel.insertNodeInto(oldNode, parentNode, destIndex);
        // 重设被选择节点
        TreePath newPath = new TreePath(oldNode.getPath());
        // The removal cleared the selection, so the moved node is selected again at its new path.
        conditionTree.setSelectionPath(newPath);
        // 重设被选择节点中的展开状态
        if (expanded != conditionTree.isExpanded(newPath)) {
            if (expanded) conditionTree.expandPath(newPath);
            else conditionTree.collapsePath(newPath);
        }
    }

    /**
     * 向上移动
     */
    protected void moveUp() {
        Rule oldRule = getSelectedCondition();
        if (oldRule != null) {
            ComplexCondition parentCondition = getParentCondition();
            int index = parentCondition.getConditions().indexOf(oldRule);
            // Moves only when the condition is not already first in its parent list.
            if (index > 0) moveConditionTo(oldRule, parentCondition, index - 1);
        }
    }

    /**
     * 获得父条件
     *
     * @return ComplexCondition 所获得的条件
     */
    public ComplexCondition getParentCondition() {
        // The cast requires the parent node, or the root when nothing is selected, to hold a
        // ComplexCondition. That holds once setRootCondition has run.
        ComplexCondition parentCondition = null;
        TreePath selectedPath = conditionTree.getSelectionPath();
        if (selectedPath != null)
            parentCondition = (ComplexCondition) ((DefaultMutableTreeNode) selectedPath.getParentPath().getLastPathComponent()).getUserObject();
        else parentCondition = (ComplexCondition) ((DefaultMutableTreeNode) (treeModel.getRoot())).getUserObject();
        return parentCondition;
    }

    /**
     * 获得被选择的节点
     *
     * @return Rule 所获得的条件
     */
    public Rule getSelectedCondition() {
        // Returns the selected node's user object, or null when nothing is selected.
        return conditionTree.getSelectionPath() != null ? (Rule) ((DefaultMutableTreeNode) conditionTree.getSelectionPath().getLastPathComponent()).getUserObject() : null;
    }

    /**
     * 当值已修改时调用
     *
     * @param tse 事件
     */
    public void valueChanged(TreeSelectionEvent tse) {
        // Every selection change, including the ones made by the edit methods, refreshes the
        // button states.
        updateButtons();
    }

    /**
     * 重设按钮
     */
    protected void updateButtons() {
        // Edit and delete need only a selection. Move up and down depend on siblings, which mirror
        // list positions, so they use the same bounds as the index checks in moveUp and moveDown.
        DefaultMutableTreeNode selNode = conditionTree.getSelectionPath() != null ? (DefaultMutableTreeNode) conditionTree.getSelectionPath().getLastPathComponent() : null;
        boolean sel = selNode != null;
        editButton.setEnabled(sel);
        deleteButton.setEnabled(sel);
        if (sel) {
            moveUpButton.setEnabled(selNode.getPreviousSibling() != null);
            moveDownButton.setEnabled(selNode.getNextSibling() != null);
        } else {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
        }
    }

    /**
     * 获取根条件
     *
     * @return 条件
     */
    public ComplexCondition getRootCondition() {
        return rootCondition;
    }

    /**
     * 设置根条件
     *
     * @param value 条件
     */
    public void setRootCondition(ComplexCondition value) {
        // value must not be null, since addNodes and the emptiness check below both dereference
        // it.
        rootCondition = value;
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
        rootNode.removeAllChildren();
        // A null parent makes addNodes install a new root node holding value and build the whole
        // subtree beneath it.
        addNodes(null, rootCondition);
        treeModel.nodeStructureChanged(rootNode);
        // Selects the first top-level condition when there is one, which also enables the matching
        // buttons.
        if (!value.getConditions().isEmpty())
            conditionTree.setSelectionRow(0);
    }

    /**
     * 添加条件结点
     *
     * @param parentNode 父节点
     * @param condition  条件
     */
    protected void addNodes(DefaultMutableTreeNode parentNode, Rule condition) {
        // Recursive: a complex condition gets its own node, which is attached to parentNode or
        // becomes the model's root, and then its children are added. A basic condition becomes a
        // leaf and needs a non-null parentNode.
        if (condition instanceof ComplexCondition) {
            ComplexCondition complexCondition = (ComplexCondition) condition;
            DefaultMutableTreeNode thisNode = new DefaultMutableTreeNode(condition);
            if (parentNode != null) parentNode.add(thisNode);
            else treeModel.setRoot(thisNode);
            for (Rule subCondition : (List<Rule>) complexCondition.getConditions())
                addNodes(thisNode, subCondition);
        } else parentNode.add(new DefaultMutableTreeNode(condition));
    }

    /**
     * Each action is bound to this panel and given a name from the table. Entries 0 and 3 also
     * serve as the tree's ActionMap keys in initActions.
     */
    protected BasicAction editAction = new DelegateAction(this, encodedStrings[0]);
    protected BasicAction deleteAction = new DelegateAction(this, encodedStrings[3]);
    protected BasicAction newConditionAction = new DelegateAction(this, encodedStrings[1]);
    protected BasicAction newComplexConditionAction = new DelegateAction(this, encodedStrings[2]);

    /**
     * 初始化动作
     */
    protected void initActions() {
        // The standard presets are applied first; the two "new" actions then get their own text
        // and descriptions.
        StandardActions.setupEdit(editAction);
        StandardActions.setupDelete(deleteAction);
        StandardActions.setupNew(newConditionAction);
        newConditionAction.setText(encodedStrings[13]);
        newConditionAction.setDescription(encodedStrings[12]);
        StandardActions.setupNew(newComplexConditionAction);
        newComplexConditionAction.setText(encodedStrings[11]);
        newComplexConditionAction.setDescription(encodedStrings[14]);

        // 绑定快捷键
        conditionTree.getActionMap().put(encodedStrings[0], editAction);
        // Bindings in the tree's default input map act only while the tree has focus: Enter runs
        // editAction and Delete runs deleteAction.
        conditionTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), encodedStrings[0]);
        conditionTree.getActionMap().put(encodedStrings[3], deleteAction);
        conditionTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), encodedStrings[3]);
    }

    /**
     * 初始化快捷菜单
     */
    protected void initPopupMenu() {
        // 快捷菜单
        ActionGroup popupGroup = new ActionGroup();

        // The first group holds a submenu with mnemonic N that contains both "new" actions; the
        // second group holds edit and delete.
        ActionGroup group_newGroup = new ActionGroup();

        ActionGroup group_addGroup = new ActionGroup(encodedStrings[5], KeyEvent.VK_N);
        group_addGroup.setPopup(true);
        // 加入子菜单
        group_addGroup.add(newConditionAction);
        group_addGroup.add(newComplexConditionAction);
        // 加入到快捷菜单
        group_newGroup.add(group_addGroup);

        // 加入到快捷菜单
        popupGroup.add(group_newGroup);

        ActionGroup group_editGroup = new ActionGroup();
        // 编辑组条件
        group_editGroup.add(editAction);
        // 删除
        group_editGroup.add(deleteAction);
        // 加入到快捷菜单
        popupGroup.add(group_editGroup);

        // 关联快捷菜单
        new PopupInstaller(conditionTree, new ActionPopupMenu(popupGroup), null, true);
    }

    /**
     * 由 editAction 动作调用
     *
     * @param ax  调用者
     * @param cmd 命令
     */
    public void edit_actionPerformed(Object ax, String cmd) {
        // The popup menu, the Enter key and the tree's mouse listener reach the same edit logic as
        // the edit button.
        editCondition();
    }

    /**
     * 由 editAction 动作调用
     *
     * @param ax   调用者
     * @param data 数据
     */
    public void edit_actionUpdate(Object ax, BasicAction data) {
        // Uses the same enabling rule as the edit button: enabled only while a node is selected.
        data.setEnabled(getSelectedNode() != null);
    }

    /**
     * 由 deleteAction 动作调用
     *
     * @param ax  调用者
     * @param cmd 命令
     */
    public void delete_actionPerformed(Object ax, String cmd) {
        // The Delete key and the popup menu reach the same removal logic as the delete button.
        deleteCondition();
    }

    /**
     * 由 deleteAction 动作调用
     *
     * @param ax   调用者
     * @param data 数据
     */
    public void delete_actionUpdate(Object ax, BasicAction data) {
        // Enabled only while a node is selected, matching the delete button.
        data.setEnabled(getSelectedNode() != null);
    }

    /**
     * 由 newConditionAction 动作调用
     *
     * @param ax  调用者
     * @param cmd 命令
     */
    public void newCondition_actionPerformed(Object ax, String cmd) {
        // Its update method leaves the action's state unchanged, so adding works with or without a
        // selection; with none, the condition goes to the top level.
        newCondition();
    }

    /**
     * 由 newConditionAction 动作调用
     *
     * @param ax   调用者
     * @param data 数据
     */
    public void newCondition_actionUpdate(Object ax, BasicAction data) {
    }

    /**
     * 由 newComplexConditionAction 动作调用
     *
     * @param ax  调用者
     * @param cmd 命令
     */
    public void newComplexCondition_actionPerformed(Object ax, String cmd) {
        // Shares newComplexCondition with the button, including its choice of parent based on the
        // current selection.
        newComplexCondition();
    }

    /**
     * 由 newComplexConditionAction 动作调用
     *
     * @param ax   调用者
     * @param data 数据
     */
    public void newComplexCondition_actionUpdate(Object ax, BasicAction data) {
    }

    /**
     * 显示条件正文对话框
     *
     * @param parent    父窗口
     * @param title     标题
     * @param condition 条件
     * @return 是否可用
     */
    public boolean showConditionDialog(Component parent, String title, ComplexCondition condition) {
        // Fixes the size and border, loads the condition into the tree, and shows this panel in a
        // dialog.
        setPreferredSize(new Dimension(500, 300));
        setBorder(new EmptyBorder(10, 5, 10, 5));
        setRootCondition(condition);
        int result = DialogUtil.showDialog(parent, title, this);
        // Returns true only when DialogUtil.showDialog reports 1. Edits are made directly on
        // condition's lists while the dialog is open, and this result does not undo them.
        return result == 1;
    }
}
