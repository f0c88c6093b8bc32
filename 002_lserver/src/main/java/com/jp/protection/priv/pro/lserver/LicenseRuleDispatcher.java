/*
 * Extends the session manager so that removing a session is wrapped by configurable rules: a
 * pre-process rule runs before the base removal, a post-process rule runs after it, and an error
 * rule runs if either of the first two throws. Each rule is looked up by numeric id from the
 * server's rule set. It receives a new context holding the server, the session id and either a
 * last-session flag or the failure cause. Sessions created here are rule-aware session objects,
 * and the message strings are read from a resource bundle during class initialization.
 */
package com.jp.protection.priv.pro.lserver;

import dev.util.rule.Rule;

import java.util.Map;
import java.util.ResourceBundle;

public class LicenseRuleDispatcher extends LicenseSessionManager
{
    /**
     * Static initialization runs top to bottom, so this bundle must be loaded before the MSG_
     * constants further down read their values from it.
     */
    static ResourceBundle messages = ResourceBundle.getBundle(decryptString(decryptChars("")));

    public LicenseRuleDispatcher(LicenseServer server)
    {
        super(server);
    }

    @Override
    protected SessionRecord createSessionObject(Map params)
    {
        // Each session created through this manager is a LicenseRuleSession linked back to this
        // dispatcher, with a fresh id from generateSessionId.
        return new LicenseRuleSession(this, generateSessionId(), params);
    }

    /**
     * All three run methods follow the same steps: fetch the rule by id from the server's rule
     * set, wrap the server and session in a new context, and execute it. The rule's result is not
     * examined.
     */
    protected void runPostProcessRules(int ruleType, String sessionId, boolean isLastSession)
    {
        Rule rule = getLicensingServer().getLicenseServerRules().getPostProcessRule(ruleType);
        LicenseRuleContext context = new LicenseRuleContext(getLicensingServer(), sessionId,
                isLastSession);

        rule.execute(context);
    }

    protected void runPreProcessRules(int ruleId, String sessionId, boolean isLastSession)
    {
        Rule rule = getLicensingServer().getLicenseServerRules().getPreProcessRule(ruleId);
        LicenseRuleContext context = new LicenseRuleContext(getLicensingServer(), sessionId,
                isLastSession);

        rule.execute(context);
    }

    protected void runErrorRules(int ruleId, String sessionId, Throwable cause)
    {
        Rule rule = getLicensingServer().getLicenseServerRules().getErrorRule(ruleId);
        LicenseRuleContext context = new LicenseRuleContext(getLicensingServer(), sessionId, cause);

        rule.execute(context);
    }

    @Override
    public synchronized void removeSession(String sessionID)
    {
        boolean isLastSession = false;

        // A session that is still registered counts as the last one only if it is no longer alive;
        // an id that is not found is treated as the last session.
        SessionRecord session = getSession(sessionID);
        if (session != null)
        {
            isLastSession = !session.isAlive();
        }
        else
        {
            isLastSession = true;
        }

        try
        {
            // Rule 1 runs before the base removal, so a pre-process rule that throws stops the
            // session from being removed.
            runPreProcessRules(1, sessionID, isLastSession);
            super.removeSession(sessionID);
        }
        catch (Throwable t)
        {
            // A failure in the pre-process rule or in the removal runs error rule 1 with the
            // cause. It is then rethrown as an unchecked exception that carries only the message,
            // and the post-process rule is skipped.
            runErrorRules(1, sessionID, t);
            throw new RuntimeException(t.getMessage());
        }
        
        // Runs only after a successful removal, reusing the last-session flag computed before the
        // session was removed.
        runPostProcessRules(1, sessionID, isLastSession);

    }

    public static final String MSG_ACCESS_DENIED                = messages.getString(decryptString(decryptChars("")));
    public static final String MSG_ACTIVITIES_DISABLED          = messages.getString(decryptString(decryptChars("")));
    public static final String MSG_ACCESS_DENIED_BY_CONFIG      = messages.getString(decryptString(decryptChars("")));
    public static final String MSG_LICENSE_SESSION_LIMIT        = messages.getString(decryptString(decryptChars("")));

    /**
     * A one-character input gets one extra XOR with a fixed mask; input of any other length passes
     * through unchanged to decryptString.
     */
    private static char[] decryptChars(String s)
    {
        char[] data = s.toCharArray();
        // a single character gets an extra mask
        if (data.length == 1)
        {
            data[0] ^= 0x60;
        }
        return data;
    }

    /**
     * XORs each character in place with a key chosen by its index mod 5, then interns the result;
     * for example, indexes 0 and 5 use 35 and index 3 uses 86.
     */
    private static String decryptString(char[] data)
    {
        int i = 0;
        while (i < data.length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 96;
                    break;
            }
            data[i] ^= key;
            i++;
        }
        return new String(data).intern();
    }
}
