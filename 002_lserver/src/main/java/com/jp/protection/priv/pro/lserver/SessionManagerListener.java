package com.jp.protection.priv.pro.lserver;

/**
 * Told of the changes of a session manager's sessions.
 */
public interface SessionManagerListener
{
    void sessionAdded(LicenseSessionManager manager, SessionRecord session);

    void sessionRemoved(LicenseSessionManager manager, SessionRecord session);

    void sessionUpdated(LicenseSessionManager manager, SessionRecord session, int updateType);

    void sessionExpired(LicenseSessionManager manager, SessionRecord session);
}
