/*
 * Tests a rule editor panel whose condition tree and buttons edit a ComplexCondition in place. The
 * controller and the condition dialog are replaced by subclasses that return the prepared
 * condition and a fixed sub-level answer, so button clicks run without opening windows. Each check
 * compares the condition lists with the nodes of the tree model.
 */
package dev.gui.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dev.util.rule.BasicCondition;
import dev.util.rule.ComplexCondition;

import java.awt.Component;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class RuleEditorPanelTest {
    /**
     * The condition the stubbed controller returns on the next click, and the answer both stubs
     * give to isSubLevel.
     */
    BasicCondition next;
    boolean subLevel;

    /**
     * The settings have one field, host, with one operand, a, whose description describeCondition
     * uses.
     */
    final RuleEditorPanel panel = new RuleEditorPanel(new RuleSettings(new RuleText[]{
        new RuleText("host", "Host", new RuleOperand[]{new RuleOperand("a", "the A host")})}));

    {
        // the dialogs answer as a user would, without opening
        panel.controller = new RuleEditorController(panel.getSettings()) {
            @Override
            public BasicCondition showConditionDialog(Component parent, BasicCondition condition, boolean choice) {
                return next;
            }

            @Override
            public boolean isSubLevel() {
                return subLevel;
            }
        };
        panel.conditionDialog = new RuleDialog() {
            @Override
            public boolean showDialog(Component parent, ComplexCondition condition, boolean isNew, boolean choice) {
                return true;
            }

            @Override
            public boolean isSubLevel() {
                return subLevel;
            }
        };
    }

    /**
     * Prepares an equality test on host with the given value and inserts it with the new-condition
     * button, returning the inserted object.
     */
    BasicCondition add(String value) {
        next = new BasicCondition("host", BasicCondition.EQUALS, null, value);
        panel.newConditionButton.doClick();
        return next;
    }

    DefaultMutableTreeNode root() {
        return (DefaultMutableTreeNode) panel.treeModel.getRoot();
    }

    @Test
    public void buttonsEditTheRootConditionAndTheTree() {
        ComplexCondition root = new ComplexCondition();
        BasicCondition first = new BasicCondition("host", BasicCondition.EQUALS, null, "a");
        root.getConditions().add(first);
        panel.setRootCondition(root);
        // Setting the root selects its first child.
        assertSame(first, panel.getSelectedCondition());

        BasicCondition second = add("b");
        // The new complex condition goes after the current selection and becomes the selection.
        panel.newComplexConditionButton.doClick();
        ComplexCondition complex = (ComplexCondition) panel.getSelectedCondition();
        assertEquals(List.of(first, second, complex), root.getConditions());

        // with a complex condition selected, a sub-level insertion goes into it
        subLevel = true;
        BasicCondition inner = add("c");
        assertEquals(List.of(inner), complex.getConditions());
        assertEquals(3, root().getChildCount());
        assertSame(inner, ((DefaultMutableTreeNode) root().getChildAt(2).getChildAt(0)).getUserObject());
        // Move up is disabled because the inserted condition is the first and only child.
        assertFalse(panel.moveUpButton.isEnabled());

        // without it the condition goes beside the selection
        subLevel = false;
        BasicCondition sibling = add("d");
        assertEquals(List.of(inner, sibling), complex.getConditions());
        assertTrue(panel.moveUpButton.isEnabled());
        // Moving up swaps the list entries and the tree nodes together.
        panel.moveUpButton.doClick();
        assertEquals(List.of(sibling, inner), complex.getConditions());
        assertSame(sibling, ((DefaultMutableTreeNode) root().getChildAt(2).getChildAt(0)).getUserObject());

        // Setting the root again rebuilds the tree and selects first again, so move down swaps
        // first and second.
        panel.setRootCondition(root);
        panel.moveDownButton.doClick();
        assertEquals(List.of(second, first, complex), root.getConditions());
        assertSame(first, ((DefaultMutableTreeNode) root().getChildAt(1)).getUserObject());
        // Delete removes first, and the selection passes to complex, which now sits at first's
        // former index.
        panel.deleteButton.doClick();
        assertEquals(List.of(second, complex), root.getConditions());
        assertEquals(2, root().getChildCount());
        assertSame(complex, panel.getSelectedCondition());
    }

    @Test
    public void describesConditionsWithTheSettingsTexts() {
        BasicCondition condition = new BasicCondition("host", BasicCondition.EQUALS, null, "a");
        // the frame strings are hidden (""): the title, operator and the operand's description remain
        assertEquals("Host =the A host", panel.describeCondition(condition));
        condition.setRightValue("b");
        assertEquals("Host =\"b\"", panel.describeCondition(condition));
        condition.setOperator(BasicCondition.IS_EMPTY);
        assertEquals("Host is empty", panel.describeCondition(condition));
    }
}
