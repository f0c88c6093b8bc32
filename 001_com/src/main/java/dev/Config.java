package dev;

/** Global configuration switches. */
public class Config {
    public static int flag;
}
