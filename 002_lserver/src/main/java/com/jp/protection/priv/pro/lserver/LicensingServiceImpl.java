/*
 * Answers a client's licensing calls: opening a service session, requesting a licence under it,
 * and closing it. Every call is first checked against access-list rules run on a
 * LicenseRuleContext that holds the server and the client's attributes, and a denial returns code
 * 2 with the dispatcher's access-denied message. requestLicense keeps the service session alive,
 * adds the product name and version to the attributes, and lets serve pick a storage entry and
 * obtain a licence session. Post-process rule 2 then runs with whatever result came out, including
 * runtime failures turned into code 3. findLicenseEntry picks the entry by serial number, then by
 * licence digest, then falls back to the product's evaluation entry.
 */
package com.jp.protection.priv.pro.lserver;

import com.jp.protection.priv.pro.lserver.mx.AccessListMgrMBean;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicenseDataImpl;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResultImpl;
import com.jp.protection.pub.pro.ls.LicenseStorage;
import com.jp.protection.pub.pro.ls.LicenseStorage.LicenseEntry;
import com.jp.protection.utils.LicenseUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * The licensing service: service sessions of the LicenseRuleDispatcher, licence sessions of the
 * LicenseSessionManager2, each call checked against the access lists.
 */
public class LicensingServiceImpl implements LicensingService
{
    /**
     * Gives access to the rules, the rule dispatcher, the session manager and the storage module.
     * It is shared by every call.
     */
    protected final LicenseServer server;

    public LicensingServiceImpl(LicenseServer server)
    {
        this.server = server;
    }

    /**
     * Looks up the access-list rule of the given type, runs it on the context and passes only when
     * the rule result is true. Callers chain these checks with ||, so a later list is not run once
     * the GLOBAL list denies.
     */
    protected boolean allowed(int accessListType, LicenseRuleContext context)
    {
        return server.getLicenseServerRules().getAccessListRule(accessListType).execute(context).isTrue();
    }

    /**
     * Opens a service session when the GLOBAL and CREATE_SERVICE access lists allow the client's attributes.
     */
    public LicensingServiceResult openSession(Map attributes)
    {
        // The context gets no session ID because the session does not exist yet. The attributes
        // are copied in so the access lists can test them, for example the user name.
        LicenseRuleContext context = new LicenseRuleContext(server, null, false);
        context.putAll(attributes);
        if (!allowed(AccessListMgrMBean.ACL_GLOBAL, context) || !allowed(AccessListMgrMBean.ACL_CREATE_SERVICE, context))
        {
            return new LicensingServiceResultImpl(2, LicenseRuleDispatcher.MSG_ACCESS_DENIED);
        }
        // The dispatcher creates the session from the client's attribute map, and only its ID goes
        // back, with code 1.
        String sessionID = server.getLicenseRuleDispatcher().createSession(attributes).getSessionID();
        return new LicensingServiceResultImpl(1, null, sessionID);
    }

    /**
     * Serves a licence request: finds the licence entry, checks the access lists, runs the pre rule of
     * type 5, obtains the licence session and runs the post rule of type 2 with the result.
     */
    public LicensingServiceResult requestLicense(String sessionID, ProductInfo product, Map attributes)
    {
        // An unknown or already removed session returns code 3 at once, so neither the access
        // lists nor post rule 2 run for it.
        LicenseRuleSession ruleSession = (LicenseRuleSession) server.getLicenseRuleDispatcher().getSession(sessionID);
        if (ruleSession == null)
        {
            return new LicensingServiceResultImpl(3, "no service session " + sessionID);
        }
        // Resets the session's last-access time so that garbage collection, which drops sessions
        // idle past the timeout, keeps it.
        ruleSession.touch();
        // The caller's map is changed in place. The version is "major.minor", so major 1 and minor
        // 0 give "1.0".
        attributes.put(ATTR_PRODUCT_NAME, product.getName());
        attributes.put(ATTR_PRODUCT_VERSION, product.getMajorVersion() + "." + product.getMinorVersion());
        LicenseRuleContext context = new LicenseRuleContext(server, sessionID, false);
        context.setAttributes(attributes);

        LicensingServiceResultImpl result;
        // A RuntimeException from serve is logged and becomes code 3 with its message, so the post
        // rule below still runs and sees a result.
        try
        {
            result = serve(ruleSession, product, attributes, context);
        }
        catch (RuntimeException e)
        {
            LicenseServerContext.getLogger().error(e);
            result = new LicensingServiceResultImpl(3, e.getMessage());
        }
        context.setResult(result);
        // Runs after every request that reaches serve, whether it was granted, refused or failed.
        server.getLicenseServerRules().getPostProcessRule(2).execute(context);
        return result;
    }

