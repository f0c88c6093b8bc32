/*
 * A tree cell renderer that reads the condition from each DefaultMutableTreeNode and labels it.
 * Basic conditions get the panel's description and the small rule icon. Complex ones show All of
 * or Any of with the larger icon.
 */
package dev.gui.rule;

import dev.util.rule.BasicCondition;
import dev.util.rule.ComplexCondition;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 条件树的渲染器：基本条件显示其描述
 */
public class RuleTreeRenderer extends DefaultTreeCellRenderer {
    protected RuleEditorPanel panel;

    public RuleTreeRenderer(RuleEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The base call sets colours, selection and default text first; the lines below only
        // override text and icon.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Every value must be a DefaultMutableTreeNode or the cast fails; user objects of other
        // types keep the default look.
        Object condition = ((DefaultMutableTreeNode) value).getUserObject();
        if (condition instanceof BasicCondition) {
            setText(panel.describeCondition((BasicCondition) condition));
            setIcon(RuleEditorPanel.ruleIconSmall);
        } else if (condition instanceof ComplexCondition) {
            setText(((ComplexCondition) condition).isMatchAll() ? "All of" : "Any of");
            setIcon(RuleEditorPanel.ruleIcon);
        }
        return this;
    }
}
