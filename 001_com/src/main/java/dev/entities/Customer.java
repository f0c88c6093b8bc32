package dev.entities;

/** The customer of a protected application. */
public class Customer extends ContactInfo {
    private static final long serialVersionUID = 1L;
}
