package dev.util;

import java.util.ArrayList;
import java.util.List;

/** Splits a string at a delimiter character into trimmed tokens. */
public class DelimiterStringTokenizer {
    protected char delimiter;

    public DelimiterStringTokenizer(char delimiter) {
        this.delimiter = delimiter;
    }

    /** Returns the trimmed tokens between the delimiters, empty ones included. */
    public List tokenize(String s) {
        List tokens = new ArrayList();
        int start = 0;
        for (int i = s.indexOf(delimiter); i >= 0; i = s.indexOf(delimiter, start)) {
            tokens.add(s.substring(start, i).trim());
            start = i + 1;
        }
        tokens.add(s.substring(start).trim());
        return tokens;
    }
}
