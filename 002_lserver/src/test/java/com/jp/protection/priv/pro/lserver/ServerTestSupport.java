/*
 * Base for the server tests: before each test it writes two licence files into a temporary
 * data/licenses folder, defines three users in the settings and starts a LicenseServer on a free
 * local port, and after each test it stops it. Subclasses reach the licensing service through the
 * RMI registry with service() and request(), and the server's MBeans through JMX with bean().
 * restart() keeps the same settings and folder, so whatever the server wrote there is read again
 * by the new one.
 */
package com.jp.protection.priv.pro.lserver;

import static org.junit.Assert.assertEquals;

import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Starts a licence server on a free local port with a temporary data folder holding two licences. */
public abstract class ServerTestSupport {
    static final byte[] SHARED = "product=demo\nedition=pro\nmajorVersion=1\nlicenseNumber=S-1\nuserLicensingModel=4\nlicenseOptions=16\nnumberCopies=1\n".getBytes();
    static final byte[] EVALUATION = "product=demo\nlicenseNumber=E-1\nuserLicensingModel=5\nlicenseOptions=64\nnumberCopies=5\nevaluation=true\n".getBytes();
    static final ProductInfo DEMO = new ProductInfo("demo", "Demo", "pro", 1, 0);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Properties settings = new Properties();
    LicenseServer server;

    @Before
    public void start() throws Exception {
        File licenses = folder.newFolder("data", "licenses");
        Files.write(new File(licenses, "a.lic").toPath(), SHARED);
        Files.write(new File(licenses, "e.lic").toPath(), EVALUATION);
        // Each value pairs a password with a number after the comma; bean() sends only the
        // password part, as in "admin" with "secret".
        settings.setProperty("user.admin", "secret,1");
        settings.setProperty("user.op", "op,2");
        settings.setProperty("user.guest", "guest,3");
        restart();
    }

    /**
     * Stops the server, if started, and starts a new one on the same data folder. It takes a new free port:
     * the clients' pooled connections to the old registry port keep it bound for a while.
     */
    void restart() throws Exception {
        if (server != null)
            server.stop();
        // Port 0 lets the system pick a free port; the socket is closed when the block ends, so
        // the server can bind the number it reported.
        try (ServerSocket socket = new ServerSocket(0)) {
            settings.setProperty("port", String.valueOf(socket.getLocalPort()));
        }
        // The server gets the folder root, under which data/licenses holds the two licences.
        server = new LicenseServer(settings, folder.getRoot());
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    LicensingService service() throws Exception {
        // The registry is looked up again on every call with the current port, so callers follow
        // the server across a restart.
        return (LicensingService) LocateRegistry.getRegistry("localhost", server.getPort()).lookup(LicensingService.SERVICE_NAME);
    }

    /**
     * Pairs the arguments as key, value: map("a", "1", "b", "2") gives {a=1, b=2}; no arguments
     * give an empty map, a repeated key keeps its last value, and an odd count throws on the last
     * key.
     */
    static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    LicensingServiceResult request(String user, String... attributes) throws Exception {
        // The session is opened with the user name alone and must come back with code 1 before a
        // licence is asked for.
        LicensingServiceResult opened = service().openSession(map(LicensingService.ATTR_USER_NAME, user));
        assertEquals(1, opened.getCode());
        // The attributes go only to the licence request, in the session just opened.
        return service().requestLicense(opened.getSessionID(), DEMO, map(attributes));
    }

    <T> T bean(String user, String password, Class<T> type) throws Exception {
        JMXConnector connector = JMXConnectorFactory.connect(server.getJMXServiceURL(),
                Map.of(JMXConnector.CREDENTIALS, new String[]{user, password}));
        MBeanServerConnection connection = connector.getMBeanServerConnection();
        // The object name comes from the interface name without "MBean": StatisticsMBean becomes
        // "Statistics" after MBEAN_DOMAIN.
        String name = type.getSimpleName().replace("MBean", "");
        return JMX.newMBeanProxy(connection, new ObjectName(LicenseServer.MBEAN_DOMAIN + name), type);
    }
}
