package dev.entities;

/** An object identified by an identity; the same contract as IdentityHolder. */
public interface Identifiable extends IdentityHolder {
}
