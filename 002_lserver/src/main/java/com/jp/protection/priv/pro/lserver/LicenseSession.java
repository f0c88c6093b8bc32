/*
 * Records a licence session: the licence data, a count of the clients using it and a revoke flag
 * with its reason; it starts out persistent.
 */
package com.jp.protection.priv.pro.lserver;

import com.jp.protection.pub.pro.lserver.LicenseData;

import java.util.Map;

/**
 * A licence session: the licence data held, and how many clients use it.
 */
public class LicenseSession extends SessionRecord
{
    protected LicenseData licenseData;
    protected int useCount;
    /**
     * A revoked session is skipped when sessions are restored, and LicenseRuleSession.release
     * removes it once its use count reaches zero.
     */
    protected boolean licenseRevoke;
    protected String licenseRevokeReason;

    /**
     * Creates a persistent session; a shared session is made not persistent by its creator.
     */
    public LicenseSession(LicenseSessionManager manager, String sessionID, Map attributes)
    {
        super(manager, sessionID, attributes);
        // persistent is what LicenseServer.saveSessions checks, so by default the session survives
        // a restart.
        persistent = true;
    }

    public LicenseData getLicenseData()
    {
        return licenseData;
    }

    public void setLicenseData(LicenseData licenseData)
    {
        this.licenseData = licenseData;
    }

    public int getUseCount()
    {
        return useCount;
    }

    public void incUseCount()
    {
        useCount++;
        // A new use refreshes the session's activity time; giving a use up does not.
        touch();
    }

    public void decUseCount()
    {
        // No lower bound is checked; callers pair each decrement with an earlier incUseCount.
        useCount--;
    }

    public boolean isLicenseRevoke()
    {
        return licenseRevoke;
    }

    public void setLicenseRevoke(boolean licenseRevoke)
    {
        this.licenseRevoke = licenseRevoke;
    }

    public String getLicenseRevokeReason()
    {
        return licenseRevokeReason;
    }

    public void setLicenseRevokeReason(String licenseRevokeReason)
    {
        this.licenseRevokeReason = licenseRevokeReason;
    }
}