    protected LicensingServiceResultImpl serve(LicenseRuleSession ruleSession, ProductInfo product, Map attributes,
            LicenseRuleContext context)
    {
        if (!allowed(AccessListMgrMBean.ACL_GLOBAL, context) || !allowed(AccessListMgrMBean.ACL_LEASE_LICENSE, context))
        {
            return new LicensingServiceResultImpl(2, LicenseRuleDispatcher.MSG_ACCESS_DENIED);
        }
        // A product with no entry at all, and no evaluation entry, ends here with code 2 and
        // MSG_ACCESS_DENIED_BY_CONFIG.
        LicenseEntry entry = findLicenseEntry(product, attributes);
        if (entry == null)
        {
            return new LicensingServiceResultImpl(2, LicenseRuleDispatcher.MSG_ACCESS_DENIED_BY_CONFIG);
        }
        LicenseDataImpl request = new LicenseDataImpl(entry);
        // The licence data is put on the context before the lock check so that this access list
        // and pre rule 5 can test the licence itself.
        context.setLicenseData(request);
        // The named model is checked against the named lock list, and every other model against
        // the floating one.
        int lockList = request.getUserLicensingModel() == LicenseData.MODEL_NAMED
                ? AccessListMgrMBean.ACL_LOCK_LICENSE_NAMED : AccessListMgrMBean.ACL_LOCK_LICENSE_FLOATING;
        if (!allowed(lockList, context))
        {
            return new LicensingServiceResultImpl(2, LicenseRuleDispatcher.MSG_ACCESS_DENIED);
        }
        // The pre rule's result is not checked. It only runs once all three access lists have
        // passed.
        server.getLicenseServerRules().getPreProcessRule(5).execute(context);
        LicensingServiceResultImpl result = (LicensingServiceResultImpl) server.getLicenseSessionManager()
                .obtainSession(ruleSession, request, attributes);
        // Only a granted result records the licence session on the service session, so that
        // closing the service session later ends this use. Only a granted result carries the
        // licence bytes, so refusals return none.
        if (result.getCode() == 1)
        {
            ruleSession.addLicenseSessionID(result.getSessionID());
            result.setLicenseBytes(entry.getLicenseBytes());
        }
        return result;
    }

    /**
     * Finds the product's entry by the serial number asked for, else by the digest of the client's current
     * licence, else its evaluation entry.
     */
    protected LicenseEntry findLicenseEntry(ProductInfo product, Map attributes)
    {
        LicenseStorage storage = server.getLicenseStorageModule().getLicenseStorage();
        String serialNumber = (String) attributes.get(ATTR_SERIAL_NUMBER);
        String digest = (String) attributes.get(ATTR_CURRENT_LICENSE_DIGEST);
        LicenseEntry found = null;
        // Entries of other products are skipped. A serial-number match returns at once, even after
        // a digest match, while the first digest match is only remembered.
        for (Iterator iterator = storage.getLicenseEntries().iterator(); iterator.hasNext();)
        {
            LicenseEntry entry = (LicenseEntry) iterator.next();
            if (!entry.getProduct().equals(product.getID()))
            {
                continue;
            }
            if (serialNumber != null && serialNumber.equals(entry.getLicenseNumber()))
            {
                return entry;
            }
            if (found == null && digest != null && digest.equals(LicenseUtils.getDigest(entry.getLicenseBytes())))
            {
                found = entry;
            }
        }
        // With neither match, the first evaluation entry of the product is used, or null when it
        // has none. For example, an unknown serial "S-9" falls through to the evaluation entry.
        Iterator evaluation = storage.getLicenseEntries(product.getID(), true).iterator();
        return found != null || !evaluation.hasNext() ? found : (LicenseEntry) evaluation.next();
    }

    /**
     * Closes the service session through LicenseRuleDispatcher.removeSession, when the GLOBAL access list
     * allows it.
     */
    public LicensingServiceResult closeSession(String sessionID)
    {
        // The context carries the session ID but no attributes, and only the GLOBAL list is
        // checked before removal.
        if (!allowed(AccessListMgrMBean.ACL_GLOBAL, new LicenseRuleContext(server, sessionID, false)))
        {
            return new LicensingServiceResultImpl(2, LicenseRuleDispatcher.MSG_ACCESS_DENIED);
        }
        server.getLicenseRuleDispatcher().removeSession(sessionID);
        return new LicensingServiceResultImpl(1);
    }
}
