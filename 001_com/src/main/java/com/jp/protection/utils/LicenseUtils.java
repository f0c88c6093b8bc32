/*
 * Two independent static helpers: one turns a comma-separated text into longs, the other a byte
 * array into a SHA-256 hex string.
 */
package com.jp.protection.utils;

import dev.util.DelimiterStringTokenizer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/** Licence helper methods. */
public class LicenseUtils {

    /** Parses a comma-separated list of numbers. */
    public static long[] toLongs(String s) {
        List tokens = new DelimiterStringTokenizer(',').tokenize(s);
        long[] values = new long[tokens.size()];
        for (int i = 0; i < values.length; i++) {
            // parseLong accepts no blanks or non-digits, so such a token throws
            // NumberFormatException.
            values[i] = Long.parseLong((String) tokens.get(i));
        }
        return values;
    }

    /** Returns the SHA-256 digest of the bytes as lower-case hex. */
    public static String getDigest(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // & 0xff turns a negative byte into 0..255, e.g. -1 into 255, printed "ff"; 32
                // bytes give 64 characters.
                buf.append(String.format("%02x", digest[i] & 0xff));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
