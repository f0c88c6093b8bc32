package dev;

import java.util.logging.Level;

/** A class's logger; it also formats objects of the class. */
public class Logger extends ObjectFormatter {
    protected java.util.logging.Logger log;

    public Logger(Class type) {
        super(type);
        log = java.util.logging.Logger.getLogger(type.getName());
    }

    /** Sets the fields that format shows, as ObjectFormatter.configure. */
    public void register(String fieldNames) {
        configure(fieldNames);
    }

    public void info(String message) {
        log.info(message);
    }

    public void error(Throwable t) {
        log.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
    }
}
