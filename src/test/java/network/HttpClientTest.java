/*
 * Runs HttpClient.post against a local BackendServer, started once for the class, sending the
 * logon parameters a manager uses. It checks the decoded reply map for a correct password, a wrong
 * one and a port with nothing listening. The base address comes from the app.backend system
 * property: logon sets it before each call and stopServer clears it, so no address is left for
 * other tests.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import api.NetworkException;
import backend.BackendServer;
import request.RequestParams;

/** The client against the backend replacement: a manager's logon as LoginTask sends it. */
public class HttpClientTest {

    /**
     * The tests expect this request to reach the local server named by app.backend, not this host.
     */
    private static final String LOGON = "https://portal.example/v2/web-portal-api-web/rest/security/logon";
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server choose a free port, which start returns for building the base
        // address.
        port = BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
        System.clearProperty("app.backend");
    }

    private static Map<String, Object> logon(String password) {
        System.setProperty("app.backend", "http://127.0.0.1:" + port + "/");
        RequestParams params = new RequestParams();
        params.put("user", "marko.markovic");
        params.put("password", password);
        params.put("deviceType", "1");
        return new HttpClient().post(LOGON, params);
    }

    @Test
    public void rightPasswordLogsOn() {
        Map<String, Object> reply = logon("Lozinka123");
        assertEquals("true", reply.get("success"));
        assertEquals("marko.markovic", reply.get("user"));
        // The token's value is not fixed, only that it is present and non-empty.
        assertFalse(String.valueOf(reply.get("token")).isEmpty());
        assertEquals("381", ((Map) reply.get("webPortalStructure")).get("countryCodeForMobile"));
        // Besides the decoded fields, the reply map carries the raw response body as a byte array
        // under this key.
        assertTrue(reply.get(HttpClient.ORIGINAL_RESPONSE_BYTES) instanceof byte[]);
    }

    @Test
    public void wrongPasswordGivesErrorCode998() {
        Map<String, Object> reply = logon("wrong");
        // LoginTask reads the code, and the parser's success check then fails.
        assertEquals("false", reply.get("success"));
        // Going through String.valueOf compares the text form, so an errorCode given as a string
        // or as an integer both pass.
        assertEquals(998, (int) Integer.valueOf(String.valueOf(reply.get("errorCode"))));
    }

    @Test
    public void unreachableServerThrowsNetworkException() throws Exception {
        int closed;
        // Opening and then closing a socket on port 0 gives a port that was free and now has no
        // listener, so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("app.backend", "http://127.0.0.1:" + closed + "/");
        try {
            new HttpClient().post(LOGON, new RequestParams());
            fail("no exception");
        } catch (NetworkException e) {
            // The connection failure must be wrapped, so the NetworkException carries a cause.
            assertTrue(e.getCause() != null);
        }
    }
}
