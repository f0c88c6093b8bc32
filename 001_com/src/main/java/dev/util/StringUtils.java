package dev.util;

/** String helper methods. */
public class StringUtils {

    /** Returns true iff the string is null or empty. */
    public static boolean noValue(String s) {
        return s == null || s.length() == 0;
    }

    /** Null-safe equality. */
    public static boolean equals(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /** Null-safe equality ignoring case. */
    public static boolean equalsIgnoreCase(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    /** Quotes the string for a CSV field, doubling inner quotes; null gives an empty field. */
    public static String quote(String s) {
        return '"' + (s == null ? "" : s.replace("\"", "\"\"")) + '"';
    }
}
