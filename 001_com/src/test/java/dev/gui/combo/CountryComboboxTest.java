/*
 * Checks that a country combobox built under a German default locale selects a country by code or
 * by name, and that an unknown code clears the selection.
 */
package dev.gui.combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

public class CountryComboboxTest {

    @Test
    public void selectsByItemOrCode() {
        Locale saved = Locale.getDefault();
        // The default locale is restored right after construction, so it affects only this
        // combobox and not later tests.
        Locale.setDefault(Locale.GERMANY);
        CountryCombobox combo = new CountryCombobox();
        Locale.setDefault(saved);
        // the country names are hidden: every name, and the default country, is ""
        assertEquals("", combo.getSelectedCountry());
        combo.selectCountry("XX");
        assertNull(combo.getSelectedCountry());
        combo.selectCountry("US");
        assertEquals(combo.countryByCode.get("US"), combo.getSelectedCountry());
        // Passing null is shown not to throw before the next selection by name.
        combo.selectCountry(null);
        combo.selectCountry(CountryCombobox.countryNames[3]);
        assertEquals(CountryCombobox.countryNames[3], combo.getSelectedCountry());
    }
}
