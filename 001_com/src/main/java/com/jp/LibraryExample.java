package com.jp;

import com.jp.comp.RegistrationPanel;

import dev.entities.ContactInfo;

import javax.swing.JOptionPane;

/** The library's example: a registration form in a dialog, validated on OK, whose values are printed. */
public class LibraryExample {

    public static void main(String[] args) {
        RegistrationPanel panel = new RegistrationPanel();
        panel.setConfirmRequired(true);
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
        System.exit(0);
    }
}
