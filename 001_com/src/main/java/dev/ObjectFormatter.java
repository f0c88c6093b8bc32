/*
 * Builds a text form of an object as its class name followed by name=value pairs in brackets,
 * reading each value by reflection. The constructor calls configure with no names, so every
 * non-static field the class itself declares is listed until configure is called again with a
 * comma-separated list. format then walks that list in order. Inherited fields are never found,
 * because only getDeclaredFields and getDeclaredField are used.
 */
package dev;

import dev.util.DelimiterStringTokenizer;
import dev.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Formats objects of a class as its name and a list of field values. */
public class ObjectFormatter {
    protected Class type;
    protected List fields = new ArrayList();

    public ObjectFormatter(Class type) {
        this.type = type;
        configure(null);
    }

    /** Sets the comma-separated names of the fields to show; all declared fields when none is given. */
    public void configure(String fieldNames) {
        // The list is cleared first, so each call replaces the previous choice instead of adding
        // to it.
        fields.clear();
        if (StringUtils.noValue(fieldNames)) {
            Field[] declared = type.getDeclaredFields();
            for (int i = 0; i < declared.length; i++) {
                if (!Modifier.isStatic(declared[i].getModifiers()))
                    fields.add(declared[i]);
            }
        } else {
            List names = new DelimiterStringTokenizer(',').tokenize(fieldNames);
            for (int i = 0; i < names.size(); i++) {
                try {
                    fields.add(type.getDeclaredField((String) names.get(i)));
                } catch (NoSuchFieldException e) {
                    // A name the class does not declare ends the call with
                    // IllegalArgumentException, and the fields added before it stay in the list.
                    throw new IllegalArgumentException(e.getMessage());
                }
            }
        }
    }

    public String format(Object o) {
        StringBuffer buf = new StringBuffer(type.getName()).append('[');
        for (int i = 0; i < fields.size(); i++) {
            Field field = (Field) fields.get(i);
            field.setAccessible(true);
            try {
                // Example: for a class p.T with fields a=1 and b=null, the result is p.T[a=1,
                // b=null], since StringBuffer appends a null value as the text null.
                buf.append(i > 0 ? ", " : "").append(field.getName()).append('=').append(field.get(o));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return buf.append(']').toString();
    }
}
