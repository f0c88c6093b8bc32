/*
 * Tests the rule classes end to end with a map context holding user, copies and a limit of 3. It
 * covers AND and OR over field and value comparisons, and an access list whose deny and allow sets
 * hold ConditionRule instances.
 */
package dev.util.rule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RuleEngineTest {

    static Map<String, Object> context(String user, Object copies) {
        Map<String, Object> context = new HashMap<>();
        context.put("user", user);
        context.put("copies", copies);
        context.put("limit", 3);
        return context;
    }

    @Test
    public void complexConditionsMatchAllOrAnyOverTheContextFields() {
        ComplexCondition all = new ComplexCondition(true);
        all.getConditions().add(new BasicCondition("user", BasicCondition.EQUALS, null, "ann"));
        // Compares two context fields. copies 2 against limit 3 is less, while 3L against 3 is
        // numerically equal and so not less.
        all.getConditions().add(new BasicCondition("copies", BasicCondition.LESS, "limit", null));
        assertTrue(all.execute(context("ann", 2)).isTrue());
        assertFalse(all.execute(context("ann", 3L)).isTrue());
        assertFalse(all.execute(context("bob", 2)).isTrue());
        all.setMatchAll(false);
        assertTrue(all.execute(context("bob", 2)).isTrue());
        assertFalse(all.execute(context("bob", 5)).isTrue());
        // With no conditions, AND is true and OR is false.
        assertTrue(new ComplexCondition(true).execute(context("bob", 1)).isTrue());
        assertFalse(new ComplexCondition(false).execute(context("bob", 1)).isTrue());
        // a context that answers no fields is an error
        assertTrue(all.execute("no fields").isError());
    }

    static Rule rule(String user) {
        ComplexCondition condition = new ComplexCondition();
        condition.getConditions().add(new BasicCondition("user", BasicCondition.EQUALS, null, user));
        ConditionRule rule = new ConditionRule();
        rule.setCondition(condition);
        return rule;
    }

    @Test
    public void accessListDeniesFirstThenAllows() {
        AccessListRule list = new AccessListRule();
        // An empty access list allows every user.
        assertTrue(list.execute(context("ann", 1)).isTrue());
        list.getDenyRuleSet().getRules().add(rule("bob"));
        assertFalse(list.execute(context("bob", 1)).isTrue());
        assertTrue(list.execute(context("ann", 1)).isTrue());
        list.getAllowRuleSet().getRules().add(rule("ann"));
        assertTrue(list.execute(context("ann", 1)).isTrue());
        // Once an allow rule exists, a user who matches none is denied.
        assertFalse(list.execute(context("cy", 1)).isTrue());
        list.getAllowRuleSet().getRules().add(rule("bob"));
        // Deny rules are checked first, so bob stays denied although an allow rule matches him.
        assertFalse(list.execute(context("bob", 1)).isTrue());
    }
}
