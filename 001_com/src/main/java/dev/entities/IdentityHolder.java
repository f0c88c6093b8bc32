package dev.entities;

/** An object that holds an identity. */
public interface IdentityHolder {
    Object getIdentity();

    void setIdentity(Object identity);
}
