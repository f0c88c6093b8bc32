package com.jp.protection.priv.pro.lserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The licence server. Its settings: dataFolder (relative to the settings file's folder), sessionTimeout
 * (minutes).
 */
public class LicenseServer
{
    public static int loopFlag;

    protected final Properties settings;
    protected final File baseFolder;
    protected final LicenseServerContext context;
    protected final LicenseSessionManager2 licenseSessionManager;
    protected final LicenseRuleDispatcher licenseRuleDispatcher;
    protected final List modules = new ArrayList();
    protected final Map modulesByID = new HashMap();
    protected LicenseStorageModule licenseStorageModule;

    /**
     * Creates the server's context and its two session managers.
     *
     * @param settings the server's settings
     * @param baseFolder the folder relative paths in the settings start from
     */
    public LicenseServer(Properties settings, File baseFolder)
    {
        this.settings = settings;
        this.baseFolder = baseFolder;
        context = new LicenseServerContext(this);
        licenseSessionManager = new LicenseSessionManager2(this);
        licenseRuleDispatcher = new LicenseRuleDispatcher(this);
        long timeout = Long.parseLong(settings.getProperty("sessionTimeout", "30").trim()) * 60000L;
        licenseSessionManager.setSessionTimeout(timeout);
        licenseRuleDispatcher.setSessionTimeout(timeout);
    }

    /**
     * Starts the modules in order: the server rules, the licence storage.
     */
    public void init()
    {
        initModule(LicenseServerModule.ID, new LicenseServerModule());
        licenseStorageModule = new LicenseStorageModule();
        initModule(LicenseStorageModule.ID, licenseStorageModule);
    }

    protected void initModule(String id, BaseModule module)
    {
        if (!module.init(this, settings))
        {
            LicenseServerContext.getLogger().info("module " + module.getClass().getName() + " started with errors");
        }
        modules.add(module);
        modulesByID.put(id, module);
    }

    /**
     * Releases the modules, the last started first.
     */
    public void release()
    {
        for (int i = modules.size() - 1; i >= 0; i--)
        {
            ((BaseModule) modules.get(i)).release();
        }
        modules.clear();
        modulesByID.clear();
    }

    public File getDataFolder()
    {
        return resolve(settings.getProperty("dataFolder", "data"));
    }

    protected File resolve(String path)
    {
        File file = new File(path.trim());
        return file.isAbsolute() ? file : new File(baseFolder, path.trim());
    }

    public LicenseServerContext getContext()
    {
        return context;
    }

    public LicenseServerRules getLicenseServerRules()
    {
        return context.getLicenseServerRules();
    }

    public LicenseSessionManager2 getLicenseSessionManager()
    {
        return licenseSessionManager;
    }

    public LicenseRuleDispatcher getLicenseRuleDispatcher()
    {
        return licenseRuleDispatcher;
    }

    public LicenseStorageModule getLicenseStorageModule()
    {
        return licenseStorageModule;
    }

    public BaseModule getModule(String id)
    {
        return (BaseModule) modulesByID.get(id);
    }
}
