/*
 * Tests a registration form whose showError is overridden to collect messages instead of
 * displaying them. The tests drive the form through setValues, getValues, validateInput and its
 * fields. They cover the round trip of contact values, the order of validation and which field
 * gets focus, email checks with optional confirmation, and the events of the changed property.
 */
package com.jp.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dev.entities.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RegistrationPanelTest {
    /**
     * Holds every message the panel would have shown, so tests can count how many errors
     * validation reported.
     */
    final List<String> errors = new ArrayList<>();

    final RegistrationPanel panel = new RegistrationPanel() {
        @Override
        protected void showError(String message) {
            errors.add(message);
        }
    };

    /**
     * A contact with every field filled in, which the first test shows passes validation with no
     * messages.
     */
    static ContactInfo complete() {
        ContactInfo info = new ContactInfo();
        info.setRow0("Ann");
        info.setRow0Right("Lee");
        info.setRow1("Acme");
        info.setRow1Right("Sales");
        info.setRow2("1 Main St");
        info.setEmail("ann@example.com");
        info.setRow5("Springfield");
        info.setRow6("12345");
        info.setRow7("555-0100");
        info.setState("CA");
        info.setCountry("US");
        return info;
    }

    @Test
    public void valuesRoundTrip() {
        panel.setValues(complete());
        ContactInfo back = new ContactInfo();
        panel.getValues(back);
        assertEquals("Ann", back.getRow0());
        assertEquals("Acme", back.getRow1());
        assertEquals("ann@example.com", back.getEmail());
        assertEquals("555-0100", back.getRow7());
        assertEquals("CA", back.getState());
        // the country is selected by its code; its name is hidden
        assertEquals(panel.countryCombo.getSelectedItem(), back.getCountry());
        assertTrue(panel.validateInput());
        assertTrue(errors.isEmpty());

        // a read-only form gives null for its empty fields, the second row's left field excepted
        panel.setValues(new ContactInfo());
        panel.setEditable(false);
        panel.getValues(back);
        assertNull(back.getRow0());
        assertEquals("", back.getRow1());
        assertNull(back.getState());
    }

    @Test
    public void validationStopsAtTheFirstBadFieldAndFocusesIt() {
        ContactInfo info = complete();
        // Blanking one required field makes validation fail with exactly one message, with focus
        // on that field.
        info.setRow1Right("");
        panel.setValues(info);
        assertFalse(panel.validateInput());
        assertSame(panel.fldRow1Right, panel.focusComponent);
        assertEquals(1, errors.size());

        info = complete();
        info.setState(null);
        panel.setValues(info);
        assertFalse(panel.validateInput());
        assertSame(panel.stateCombo, panel.focusComponent);

        // An unknown country code disables the state combo, and validation then fails on the
        // country instead of the state.
        info.setCountry("XX");
        panel.setValues(info);
        assertFalse(panel.stateCombo.isEnabled());
        assertFalse(panel.validateInput());
        assertSame(panel.countryCombo, panel.focusComponent);
    }

    @Test
    public void checksEmailAndItsConfirmation() {
        ContactInfo info = complete();
        for (String bad : new String[]{"", "ann.example.com", "@example.com", "ann@", "ann@x"}) {
            info.setEmail(bad);
            panel.setValues(info);
            // Cleared on each pass so that each bad address is shown to give exactly one message.
            // The cases are empty, no @, nothing before @, nothing after @, and a host without a
            // dot.
            errors.clear();
            assertFalse(bad, panel.validateInput());
            assertSame(panel.fldRow3, panel.focusComponent);
            assertEquals(1, errors.size());
        }
        panel.setValues(complete());
        panel.setConfirmRequired(true);
        panel.fldConfirm.setText("bob@example.com");
        assertFalse(panel.validateInput());
        assertSame(panel.fldConfirm, panel.focusComponent);
        // The confirmation is accepted when it differs from the email only in case.
        panel.fldConfirm.setText("ANN@example.com");
        assertTrue(panel.validateInput());
    }

    @Test
    public void editsFireTheChangedProperty() {
        List<Object> events = new ArrayList<>();
        panel.addPropertyChangeListener(e -> events.add(e.getNewValue()));
        // A new panel starts unchanged. The first edit fires one event and the second edit fires
        // none, as the single event after two edits shows.
        assertFalse(panel.isChanged());
        panel.fldRow2.setText("x");
        assertTrue(panel.isChanged());
        panel.fldRow5.setText("y");
        assertEquals(1, events.size());
        panel.setChanged(false);
        panel.stateCombo.setSelectedItem("NY");
        // setChanged(false) fires false, and the next edit, to the state combo, fires true again.
        assertEquals(List.of(true, false, true), events);
    }
}
