package dev;

import java.util.HashMap;
import java.util.Map;

/** Registers the value class of bean properties. */
public class BeanPropertyRegistry {
    private static final BeanPropertyRegistry instance = new BeanPropertyRegistry();

    protected Map classes = new HashMap();

    public static BeanPropertyRegistry getInstance() {
        return instance;
    }

    public void register(Class beanClass, String property, Class valueClass) {
        classes.put(beanClass.getName() + '.' + property, valueClass);
    }

    /** Returns the registered value class of the property, or null. */
    public Class lookup(Class beanClass, String property) {
        return (Class) classes.get(beanClass.getName() + '.' + property);
    }
}
