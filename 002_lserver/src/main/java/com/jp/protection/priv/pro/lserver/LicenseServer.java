/*
 * Runs the licence server from a properties file: main loads the settings and builds the server,
 * whose constructor creates the shared context and two session managers with the configured
 * timeout. start then calls init, which starts the modules in a fixed order and restores saved
 * sessions; it next exports the licensing service through an in-process RMI registry, publishes
 * five management beans through a JMX connector bound in that same registry, and starts one daemon
 * collector thread per session manager. stop undoes this in reverse order, saves the persistent
 * licence sessions and releases the modules last first. The settings and the base folder are
 * shared by every path lookup, and stop does its work only once after a successful start.
 */
package com.jp.protection.priv.pro.lserver;

import com.jp.protection.priv.pro.lserver.mx.AccessListMgr;
import com.jp.protection.priv.pro.lserver.mx.LauncherStorageMgr;
import com.jp.protection.priv.pro.lserver.mx.LicenseSessionData;
import com.jp.protection.priv.pro.lserver.mx.LicenseSessionMgr;
import com.jp.protection.priv.pro.lserver.mx.LicenseStorageMgr;
import com.jp.protection.priv.pro.lserver.mx.Statistics;
import com.jp.protection.priv.pro.lserver.mx.UserMgr;
import com.jp.protection.pub.pro.lserver.LicensingService;

