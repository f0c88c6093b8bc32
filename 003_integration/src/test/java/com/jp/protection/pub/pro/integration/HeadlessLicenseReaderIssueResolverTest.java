/*
 * Tests the headless resolver against a real LicenseServer holding two licences, with a
 * LicenseHostPro built from the same settings as the server. Every reader built by reader() shares
 * one client.lic file, so each step sees what the earlier one stored or removed. Each test starts
 * with no client.lic, and readLicense picks the missing, corrupted or update path from that file's
 * state.
 */
package com.jp.protection.pub.pro.integration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jp.protection.priv.pro.lserver.LicenseServer;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.LicensingServiceSupport;

import dev.entities.Customer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HeadlessLicenseReaderIssueResolverTest {
    static final byte[] LICENSED = "product=demo\nlicenseNumber=S-1\nuserLicensingModel=4\nnumberCopies=1\n".getBytes();
    static final byte[] EVALUATION = "product=demo\nlicenseNumber=E-1\nuserLicensingModel=5\nlicenseOptions=64\nnumberCopies=1\nevaluation=true\n".getBytes();
    static final ProductInfo DEMO = new ProductInfo("demo", "Demo", "pro", 1, 0);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    LicenseServer server;
    LicenseHostPro host;
    File licenseFile;

    @Before
    public void start() throws Exception {
        File licenses = folder.newFolder("data", "licenses");
        Files.write(new File(licenses, "s.lic").toPath(), LICENSED);
        Files.write(new File(licenses, "e.lic").toPath(), EVALUATION);
        Properties settings = new Properties();
        // The port is picked as in the server tests; the host reads the same settings, so it
        // defaults to localhost on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            settings.setProperty("port", String.valueOf(socket.getLocalPort()));
        }
        server = new LicenseServer(settings, folder.getRoot());
        server.start();
        host = new LicenseHostPro(settings);
        licenseFile = new File(folder.getRoot(), "client.lic");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * A new resolver and reader come with each call, with a customer whose email is not set; only
     * the shared file carries state between them.
     */
    LicenseReader reader(String serialNumber) {
        HeadlessLicenseReaderIssueResolver resolver = new HeadlessLicenseReaderIssueResolver(DEMO, new Customer());
        resolver.setSerialNumber(serialNumber);
        return new LicenseReader(licenseFile, host, resolver);
    }

    @Test
    public void resolvesAMissingLicenceBySerialNumberElseByEvaluation() throws Exception {
        // With serial S-1 the stored bytes are exactly those of the server's s.lic.
        assertEquals("S-1", reader("S-1").readLicense().getLicenseNumber());
        assertArrayEquals(LICENSED, Files.readAllBytes(licenseFile.toPath()));

        // Deleting the file sends the next readLicense down the missing path again; with no serial
        // number it ends with E-1.
        licenseFile.delete();
        assertEquals("E-1", reader(null).readLicense().getLicenseNumber());
        assertArrayEquals(EVALUATION, Files.readAllBytes(licenseFile.toPath()));
    }

    @Test
    public void resolvesACorruptedLicenceAndNeverUpdatesOne() throws Exception {
        // These bytes do not parse as a licence, so readLicense takes the corrupted path, which
        // here also ends with E-1.
        Files.write(licenseFile.toPath(), "not a licence".getBytes());
        assertEquals("E-1", reader(null).readLicense().getLicenseNumber());

        // a licence that reads is offered for an update, which this resolver refuses
        Files.write(licenseFile.toPath(), "product=demo\nlicenseNumber=OWN\n".getBytes());
        // The file parses, so despite serial S-1 readLicense returns OWN as written.
        assertEquals("OWN", reader("S-1").readLicense().getLicenseNumber());
        // No licence session is left active once these resolutions are done.
        assertEquals(0, server.getLicenseSessionManager().getActiveSessionCount());
    }

    @Test
    public void updatesTheLicenceFromTheServer() throws Exception {
        // a licence the server does not know is replaced by its evaluation licence
        LicenseReader reader = reader(null);
        Files.write(licenseFile.toPath(), "product=demo\nlicenseNumber=OLD\n".getBytes());
        assertTrue(HeadlessLicenseReaderIssueResolver.updateLicenseFromLicensingServer(reader, host, DEMO));
        assertArrayEquals(EVALUATION, reader.getLicenseBytes());

        // while another client uses the evaluation licence, option 64 refuses it: the licence is removed
        LicensingServiceSupport other = new LicensingServiceSupport(host);
        // This client keeps its session open until release(), so the evaluation licence stays in
        // use during the next update.
        assertTrue(other.obtainLicense(other.getLicensingService(), DEMO, new HashMap<>()));
        assertTrue(HeadlessLicenseReaderIssueResolver.updateLicenseFromLicensingServer(reader, host, DEMO));
        // The update still returns true while it removes the file.
        assertFalse(licenseFile.exists());
        assertNull(reader.getLicenseBytes());

        // once the other client releases it, the licence is granted again
        other.release();
        // The file is missing again, so readLicense stores the evaluation licence before the
        // update.
        reader(null).readLicense();
        assertTrue(HeadlessLicenseReaderIssueResolver.updateLicenseFromLicensingServer(reader, host, DEMO));
        assertArrayEquals(EVALUATION, reader.getLicenseBytes());
    }
}
