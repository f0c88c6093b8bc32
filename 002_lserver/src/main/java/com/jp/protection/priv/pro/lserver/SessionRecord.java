package com.jp.protection.priv.pro.lserver;

import java.util.HashMap;
import java.util.Map;

/**
 * A session of a session manager: its ID, attributes and the time it was last touched.
 */
public class SessionRecord
{
    protected final LicenseSessionManager manager;
    protected final String sessionID;
    protected final Map attributes;
    protected boolean persistent;
    protected long lastAccess = System.currentTimeMillis();

    public SessionRecord(LicenseSessionManager manager, String sessionID, Map attributes)
    {
        this.manager = manager;
        this.sessionID = sessionID;
        this.attributes = attributes != null ? attributes : new HashMap();
    }

    public String getSessionID()
    {
        return sessionID;
    }

    public Map getAttributes()
    {
        return attributes;
    }

    public boolean isPersistent()
    {
        return persistent;
    }

    public void setPersistent(boolean persistent)
    {
        this.persistent = persistent;
    }

    /**
     * Marks the session as used now.
     */
    public void touch()
    {
        lastAccess = System.currentTimeMillis();
    }

    /**
     * A session is alive while it is persistent or touched within the manager's session timeout.
     */
    public boolean isAlive()
    {
        return persistent || System.currentTimeMillis() - lastAccess < manager.getSessionTimeout();
    }

    /**
     * Called when the session is removed from its manager.
     */
    protected void release()
    {
    }
}
