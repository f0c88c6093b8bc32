package com.jp.protection.priv.pro.lserver;

import dev.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * What the parts of the licence server share: the server, its rules and the loggers. The last context
 * created is the one the static methods answer for.
 */
public class LicenseServerContext
{
    private static LicenseServerContext current;
    private static final Logger logger = new Logger(LicenseServer.class);
    private static final Map loggers = new HashMap();

    protected final LicenseServer licensingServer;
    protected LicenseServerRules licenseServerRules;

    public LicenseServerContext(LicenseServer licensingServer)
    {
        this.licensingServer = licensingServer;
        current = this;
    }

    public LicenseServer getLicensingServer()
    {
        return licensingServer;
    }

    public LicenseServerRules getLicenseServerRules()
    {
        return licenseServerRules;
    }

    public void setLicensingServerRules(LicenseServerRules licenseServerRules)
    {
        this.licenseServerRules = licenseServerRules;
    }

    public static Logger getLogger()
    {
        return logger;
    }

    /**
     * Returns the logger registered under the name, else the server's logger.
     */
    public static synchronized Logger getLogger(String name)
    {
        Logger named = (Logger) loggers.get(name);
        return named != null ? named : logger;
    }

    public static synchronized void setLogger(String name, Logger named)
    {
        loggers.put(name, named);
    }

    public static LicenseSessionManager2 getLicenseSessionManager()
    {
        return current.licensingServer.getLicenseSessionManager();
    }
}
