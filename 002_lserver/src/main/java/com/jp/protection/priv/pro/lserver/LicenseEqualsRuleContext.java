package com.jp.protection.priv.pro.lserver;

import com.jp.protection.pub.pro.lserver.LicenseData;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of the licence-equals and customer-equals rules: the fields of the service session's
 * attributes, and those of a licence session and of the request compared with it.
 */
public class LicenseEqualsRuleContext extends HashMap
{
    public static final String SESSION_PRODUCT = "sessionProduct";
    public static final String REQUEST_PRODUCT = "requestProduct";
    public static final String SESSION_LICENSE_NUMBER = "sessionLicenseNumber";
    public static final String REQUEST_LICENSE_NUMBER = "requestLicenseNumber";
    public static final String SESSION_ATTRIBUTES = "sessionAttributes";
    public static final String REQUEST_ATTRIBUTES = "requestAttributes";

    public void init(LicenseRuleSession ruleSession, LicenseSession session, LicenseData license, Map attributes)
    {
        clear();
        putAll(ruleSession.getAttributes());
        put(SESSION_PRODUCT, session.getLicenseData().getProduct());
        put(REQUEST_PRODUCT, license.getProduct());
        put(SESSION_LICENSE_NUMBER, session.getLicenseData().getLicenseNumber());
        put(REQUEST_LICENSE_NUMBER, license.getLicenseNumber());
        put(SESSION_ATTRIBUTES, session.getAttributes());
        put(REQUEST_ATTRIBUTES, attributes);
    }
}
