package com.jp.protection.priv.pro.lserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A service session: a client's connection to the licensing service, with the client's attributes and the
 * licence sessions obtained in it.
 */
public class LicenseRuleSession extends SessionRecord
{
    protected final List licenseSessionIDs = new ArrayList();

    public LicenseRuleSession(LicenseSessionManager manager, String sessionID, Map attributes)
    {
        super(manager, sessionID, attributes);
    }

    public synchronized void addLicenseSessionID(String licenseSessionID)
    {
        licenseSessionIDs.add(licenseSessionID);
    }

    /**
     * Ends the client's use of the licence sessions obtained in this session, running the post rule
     * of type 3 (licence session ended) for each; a revoked licence session goes with its last use.
     */
    @Override
    protected synchronized void release()
    {
        LicenseServer server = manager.getLicensingServer();
        for (Iterator iterator = licenseSessionIDs.iterator(); iterator.hasNext();)
        {
            LicenseSession session = (LicenseSession) server.getLicenseSessionManager().getSession((String) iterator.next());
            if (session != null)
            {
                session.decUseCount();
                server.getLicenseSessionManager().updateSessionFlags(session, LicenseSessionManager2.UPDATE_TYPE_SESSION_DATA);

                LicenseRuleContext context = new LicenseRuleContext(server, sessionID, true);
                context.setLicenseData(session.getLicenseData());
                context.setAttributes(session.getAttributes());
                server.getLicenseServerRules().getPostProcessRule(3).execute(context);
                if (session.isLicenseRevoke() && session.getUseCount() == 0)
                {
                    server.getLicenseSessionManager().removeSession(session.getSessionID());
                }
            }
        }
        licenseSessionIDs.clear();
    }
}
