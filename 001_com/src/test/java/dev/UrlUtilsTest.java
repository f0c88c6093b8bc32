/*
 * Tests a URL utility against real resources: a temporary file for local URIs and plain paths, and
 * an in-process HttpServer for HTTP checks. String cases cover path segments, query parsing,
 * decoding and domain suffix checks.
 */
package dev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

public class UrlUtilsTest {

    @Test
    public void checksLocalFilesAndPaths() throws Exception {
        // The file is removed when the JVM exits. The missing file is the same path plus a suffix,
        // so it does not exist.
        File file = File.createTempFile("url", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "text".getBytes());
        assertEquals(UrlUtils.STATUS_OK, UrlUtils.checkUrl(file.toURI().toString()));
        // A plain filesystem path is checked the same way as a file: URI.
        assertEquals(UrlUtils.STATUS_OK, UrlUtils.checkUrl(file.getPath()));
        File missing = new File(file.getPath() + ".missing");
        assertEquals(UrlUtils.STATUS_NOT_FOUND, UrlUtils.checkUrl(missing.toURI().toString()));
        assertEquals(UrlUtils.STATUS_NOT_FOUND, UrlUtils.checkUrl(missing.getPath()));
    }

    @Test
    public void checksHttpContentTypeAgainstExtension() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Every path answers with HTML, so the .html URL is OK while the .pdf URL is reported
            // not found, because its content type does not match its extension.
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort() + "/";
            assertEquals(UrlUtils.STATUS_OK, UrlUtils.checkUrl(base + "page.html"));
            assertEquals(UrlUtils.STATUS_NOT_FOUND, UrlUtils.checkUrl(base + "file.pdf"));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void splitsPathsAndQueries() throws Exception {
        // The last segment is dropped, so both /a/b/c and /a/b/ give a and b.
        assertArrayEquals(new String[]{"a", "b"}, UrlUtils.getPathSegments(new URL("http://h/a/b/c")));
        assertArrayEquals(new String[]{"a", "b"}, UrlUtils.getPathSegments(new URL("http://h/a/b/")));
        // A plus decodes to a space and %21 to "!". A key without "=" maps to an empty string.
        HashMap params = UrlUtils.getQueryParams(new URL("http://h/p?x=1&y=a+b%21&z"));
        assertEquals("1", params.get("x"));
        assertEquals("a b!", params.get("y"));
        assertEquals("", params.get("z"));
        assertEquals(3, params.size());
        assertEquals("a bAc", UrlUtils.urlDecode("a+b%41c"));
    }

    @Test
    public void rejectsDomainsWithoutSuffix() {
        try {
            // Both a name with no dot and an address ending in @ must raise
            // IllegalArgumentException.
            UrlUtils.hasKnownSuffix("nodomain");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            UrlUtils.hasKnownSuffix("user@");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // the table of known suffixes is hidden, so no suffix is known
        assertFalse(UrlUtils.hasKnownSuffix("user@example.com"));
        // validateDomain gives a non-null result for input without an @.
        assertNotNull(UrlUtils.validateDomain("no-at-sign"));
    }
}
