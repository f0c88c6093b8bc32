/*
 * Holds a set of contact strings as a serializable bean: positional row fields plus email, state
 * and country, each with a plain getter and setter. Nothing checks, trims or converts the values,
 * and any of them may be null.
 */
package dev.entities;

import java.io.Serializable;

/** Contact details as RegistrationPanel edits them, row by row. */
public class ContactInfo implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable while the field set stays
     * compatible; Customer declares its own.
     */
    private static final long serialVersionUID = 1L;

    protected String row0;
    protected String row0Right;
    protected String row1;
    protected String row1Right;
    protected String row2;
    protected String email;
    protected String row5;
    protected String row6;
    protected String row7;
    /**
     * state holds whatever text is set; nothing here ties it to the codes StateCombobox offers.
     */
    protected String state;
    protected String country;

    public String getRow0() { return row0; }
    public void setRow0(String value) { row0 = value; }
    public String getRow0Right() { return row0Right; }
    public void setRow0Right(String value) { row0Right = value; }
    public String getRow1() { return row1; }
    public void setRow1(String value) { row1 = value; }
    public String getRow1Right() { return row1Right; }
    public void setRow1Right(String value) { row1Right = value; }
    public String getRow2() { return row2; }
    public void setRow2(String value) { row2 = value; }
    public String getEmail() { return email; }
    public void setEmail(String value) { email = value; }
    public String getRow5() { return row5; }
    public void setRow5(String value) { row5 = value; }
    public String getRow6() { return row6; }
    public void setRow6(String value) { row6 = value; }
    public String getRow7() { return row7; }
    public void setRow7(String value) { row7 = value; }
    public String getState() { return state; }
    public void setState(String value) { state = value; }
    public String getCountry() { return country; }
    public void setCountry(String value) { country = value; }
}
