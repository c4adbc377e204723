/*
 * Tests the rsbAuthenticateUser operation two ways: through the example login servlet served by an
 * embedded Jetty server over HTTP, and by running a one-call script directly with ScriptContext.
 * The HTTP test checks status and body for a good login, a wrong password and an empty user name,
 * while the direct run expects a ConnectorException whose source names the operation.
 */
package JalnoTra;

import static org.junit.jupiter.api.Assertions.*;

import examples.LoginServlet;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuthenticateUserTest {
    static String login(int port, String user, String password) throws Exception {
        // Values go into the query unencoded, so callers pass plain characters only.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/login?username=" + user + "&password=" + password).openConnection();
        // For statuses of 400 and above the body comes from the error stream, since getInputStream
        // throws for those; the result is the status, a space, then the trimmed body.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return c.getResponseCode() + " " + new String(in.readAllBytes()).trim();
        }
    }

    @Test
    void logsInThroughJetty() throws Exception {
        // Port 0 lets the system choose a free port, read back from the connector once started.
        Server server = LoginServlet.server(0);
        server.start();
        try {
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            assertEquals("200 login held: alice", login(port, "alice", "secret"));
            // Only the prefix is fixed; the rest of the message is not checked.
            assertTrue(login(port, "alice", "wrong").startsWith("403 login refused: rsbAuthenticateUser: "));
            assertTrue(login(port, "", "secret").startsWith("403 login refused: rsbAuthenticateUser: "));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop();
        }
    }

    @Test
    void failsOutsideServletContainer(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("Login.rsb"), "<rsb:script xmlns:rsb=\"http://www.belvomex.com/ns/rsbscript/2\">"
                + "<rsb:call op=\"rsbAuthenticateUser\"/></rsb:script>");
        PropertyBag input = new PropertyBag(), settings = new PropertyBag();
        input.set("username", "alice");
        input.set("password", "secret");
        // Location points at the temporary folder holding Login.rsb.
        settings.set("Location", dir.toString());
        ConnectorException e = assertThrows(ConnectorException.class,
                () -> ScriptContext.runScript("Login.rsb", null, input, settings, new ServiceRegistry()));
        assertEquals("rsbAuthenticateUser", e.getSource());
    }
}
