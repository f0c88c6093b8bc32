/*
 * Presents a non-editable combobox of country names and can select one by name or by two-letter
 * country code. At class load, each stored name is passed through two masking steps, decodeChars
 * then decodeString, to fill countryNames. The static block then maps Locale country codes to
 * names in countryByCode. The constructor hands the list to JComboBoxEx and preselects the name
 * mapped to the JVM default locale's country. selectCountry first tries its argument as an item
 * and falls back to that shared map.
 */
package dev.gui.combo;

import dev.gui.JComboBoxEx;
import dev.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;

import javax.swing.JDialog;

/**
 * A combobox for choosing a country by name.
 */
public class CountryCombobox extends JComboBoxEx
{
	static final long serialVersionUID = -7054700239358755289L;

	/**
	 * Each entry runs through decodeChars and then decodeString while the class initializes, and
	 * the resulting array is handed in this order to the superclass constructor.
	 */
	protected static final String countryNames[] =
		new String[]{
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
		};

	/**
	 * Shared by every instance and keyed by Locale.getCountry() values such as "US". A second put
	 * for the same code replaces the earlier name. This field must stay textually above the static
	 * block, because static initializers run in source order and addCountry would otherwise find
	 * the map still null.
	 */
	protected static final HashMap countryByCode = new HashMap();

	public CountryCombobox()
	{
		// The class is fully initialized before any constructor runs, so countryNames is already
		// decoded here.
		super(countryNames);

		setEditable(false);
		// getDefaultCountry returns null when the default locale's country has no entry in
		// countryByCode, so null may be passed here.
		setSelectedItem(getDefaultCountry());
	}

	/**
	 * The map key comes from the locale's country part, so Locale.UK registers under "GB", not
	 * "UK". Names added after an instance is built affect later getDefaultCountry and
	 * selectCountry lookups but do not add items to the list.
	 */
	public static void addCountry(Locale locale, String name)
	{
		String countryCode = locale.getCountry();
		countryByCode.put(countryCode, name);
	}

	/**
	 * Fills the code map once per class load, with one name for each of the listed Locale
	 * constants. A maintainer adding a country here should keep its name consistent with an entry
	 * in countryNames, because selectCountry selects the mapped name as an item.
	 */
	static
	{
		addCountry(Locale.US, decodeString(decodeChars("")));
		addCountry(Locale.UK, decodeString(decodeChars("")));
		addCountry(Locale.GERMANY, decodeString(decodeChars("")));
		addCountry(Locale.FRANCE, decodeString(decodeChars("")));
		addCountry(Locale.ITALY, decodeString(decodeChars("")));
		addCountry(Locale.JAPAN, decodeString(decodeChars("")));
		addCountry(Locale.CANADA, decodeString(decodeChars("")));
	}

	/**
	 * Returns default country depending on JVM's current Locale
	 *
	 * @return String with default country or null.
	 */
	public String getDefaultCountry()
	{
		// For a default locale with no country part, getCountry returns an empty string, and the
		// lookup then misses unless that key was added.
		String defaultCountryCode = Locale.getDefault().getCountry();
		String countryName = (String) countryByCode.get(defaultCountryCode);
		return countryName;
	}

	/**
	 * Returns the currently selected country.
	 *
	 * @return A string representing the country.
	 */
	public String getSelectedCountry()
	{
		// The cast relies on the model holding only Strings; the result is null while nothing is
		// selected.
		return (String) getSelectedItem();
	}

	/**
	 * Selects the given country; if it is not an item, it is looked up as a
	 * two-letter country code, and the selection is cleared when that fails too.
	 *
	 * @param code A country name or a two-letter ISO country code.
	 */
	public void selectCountry(String code)
	{
		// First attempt treats the argument as a country name.
		setSelectedItem(code);

		// The selection is read back to learn whether the argument was taken as an item.
		String s = (String) getSelectedItem();

		// Reaching this branch means the argument was not taken as a name. For example,
		// selectCountry("GB") falls through to the map and selects the name registered for
		// Locale.UK.
		if (!StringUtils.equals(s, code))
		{
			// The lookup is case-sensitive, and Locale country codes are uppercase, so "us" finds
			// nothing while "US" does.
			s = (String) countryByCode.get(code);

			if (s!=null)
			{
				setSelectedItem(s);
			}
			else
			{
				// An argument that is neither an item nor a mapped code, such as "XX", clears the
				// selection rather than leaving the previous one.
				setSelectedItem(null);
			}
		}
	}

	/**
	 * Shows the combobox in a modal dialog.
	 */
	public static void main(String[] args)
	{
		JDialog dialog = new JDialog();

		dialog.getContentPane().add(new CountryCombobox());

		// Making the dialog modal before setVisible means setVisible blocks until the user closes
		// it, which lets dispose on the next step run only afterwards.
		dialog.setModal(true);
		dialog.pack();
		dialog.setVisible(true);
		// Releases the window's native resources once the modal dialog has returned.
		dialog.dispose();
	}

	/**
	 * First step of decoding a stored string: a single-character string
	 * has its character masked with a fixed key.
	 */
	private static char[] decodeChars(String s)
	{
		// toCharArray returns a new array, so the in-place masking below never changes the source
		// string.
		char[] chars = s.toCharArray();

		// Only single-character inputs get this extra mask; longer inputs pass through unchanged
		// to decodeString. XOR with the same key twice restores a character, so this step is its
		// own inverse.
		if (chars.length == 1)
		{
			chars[0] ^= 0x58;
		}

		return chars;
	}

	/**
	 * Second step of decoding a stored string: every character is masked
	 * with a repeating five-value key.
	 */
	private static String decodeString(char[] chars)
	{
		int length = chars.length;
		int i = 0;

		// The key is picked by index modulo 5, so index 0 uses 108, index 4 uses 88, and index 5
		// starts the cycle again at 108. An empty array skips the loop entirely.
		while (i < length)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 108;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 88;
					break;
			}

			// Each key is below 128, so XOR changes only the low seven bits, and the cast back to
			// char cannot lose data.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}

		// intern returns the canonical instance, so equal decoded names share one String object.
		return new String(chars).intern();
	}
}
