/*
 * Stores sessions in a list guarded by this manager's lock and reports additions, updates,
 * expiries and removals to registered listeners. Subclasses decide what record createSession
 * builds. collectGarbage, run from a collector thread, works on a copy of the list and removes
 * each session that is no longer alive, first reporting it as expired and then as removed.
 * Listeners are called while the lock is held.
 */
package com.jp.protection.priv.pro.lserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Keeps sessions, tells its listeners of their changes and collects the sessions that are no longer alive.
 */
public abstract class LicenseSessionManager
{
    /**
     * Raw lists; every access goes through a synchronized method.
     */
    protected final List sessions = new ArrayList();
    protected final List listeners = new ArrayList();
    protected final LicenseServer licensingServer;
    protected final LicenseServerContext context;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the same 30 minutes LicenseServer uses by default.
     */
    protected long sessionTimeout = 30 * 60 * 1000L;
    /**
     * volatile, because it is set by stop on one thread and read by the collector thread.
     */
    protected volatile boolean collectGarbage = true;

    protected LicenseSessionManager(LicenseServer licensingServer)
    {
        this.licensingServer = licensingServer;
        this.context = licensingServer.getContext();
    }

    protected abstract SessionRecord createSessionObject(Map params);

    /**
     * Creates a session with the attributes and adds it.
     */
    public synchronized SessionRecord createSession(Map params)
    {
        SessionRecord session = createSessionObject(params);
        sessions.add(session);
        // The session is added before listeners are told, so a listener can already find it with
        // getSession.
        fire(listener -> listener.sessionAdded(this, session));
        return session;
    }

    protected String generateSessionId()
    {
        return UUID.randomUUID().toString();
    }

    public synchronized SessionRecord getSession(String sessionID)
    {
        // Linear search returning the first match; an ID matching no session, null included, gives
        // null.
        for (Iterator iterator = sessions.iterator(); iterator.hasNext();)
        {
            SessionRecord session = (SessionRecord) iterator.next();
            if (session.getSessionID().equals(sessionID))
            {
                return session;
            }
        }
        return null;
    }

    public synchronized List getSessions()
    {
        // A copy, so callers can iterate while the manager changes the real list.
        return new ArrayList(sessions);
    }

    /**
     * Releases and removes the session; an unknown ID is ignored.
     */
    public synchronized void removeSession(String sessionID)
    {
        SessionRecord session = getSession(sessionID);
        if (session != null)
        {
            // The session releases what it holds before it leaves the list and before listeners
            // hear of its removal.
            session.release();
            sessions.remove(session);
            fire(listener -> listener.sessionRemoved(this, session));
        }
    }

    /**
     * Touches the session and tells the listeners what was updated (UPDATE_TYPE_* bits).
     */
    public synchronized void updateSessionFlags(SessionRecord session, int updateType)
    {
        // Touching keeps an updated session alive for the collector.
        session.touch();
        fire(listener -> listener.sessionUpdated(this, session, updateType));
    }

    protected synchronized void fire(Consumer<SessionManagerListener> event)
    {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            event.accept((SessionManagerListener) iterator.next());
        }
    }

    public synchronized void addSessionManagerListener(SessionManagerListener listener)
    {
        listeners.add(listener);
    }

    public long getSessionTimeout()
    {
        return sessionTimeout;
    }

    public void setSessionTimeout(long sessionTimeout)
    {
        this.sessionTimeout = sessionTimeout;
    }

    public boolean isCollectGarbage()
    {
        return collectGarbage;
    }

    public void setCollectGarbage(boolean collectGarbage)
    {
        this.collectGarbage = collectGarbage;
    }

    /**
     * Removes the sessions that are no longer alive, through removeSession.
     */
    public void collectGarbage()
    {
        // Iterates a copy, since removeSession changes the real list during the loop.
        for (Iterator iterator = getSessions().iterator(); iterator.hasNext();)
        {
            SessionRecord session = (SessionRecord) iterator.next();
            if (!session.isAlive())
            {
                try
                {
                    // Listeners first hear sessionExpired, then sessionRemoved from removeSession.
                    fire(listener -> listener.sessionExpired(this, session));
                    removeSession(session.getSessionID());
                }
                catch (RuntimeException e)
                {
                    // An exception for one session is logged and the loop moves on to the next.
                    LicenseServerContext.getLogger().error(e);
                }
            }
        }
    }

    public LicenseServer getLicensingServer()
    {
        return licensingServer;
    }
}
