package com.jp.protection.priv.pro.lserver;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The context the server's rules run in. As a map it answers the fields of the service session's
 * attributes; it also carries the licence data, request attributes and result of the call.
 */
public class LicenseRuleContext extends HashMap
{
    protected final LicenseServer licensingServer;
    protected final String sessionID;
    protected final boolean lastSession;
    protected Throwable cause;
    protected LicenseData licenseData;
    protected Map attributes;
    protected LicensingServiceResult result;

    public LicenseRuleContext(LicenseServer licensingServer, String sessionID, boolean lastSession)
    {
        this.licensingServer = licensingServer;
        this.sessionID = sessionID;
        this.lastSession = lastSession;
        SessionRecord session = licensingServer.getLicenseRuleDispatcher().getSession(sessionID);
        if (session != null)
        {
            putAll(session.getAttributes());
        }
    }

    public LicenseRuleContext(LicenseServer licensingServer, String sessionID, Throwable cause)
    {
        this(licensingServer, sessionID, false);
        this.cause = cause;
    }

    public LicenseServer getLicensingServer()
    {
        return licensingServer;
    }

    /** The service session's ID. */
    public String getSessionID()
    {
        return sessionID;
    }

    /** Whether the service session was no longer alive. */
    public boolean isLastSession()
    {
        return lastSession;
    }

    public Throwable getCause()
    {
        return cause;
    }

    public LicenseData getLicenseData()
    {
        return licenseData;
    }

    public void setLicenseData(LicenseData licenseData)
    {
        this.licenseData = licenseData;
    }

    /** The attributes of the licence request or licence session. */
    public Map getAttributes()
    {
        return attributes;
    }

    public void setAttributes(Map attributes)
    {
        this.attributes = attributes;
    }

    public LicensingServiceResult getResult()
    {
        return result;
    }

    public void setResult(LicensingServiceResult result)
    {
        this.result = result;
    }
}
