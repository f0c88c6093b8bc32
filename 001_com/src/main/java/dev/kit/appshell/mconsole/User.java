package dev.kit.appshell.mconsole;

import java.security.Principal;

/** A user of the management console, with a role: 1 administrator, 2 operator; 0 none. */
public class User implements Principal {
    protected final String name;
    protected final int role;

    public User(String name, int role) {
        this.name = name;
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }
}
