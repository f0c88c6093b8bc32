/*
 * Integration tests of the licence server, driven through the ServerTestSupport helpers: licence
 * requests through the licensing service, management beans opened with a user name and password,
 * and server restarts. They cover entry lookup by serial number, digest and evaluation fallback,
 * storage and launcher management with its files under data/licenses, and access lists and licence
 * sessions that must survive a restart. They also check that revoking sessions needs an operator
 * user.
 */
package com.jp.protection.priv.pro.lserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jp.protection.priv.pro.lserver.mx.AccessListMgrMBean;
import com.jp.protection.priv.pro.lserver.mx.LauncherStorageMgrMBean;
import com.jp.protection.priv.pro.lserver.mx.LicenseSessionMgrMBean;
import com.jp.protection.priv.pro.lserver.mx.LicenseStorageMgrMBean;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.launch.ProtectionLauncherConfig;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.ls.LicenseStorage;
import com.jp.protection.utils.LicenseUtils;

import dev.util.rule.BasicCondition;
import dev.util.rule.ComplexCondition;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class LicenseServerTest extends ServerTestSupport {
    @Test
    public void servesLicencesOverRmi() throws Exception {
        // The first user with serial S-1 is granted the SHARED bytes. A second user on the same
        // serial is refused at the copy limit, and a refusal carries no licence bytes.
        LicensingServiceResult granted = request("ann", LicensingService.ATTR_SERIAL_NUMBER, "S-1");
        assertEquals(1, granted.getCode());
        assertArrayEquals(SHARED, granted.getLicenseBytes());
        LicensingServiceResult refused = request("bob", LicensingService.ATTR_SERIAL_NUMBER, "S-1");
        assertEquals(2, refused.getCode());
        assertEquals(LicenseSessionManager2.MSG_NUMBER_COPIES_LIMIT, refused.getMessage());
        assertNull(refused.getLicenseBytes());

        // The digest of the EVALUATION bytes selects the evaluation entry, because no serial
        // number is given.
        assertArrayEquals(EVALUATION, request("cy", LicensingService.ATTR_CURRENT_LICENSE_DIGEST,
                LicenseUtils.getDigest(EVALUATION)).getLicenseBytes());
        // without a serial number or digest the evaluation entry is asked for; option 64 allows one copy in use
        LicensingServiceResult evaluation = request("cy");
        assertEquals(LicenseSessionManager2.MSG_NOT_ALLOWED_SEVERAL_COPIES, evaluation.getMessage());
        // an unknown serial number, or digest, falls through to the evaluation entry
        assertEquals(LicenseSessionManager2.MSG_NOT_ALLOWED_SEVERAL_COPIES,
                request("cy", LicensingService.ATTR_SERIAL_NUMBER, "S-9").getMessage());
        // A product that has no entry in storage is refused by configuration, not by an access
        // list.
        LicensingServiceResult opened = service().openSession(map());
        assertEquals(LicenseRuleDispatcher.MSG_ACCESS_DENIED_BY_CONFIG, service().requestLicense(opened.getSessionID(),
                new ProductInfo("other", "Other", "", 1, 0), map()).getMessage());
        // An unknown service-session ID gives code 3.
        assertEquals(3, service().requestLicense("no-such-session", DEMO, map()).getCode());
    }

    @Test
    public void managesTheLicenceStorageAndLaunchers() throws Exception {
        LicenseStorageMgrMBean storage = bean("admin", "secret", LicenseStorageMgrMBean.class);
        LicenseStorage.LicenseEntry entry = storage.createLicenseEntry();
        byte[] bytes = "product=demo\nlicenseNumber=C-1\nnumberCopies=3\n".getBytes();
        // Adding the entry under the name c.lic writes its bytes to data/licenses/c.lic, and the
        // entry can then be found by that name and by its ID.
        storage.addLicenseEntry(entry, "c.lic", bytes);
        assertEquals("C-1", storage.getLicenseEntry("c.lic").getLicenseNumber());
        assertEquals("c.lic", storage.getName(storage.getLicenseEntry(entry.getID())));
        assertEquals(2, storage.getLicenseEntries("demo", false).size());
        assertEquals(1, storage.getLicenseEntries("demo", "pro", 1, 0, 4).size());
        assertArrayEquals(bytes, storage.getLicenseBytes(entry));
        assertArrayEquals(bytes, Files.readAllBytes(folder.getRoot().toPath().resolve("data/licenses/c.lic")));
        // The total number of copies is summed over the entries with licence number C-1, here only
        // the added one, with 3 copies.
        assertEquals(3, server.getLicenseStorageModule().getTotalNumberOfCopies("C-1"));
        byte[] updated = "product=demo\nlicenseNumber=C-1\nnumberCopies=4\n".getBytes();
        // Updating under a new name drops the old name and deletes c.lic, and the new copy count,
        // 4, is read back.
        storage.updateLicenseEntry(entry, "d.lic", updated);
        assertNull(storage.getLicenseEntry("c.lic"));
        assertEquals(4, storage.getLicenseEntry("d.lic").getNumberCopies());
        assertFalse(new File(folder.getRoot(), "data/licenses/c.lic").exists());
        storage.removeLicenseEntry(entry);
        assertNull(storage.getLicenseEntry("d.lic"));
        assertFalse(new File(folder.getRoot(), "data/licenses/d.lic").exists());

        LauncherStorageMgrMBean launchers = bean("admin", "secret", LauncherStorageMgrMBean.class);
        launchers.addLauncher(new ProtectionLauncherConfig(DEMO));
        LicenseStorage.LicenseEntry shared = storage.getLicenseEntry("a.lic");
        // For the DEMO launcher, the key "demo-pro-1-0" is returned for a.lic with the flag true.
        // For e.lic it is returned only with the flag false, and null with true.
        assertEquals("demo-pro-1-0", launchers.getLauncherKey(shared, true));
        assertNull(launchers.getLauncherKey(storage.getLicenseEntry("e.lic"), true));
        assertEquals("demo-pro-1-0", launchers.getLauncherKey(storage.getLicenseEntry("e.lic"), false));
        assertEquals(Arrays.asList("Demo"), Arrays.asList(launchers.getLauncherNames()));
    }

    static ComplexCondition userIs(String user) {
        // Builds a condition that matches when the user-name attribute equals the given user.
        ComplexCondition condition = new ComplexCondition(false);
        condition.getConditions().add(new BasicCondition(LicensingService.ATTR_USER_NAME, BasicCondition.EQUALS, null, user));
        return condition;
    }

    @Test
    public void accessListsAndSessionsSurviveARestart() throws Exception {
        AccessListMgrMBean accessLists = bean("admin", "secret", AccessListMgrMBean.class);
        assertTrue(accessLists.getCondition(AccessListMgrMBean.ACL_LEASE_LICENSE, false).getConditions().isEmpty());
        // With bob's condition added to the lease list, bob's request is denied at the lease check
        // while ann's still gets a session.
        accessLists.updateCondition(userIs("bob"), AccessListMgrMBean.ACL_LEASE_LICENSE, false);
        assertEquals(1, accessLists.getCondition(AccessListMgrMBean.ACL_LEASE_LICENSE, false).getConditions().size());
        LicensingServiceResult denied = request("bob");
        assertEquals(2, denied.getCode());
        assertEquals(LicenseRuleDispatcher.MSG_ACCESS_DENIED, denied.getMessage());
        String exclusive = request("ann").getSessionID();

        // A create-service condition naming cy makes openSession refuse cy with code 2.
        accessLists.updateCondition(userIs("cy"), AccessListMgrMBean.ACL_CREATE_SERVICE, false);
        assertEquals(2, service().openSession(map(LicensingService.ATTR_USER_NAME, "cy")).getCode());

        // After the restart, the lease condition still denies bob, and ann's licence session comes
        // back persistent with licence number E-1.
        restart();
        assertEquals(2, request("bob").getCode());
        LicenseSession restored = (LicenseSession) server.getLicenseSessionManager().getSession(exclusive);
        assertTrue(restored.isPersistent());
        assertEquals("E-1", restored.getLicenseData().getLicenseNumber());
        // the restored session is joined, and option 64 keeps it to one copy at a time
        assertEquals(exclusive, request("ann").getSessionID());
        assertEquals(2, request("ann").getCode());
    }

    @Test
    public void licenceSessionsAreListedAndRevokedByOperatorsOnly() throws Exception {
        // Opening a session as ann and requesting DEMO gives one licence session, which an
        // operator sees with a use count of 1.
        LicensingServiceResult opened = service().openSession(map(LicensingService.ATTR_USER_NAME, "ann"));
        String id = service().requestLicense(opened.getSessionID(), DEMO, map()).getSessionID();
        LicenseSessionMgrMBean operator = bean("op", "op", LicenseSessionMgrMBean.class);
        assertEquals(Arrays.asList(id), Arrays.asList(operator.getLicenseSessionIDs()));
        assertEquals(1, operator.getLicenseSessions().size());
        assertEquals(1, operator.getLicenseSessionData(id).getUseCount());

        LicenseSessionMgrMBean guest = bean("guest", "guest", LicenseSessionMgrMBean.class);
        // A guest may read but not revoke, so revoking throws SecurityException and leaves the
        // session unrevoked.
        try {
            guest.revokeLicenseSession(id, "no");
            fail();
        } catch (SecurityException expected) {
        }
        assertFalse(operator.getLicenseSessionData(id).isLicenseRevoke());
        operator.revokeLicenseSessions(new String[]{id}, "maintenance");
        assertTrue(operator.getLicenseSessionData(id).isLicenseRevoke());
        // A wrong password is refused by authentication with SecurityException.
        try {
            bean("guest", "wrong", LicenseSessionMgrMBean.class);
            fail();
        } catch (SecurityException expected) {
        }

        // a revoked licence session goes with its last use, and the next request gets a new one
        service().closeSession(opened.getSessionID());
        // Closing the service session ended the revoked session's last use, so the manager no
        // longer holds it, and ann's next request gets a different ID.
        assertNull(server.getLicenseSessionManager().getSession(id));
        String next = request("ann").getSessionID();
        assertFalse(id.equals(next));
        // revoked while in use, it does not come back after a restart
        operator.revokeLicenseSession(next, "moved");
        restart();
        assertNull(server.getLicenseSessionManager().getSession(next));
    }
}
