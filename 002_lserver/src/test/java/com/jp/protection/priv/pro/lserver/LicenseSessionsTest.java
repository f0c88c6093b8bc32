/*
 * Unit tests of the licence session manager and the rule dispatcher on a server started fresh for
 * each test in a temporary folder holding two L-2 licence files. They obtain sessions under the
 * shared model 4 and exclusive model 5 with options 16 and 64, and check session joining, copy
 * limits and the copy total read from storage. Recorder rules are chained after the server's pre,
 * post and error rules to log which rules run, in what order and with what context, when service
 * sessions are removed or garbage-collected.
 */
package com.jp.protection.priv.pro.lserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jp.protection.pub.pro.lserver.LicenseDataImpl;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.ls.LicenseStorage;

import dev.util.rule.CompositeRule;
import dev.util.rule.Rule;
import dev.util.rule.RuleResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseSessionsTest {
    @org.junit.Rule
    public TemporaryFolder folder = new TemporaryFolder();

    LicenseServer server;
    LicenseSessionManager2 manager;
    /**
     * The service session created in start, whose client attributes hold "1". Every obtain call
     * runs under it.
     */
    LicenseRuleSession ruleSession;

    /**
     * Builds licence data from properties text. For example, ("L-1", 4, 0, 1) gives licence number
     * L-1, model 4, options 0 and a single copy.
     */
    static LicenseDataImpl request(String number, int model, int options, int copies) {
        LicenseStorage.LicenseEntry entry = new LicenseStorage.LicenseEntry(0);
        entry.setLicenseBytes(("product=demo\nlicenseNumber=" + number + "\nuserLicensingModel=" + model
                + "\nlicenseOptions=" + options + "\nnumberCopies=" + copies).getBytes());
        return new LicenseDataImpl(entry);
    }

    /** Client attributes; the MAC list is read under its hidden attribute name, "". */
    static Map<String, String> client(String macs) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("", macs);
        return attributes;
    }

    @Before
    public void start() throws Exception {
        File licenses = folder.newFolder("data", "licenses");
        // Both files carry licence number L-2, with 1 and 2 copies, so storage totals 3 copies for
        // it.
        Files.write(new File(licenses, "a.lic").toPath(), "product=demo\nlicenseNumber=L-2\nnumberCopies=1".getBytes());
        Files.write(new File(licenses, "b.lic").toPath(), "product=demo\nlicenseNumber=L-2\nnumberCopies=2".getBytes());
        server = new LicenseServer(new Properties(), folder.getRoot());
        server.init();
        manager = server.getLicenseSessionManager();
        ruleSession = (LicenseRuleSession) server.getLicenseRuleDispatcher().createSession(client("1"));
    }

    @After
    public void stop() {
        server.release();
    }

    LicensingServiceResult obtain(LicenseDataImpl request, Map<String, String> attributes) {
        return manager.obtainSession(ruleSession, request, attributes);
    }

    @Test
    public void sharedModelJoinsMatchingSessionsUpToTheCopyLimit() {
        LicenseDataImpl request = request("L-1", 4, 0, 1);
        // The second client's list "2" overlaps the first's "1,2", so it joins the same session,
        // the use count becomes 2, and a shared session is not persistent.
        LicensingServiceResult first = obtain(request, client("1,2"));
        assertEquals(1, first.getCode());
        LicensingServiceResult joined = obtain(request, client("2"));
        assertEquals(first.getSessionID(), joined.getSessionID());
        assertEquals(2, ((LicenseSession) manager.getSession(first.getSessionID())).getUseCount());
        assertEquals(false, manager.getSession(first.getSessionID()).isPersistent());

        // without a MAC list the host and user names decide; here both are absent, so equal
        LicenseDataImpl plain = request("L-7", 4, 0, 1);
        String id = obtain(plain, new HashMap<>()).getSessionID();
        assertEquals(id, obtain(plain, new HashMap<>()).getSessionID());

        // "3" overlaps neither client, and the single copy is taken, so this request is refused at
        // the copy limit.
        LicensingServiceResult other = obtain(request, client("3"));
        assertEquals(2, other.getCode());
        assertEquals(LicenseSessionManager2.MSG_NUMBER_COPIES_LIMIT, other.getMessage());

        // option 16: no sharing, so even the same client needs a copy of its own
        LicenseDataImpl unshared = request("L-3", 4, 16, 1);
        assertEquals(1, obtain(unshared, client("1")).getCode());
        assertEquals(2, obtain(unshared, client("1")).getCode());
        // Three sessions exist, for L-1, L-7 and the first L-3 request, because refused requests
        // create none.
        assertEquals(3, manager.getSessions().size());
    }

    @Test
    public void exclusiveModelRefusesPastTheLimitAndSeveralCopiesWithOption64() {
        // An exclusive session is persistent. The same client gets it again, while another client
        // is refused because the single copy is taken.
        LicenseDataImpl request = request("L-1", 5, 0, 1);
        LicensingServiceResult first = obtain(request, client("1"));
        assertEquals(1, first.getCode());
        assertTrue(manager.getSession(first.getSessionID()).isPersistent());
        assertEquals(first.getSessionID(), obtain(request, client("1")).getSessionID());
        assertEquals(2, obtain(request, client("2")).getCode());

        // With option 64, even the same client is refused a second copy, with
        // MSG_NOT_ALLOWED_SEVERAL_COPIES.
        LicenseDataImpl single = request("L-4", 5, 64, 1);
        assertEquals(1, obtain(single, client("1")).getCode());
        LicensingServiceResult second = obtain(single, client("1"));
        assertEquals(2, second.getCode());
        assertEquals(LicenseSessionManager2.MSG_NOT_ALLOWED_SEVERAL_COPIES, second.getMessage());
    }

    @Test
    public void canObtainSessionAnswersWithoutChangingAnything() {
        LicenseDataImpl request = request("L-1", 4, 16, 1);
        // canObtainSession reports the outcome without creating a session, so the count stays 0
        // until obtain is called.
        assertEquals(1, manager.canObtainSession(ruleSession, request, client("1")).getCode());
        assertEquals(0, manager.getSessions().size());
        obtain(request, client("1"));
        assertEquals(2, manager.canObtainSession(ruleSession, request, client("1")).getCode());
        LicenseDataImpl named = request("L-5", 5, 64, 1);
        obtain(named, client("1"));
        assertEquals(2, manager.canObtainSession(ruleSession, named, client("1")).getCode());
        // Only the two obtained sessions exist, because the canObtainSession checks added none,
        // and both count as active.
        assertEquals(2, manager.getSessions().size());
        assertEquals(2, manager.getActiveSessionCount());
    }

    @Test
    public void copyLimitComesFromTheStorageTotal() {
        // the storage holds L-2 with 1 + 2 copies, whatever the request says
        LicenseDataImpl request = request("L-2", 4, 16, 1);
        // With option 16, each request needs its own session, and each sees 3 copies from storage
        // instead of the request's 1, so the fourth request is refused.
        for (int i = 0; i < 3; i++) {
            LicensingServiceResult result = obtain(request, client("1"));
            assertEquals(1, result.getCode());
            assertEquals(3, ((LicenseSession) manager.getSession(result.getSessionID())).getLicenseData().getNumberCopies());
        }
        assertEquals(2, obtain(request, client("1")).getCode());
    }

    /**
     * A rule that logs its name, the context's session ID, its last-session flag and the ""
     * attribute, and throws when told to fail.
     */
    static class Recorder extends Rule {
        final List<String> calls;
        final String name;
        final boolean fail;

        Recorder(List<String> calls, String name, boolean fail) {
            this.calls = calls;
            this.name = name;
            this.fail = fail;
        }

        public RuleResult execute(Object context) {
            LicenseRuleContext c = (LicenseRuleContext) context;
            calls.add(name + " " + c.getSessionID() + " " + c.isLastSession() + " " + c.get(""));
            if (fail)
                throw new IllegalStateException("failed");
            return RuleResult.TRUE;
        }
    }

    /** Runs the recorder after the rules of the type, as the statistics module adds its rules. */
    void pre(int type, Recorder recorder) {
        LicenseServerRules rules = server.getLicenseServerRules();
        rules.setPreProcessRule(type, new CompositeRule(List.of(rules.getPreProcessRule(type), recorder)));
    }

    /**
     * Chains the recorder after the server's post-process rule of the given type, as pre does for
     * pre-process rules.
     */
    void post(int type, Recorder recorder) {
        LicenseServerRules rules = server.getLicenseServerRules();
        rules.setPostProcessRule(type, new CompositeRule(List.of(rules.getPostProcessRule(type), recorder)));
    }

    @Test
    public void removingAServiceSessionRunsItsRules() {
        List<String> calls = new ArrayList<>();
        LicenseServerRules rules = server.getLicenseServerRules();
        // Removing a service session runs pre rule 1 and then post rule 1. The post rule's null
        // attribute shows the attributes are gone by then.
        pre(1, new Recorder(calls, "pre", false));
        post(1, new Recorder(calls, "post", false));
        ((CompositeRule) rules.getErrorRule(1)).getRules().add(new Recorder(calls, "error", false));
        LicenseRuleDispatcher dispatcher = server.getLicenseRuleDispatcher();
        String id = ruleSession.getSessionID();
        dispatcher.removeSession(id);
        assertNull(dispatcher.getSession(id));
        // the pre rule still sees the session's attributes
        assertEquals(List.of("pre " + id + " false 1", "post " + id + " false null"), calls);

        calls.clear();
        // A failing pre rule aborts the removal. Its exception reaches the caller after error rule
        // 1 has run, and the session is still there.
        String other = dispatcher.createSession(client("7")).getSessionID();
        pre(1, new Recorder(calls, "failing", true));
        try {
            dispatcher.removeSession(other);
            fail();
        } catch (RuntimeException expected) {
            assertEquals("failed", expected.getMessage());
        }
        assertEquals(List.of("pre " + other + " false 7", "failing " + other + " false 7", "error " + other + " false 7"), calls);
        assertSame(other, dispatcher.getSession(other).getSessionID());
    }

    @Test
    public void endingAServiceSessionEndsItsLicenceUse() {
        List<String> calls = new ArrayList<>();
        // When a service session that holds a licence session is removed, post rule 3 runs with
        // the last-session flag true. The licence session stays, but with a use count of 0 and not
        // active.
        post(3, new Recorder(calls, "ended", false));
        LicensingServiceResult result = obtain(request("L-1", 4, 0, 1), client("1"));
        ruleSession.addLicenseSessionID(result.getSessionID());
        server.getLicenseRuleDispatcher().removeSession(ruleSession.getSessionID());
        assertEquals(List.of("ended " + ruleSession.getSessionID() + " true 1"), calls);
        assertEquals(0, ((LicenseSession) manager.getSession(result.getSessionID())).getUseCount());
        assertEquals(0, manager.getActiveSessionCount());
    }

    @Test
    public void garbageCollectionRemovesDeadSessionsOnly() {
        List<String> calls = new ArrayList<>();
        pre(1, new Recorder(calls, "pre", false));
        LicenseRuleDispatcher dispatcher = server.getLicenseRuleDispatcher();
        SessionRecord live = dispatcher.createSession(client("2"));
        // The first service session is made one millisecond older than the timeout, while live is
        // fresh.
        ruleSession.lastAccess -= dispatcher.getSessionTimeout() + 1;
        LicensingServiceResult shared = obtain(request("L-1", 4, 0, 1), client("1"));
        LicensingServiceResult named = obtain(request("L-6", 5, 0, 1), client("1"));
        // Every licence session gets last access 0. The shared one dies, and the exclusive one
        // survives only because persistent sessions count as alive.
        for (Object session : manager.getSessions())
            ((SessionRecord) session).lastAccess = 0;

        dispatcher.collectGarbage();
        manager.collectGarbage();
        assertNull(dispatcher.getSession(ruleSession.getSessionID()));
        assertSame(live, dispatcher.getSession(live.getSessionID()));
        // the dead one is removed through removeSession, so its rules run
        assertEquals(List.of("pre " + ruleSession.getSessionID() + " true 1"), calls);
        assertNull(manager.getSession(shared.getSessionID()));
        assertNotEquals(null, manager.getSession(named.getSessionID()));
    }
}
