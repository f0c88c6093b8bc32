/*
 * Runs two dialogs in turn and prints what each yields: the form loops until cancelled or accepted
 * with valid input, then the rule editor works on a prepared one-condition rule, and the program
 * exits.
 */
package com.jp;

import com.jp.comp.RegistrationPanel;

import dev.entities.ContactInfo;
import dev.gui.rule.RuleEditorPanel;
import dev.gui.rule.RuleOperand;
import dev.gui.rule.RuleSettings;
import dev.gui.rule.RuleText;
import dev.util.rule.BasicCondition;
import dev.util.rule.ComplexCondition;

import java.util.Collections;

import javax.swing.JOptionPane;

/**
 * The library's example: a registration form in a dialog, validated on OK, whose values are printed;
 * then the rule editor on a sample rule, whose result is printed.
 */
public class LibraryExample {

    public static void main(String[] args) {
        RegistrationPanel panel = new RegistrationPanel();
        panel.setConfirmRequired(true);
        // Any result but OK, such as Cancel or closing the window, ends the loop without printing;
        // invalid input shows the same panel object again.
        while (JOptionPane.showConfirmDialog(null, panel, "Registration", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            if (panel.validateInput()) {
                ContactInfo info = new ContactInfo();
                panel.getValues(info);
                System.out.println(info.getRow0() + " " + info.getRow0Right() + " " + info.getRow1() + " "
                        + info.getRow1Right() + " " + info.getRow2() + " " + info.getEmail() + " " + info.getRow5()
                        + " " + info.getRow6() + " " + info.getState() + " " + info.getRow7() + " " + info.getCountry());
                break;
            }
        }

        // Only hostName gets a suggested operand, localhost.
        RuleSettings settings = new RuleSettings(new RuleText[]{
            new RuleText("userName", "User name", null),
            new RuleText("hostName", "Host name", new RuleOperand[]{new RuleOperand("localhost", "this machine")})});
        ComplexCondition rule = new ComplexCondition();
        rule.getConditions().add(new BasicCondition("hostName", BasicCondition.EQUALS, null, "localhost"));
        // Printing happens only when showConditionDialog returns true; the rule is then evaluated
        // against a map holding just hostName=localhost.
        if (new RuleEditorPanel(settings).showConditionDialog(null, "Rule", rule)) {
            System.out.println((rule.isMatchAll() ? "all of " : "any of ") + rule.getConditions().size()
                    + " conditions; holds for this machine: "
                    + rule.execute(Collections.singletonMap("hostName", "localhost")).isTrue());
        }
        // Ends the JVM even though the dialogs have started AWT threads that could keep it
        // running.
        System.exit(0);
    }
}