import dev.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * The licence server. Its settings: host and port of its RMI registry, which holds the licensing service
 * and the JMX connector of the management beans; dataFolder (relative to the settings file's folder);
 * sessionTimeout (minutes); the users of the management beans, user.NAME=PASSWORD,ROLE.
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
    protected LauncherStorageModule launcherStorageModule;
    protected Registry registry;
    protected LicensingServiceImpl licensingService;
    protected JMXConnectorServer connectorServer;
    protected MBeanServer mbeanServer;
    protected final List collectorThreads = new ArrayList();

    /**
     * Starts the licence server with the settings file given, server.properties by default.
     */
    public static void main(String[] args) throws Exception
    {
        // The path is made absolute so that getParentFile, the base folder for relative paths in
        // the settings, is known even when only a bare name such as server.properties is given.
        File settingsFile = new File(args.length > 0 ? args[0] : "server.properties").getAbsoluteFile();
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(settingsFile))
        {
            settings.load(in);
        }
        final LicenseServer server = new LicenseServer(settings, settingsFile.getParentFile());
        server.start();
        // The hook is added only after start returns, so a failed start leaves no hook behind;
        // stop's registry check makes a later explicit stop and the hook safe to combine.
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("licence server listening on " + server.getHost() + ":" + server.getPort());
        // serves until the process is stopped; the shutdown hook stops the server
        Thread.currentThread().join();
    }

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
        // The setting is in minutes and becomes milliseconds, for example "30" gives 30 * 60000 =
        // 1,800,000 ms; a value that is not a number throws NumberFormatException from the
        // constructor. Both managers get the same timeout.
        long timeout = Long.parseLong(settings.getProperty("sessionTimeout", "30").trim()) * 60000L;
        licenseSessionManager.setSessionTimeout(timeout);
        licenseRuleDispatcher.setSessionTimeout(timeout);
    }

    /**
     * Starts the modules in order: the server rules, the licence storage, the launcher storage, the
     * statistics (whose log lines go to the statistics file); then restores the persistent licence sessions.
     */
    public void init()
    {
        // The order of initModule calls matters, because release walks the module list backwards,
        // so the rules module is released last.
        initModule(LicenseServerModule.ID, new LicenseServerModule());
        licenseStorageModule = new LicenseStorageModule();
        initModule(LicenseStorageModule.ID, licenseStorageModule);
        launcherStorageModule = new LauncherStorageModule();
        initModule(LauncherStorageModule.ID, launcherStorageModule);
        // With the default dataFolder "data" this becomes "data/statistics.csv", resolved against
        // the base folder; an absolute dataFolder yields an absolute path that resolve keeps as it
        // is.
        final File statisticsFile = resolve(settings.getProperty("statisticsFile", getDataFolder() + "/statistics.csv"));
        // The logger is registered under the statistics module's logger name before that module is
        // initialised. Each info call appends one line to the statistics file, creating the folder
        // and the file when needed.
        LicenseServerContext.setLogger(LicensingStatisticsModule.moduleLoggerName, new Logger(LicensingStatisticsModule.class)
        {
            // synchronized, so lines written by concurrent callers through this logger never
            // interleave inside the file.
            @Override
            public synchronized void info(String line)
            {
                try
                {
                    statisticsFile.getParentFile().mkdirs();
                    Files.write(statisticsFile.toPath(), (line + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                catch (IOException e)
                {
                    // info cannot throw a checked exception, so a write failure reaches the caller
                    // as UncheckedIOException.
                    throw new UncheckedIOException(e);
                }
            }
        });
        LicensingStatisticsModule statistics = new LicensingStatisticsModule();
        statistics.setFileName(statisticsFile.getPath());
        // registered last: its ID is that of LicenseServerModule, so getModule finds the statistics module
        initModule(LicensingStatisticsModule.ID, statistics);
        // Sessions are restored only after all modules are started, so a restored session finds
        // the storage and the rules already set up.
        restoreSessions();
    }

    /**
     * Starts the modules, the RMI registry with the licensing service, the JMX connector on the same
     * registry with the management beans, and the garbage collection of both session managers.
     */
    public void start() throws IOException, javax.management.JMException
    {
        init();
        // Set before any object is exported, so the RMI stubs handed to clients carry the
        // configured host rather than an address the JVM picks.
        System.setProperty("java.rmi.server.hostname", getHost());
        // The registry runs inside this JVM on the configured port; a port already in use makes
        // start fail here with a RemoteException.
        registry = LocateRegistry.createRegistry(getPort());
        licensingService = new LicensingServiceImpl(this);
        // Port 0 exports the service on an anonymous port; rebind replaces any earlier binding
        // under the service name.
        registry.rebind(LicensingService.SERVICE_NAME, UnicastRemoteObject.exportObject(licensingService, 0));

        // A private MBean server, not the platform one, so only the five beans registered below
        // can be reached through the connector.
        mbeanServer = MBeanServerFactory.newMBeanServer();
        mbeanServer.registerMBean(new AccessListMgr(this), new ObjectName(MBEAN_DOMAIN + "AccessListMgr"));
        mbeanServer.registerMBean(new LauncherStorageMgr(this), new ObjectName(MBEAN_DOMAIN + "LauncherStorageMgr"));
        mbeanServer.registerMBean(new LicenseSessionMgr(this), new ObjectName(MBEAN_DOMAIN + "LicenseSessionMgr"));
        mbeanServer.registerMBean(new LicenseStorageMgr(this), new ObjectName(MBEAN_DOMAIN + "LicenseStorageMgr"));
        mbeanServer.registerMBean(new Statistics(this), new ObjectName(MBEAN_DOMAIN + "Statistics"));
        Map environment = new HashMap();
        // UserMgr checks JMX logins against the user.NAME=PASSWORD,ROLE entries of the settings.
        environment.put(JMXConnectorServer.AUTHENTICATOR, new UserMgr(settings));
        // The URL names the registry created above, so the connector can bind its stub there on
        // start; the registry must exist before this step.
        connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(getJMXServiceURL(), environment, mbeanServer);
        connectorServer.start();

        // One collector per manager; the rule dispatcher is passed as a LicenseSessionManager as
        // well.
        startCollector(licenseSessionManager);
        startCollector(licenseRuleDispatcher);
    }

    protected void startCollector(LicenseSessionManager manager)
    {
        // Daemon threads do not keep the JVM alive; each is kept in collectorThreads so stop can
        // interrupt it.
        Thread thread = new Thread(new GarbageCollectorTask(manager));
        thread.setDaemon(true);
        thread.start();
        collectorThreads.add(thread);
    }

    /**
     * Stops what start started, saves the persistent licence sessions and releases the modules.
     */
    public synchronized void stop()
    {
        // registry is null before start and after a first stop, so a second call, such as from the
        // shutdown hook, returns at once.
        if (registry == null)
        {
            return;
        }
        // Garbage collection is switched off on both managers first, then each collector thread is
        // interrupted.
        licenseSessionManager.setCollectGarbage(false);
        licenseRuleDispatcher.setCollectGarbage(false);
        for (Iterator iterator = collectorThreads.iterator(); iterator.hasNext();)
        {
            ((Thread) iterator.next()).interrupt();
        }
        try
        {
            connectorServer.stop();
            UnicastRemoteObject.unexportObject(licensingService, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
        catch (IOException e)
        {
            // Failures while stopping the connector or unexporting are logged and do not prevent
            // saving sessions and releasing the modules.
            LicenseServerContext.getLogger().error(e);
        }
        // Cleared whatever happened above, which marks the server as stopped for the guard at the
        // top.
        registry = null;
        // Sessions are saved before the modules are released.
        saveSessions();
        release();
    }

    protected File getSessionsFile()
    {
        return new File(getDataFolder(), "sessions.ser");
    }

    /**
     * Saves the persistent licence sessions in the data folder.
     */
    protected void saveSessions()
    {
        // getSessions returns a copy, so the list can be walked without holding the manager's
        // lock; only sessions flagged persistent are kept.
        List saved = new ArrayList();
        for (Iterator iterator = licenseSessionManager.getSessions().iterator(); iterator.hasNext();)
        {
            LicenseSession session = (LicenseSession) iterator.next();
            if (session.isPersistent())
            {
                // Each session is turned into a LicenseSessionData, and the whole list is written
                // as one serialised object.
                saved.add(LicenseSessionMgr.createLicenseSessionData(session));
            }
        }
        getDataFolder().mkdirs();
        // The file is overwritten on each save, so it holds just the sessions that were persistent
        // at the last stop.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getSessionsFile())))
        {
            out.writeObject(saved);
        }
        catch (IOException e)
        {
            // A save failure is only logged, so release still runs afterwards.
            LicenseServerContext.getLogger().error(e);
        }
    }

    /**
     * Restores the saved persistent licence sessions; a revoked one has no user left and is not restored.
     */
    protected void restoreSessions()
    {
        // With no saved file, for example on first start, nothing is restored.
        if (!getSessionsFile().exists())
        {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getSessionsFile())))
        {
            for (Iterator iterator = ((List) in.readObject()).iterator(); iterator.hasNext();)
            {
                LicenseSessionData data = (LicenseSessionData) iterator.next();
                if (!data.isLicenseRevoke())
                {
                    // The saved ID is reused, so clients holding the old licence session ID still
                    // find their session after a restart.
                    licenseSessionManager.createSession(data.getSessionID(), data.getAttributes(), data.getLicenseData());
                }
            }
        }
        catch (IOException | ClassNotFoundException e)
        {
            // A read failure is logged; sessions created before the failing entry stay in the
            // manager.
            LicenseServerContext.getLogger().error(e);
        }
    }

    protected void initModule(String id, BaseModule module)
    {
        // A module whose init reports errors is still added, so it is also released later.
        if (!module.init(this, settings))
        {
            LicenseServerContext.getLogger().info("module " + module.getClass().getName() + " started with errors");
        }
        modules.add(module);
        // A later module with the same ID replaces the earlier one in the map, while the list
        // keeps both for release.
        modulesByID.put(id, module);
    }

    /**
     * Releases the modules, the last started first.
     */
    public void release()
    {
        // Walks from the last module to the first, so modules started later are released before
        // those they were started after.
        for (int i = modules.size() - 1; i >= 0; i--)
        {
            ((BaseModule) modules.get(i)).release();
        }
        modules.clear();
        modulesByID.clear();
    }

    /**
     * Prefix of the beans' object names, for example "com.jp.protection.lserver:type=Statistics".
     */
    public static final String MBEAN_DOMAIN = "com.jp.protection.lserver:type=";

    public String getHost()
    {
        return settings.getProperty("host", "localhost").trim();
    }

    public int getPort()
    {
        // Defaults to 1099; a value that is not a number throws NumberFormatException.
        return Integer.parseInt(settings.getProperty("port", "1099").trim());
    }

    /**
     * The address of the JMX connector, in the server's registry.
     */
    public JMXServiceURL getJMXServiceURL() throws IOException
    {
        return new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + getHost() + ":" + getPort() + "/jmxrmi");
    }

    public File getDataFolder()
    {
        // Defaults to the folder "data" beside the settings file.
        return resolve(settings.getProperty("dataFolder", "data"));
    }

    protected File resolve(String path)
    {
        File file = new File(path.trim());
        // An absolute path is kept; a relative one starts at the base folder, for example "data"
        // with base folder /srv/ls becomes /srv/ls/data.
        return file.isAbsolute() ? file : new File(baseFolder, path.trim());
    }

    public LicenseServerContext getContext()
    {
        return context;
    }

    public LicenseServerRules getLicenseServerRules()
    {
        // Returns null until rules have been set on the context with setLicensingServerRules.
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
        // null until init has run.
        return licenseStorageModule;
    }

    public LauncherStorageModule getLauncherStorageModule()
    {
        return launcherStorageModule;
    }

    public BaseModule getModule(String id)
    {
        // Returns null for an ID that no module was registered under.
        return (BaseModule) modulesByID.get(id);
    }
}
