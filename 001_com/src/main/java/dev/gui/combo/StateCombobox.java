package dev.gui.combo;

import dev.gui.JComboBoxEx;

/**
 * A combobox for choosing a US state or a Canadian province by its code.
 */
public class StateCombobox extends JComboBoxEx
{
	protected static final String stateCodes[] =
		new String[]{
			"AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID", "IL", "IN", "IA", "KS",
			"KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH", "NJ", "NM", "NY",
			"NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VA", "WA", "WV",
			"WI", "WY",
			"AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT"
		};

	public StateCombobox()
	{
		super(stateCodes);

		setEditable(false);
		setSelectedItem(null);
	}
}
