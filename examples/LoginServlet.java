/*
 * Serves a plain-text login check over HTTP. service copies the username and password parameters
 * into a PropertyBag, builds a ScriptContext around it with the request and response stored under
 * http.service, and runs AuthenticateUser on that context. On success it writes
 * req.getRemoteUser(); a ConnectorException becomes a 403 carrying the exception's source and
 * message. server builds a Jetty context with a security handler that has a hash login service and
 * a basic authenticator, and mounts the servlet at /login; main starts it and blocks.
 */
package examples;

import JalnoTra.AuthenticateUser;
import JalnoTra.ConnectorException;
import JalnoTra.HttpServiceHolder;
import JalnoTra.PropertyBag;
import JalnoTra.ScriptContext;
import JalnoTra.ServiceRegistry;
import java.io.IOException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Runs the operation AuthenticateUser on the request's username and password and answers whether
 * the login held. main() serves it at /login in Jetty, users from examples/realm.properties.
 */
public class LoginServlet extends HttpServlet {
    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        PropertyBag input = new PropertyBag();
        input.set("username", req.getParameter("username"));
        input.set("password", req.getParameter("password"));
        ScriptContext context = new ScriptContext(new PropertyBag(), input, new ServiceRegistry());
        // Stores the request and response in the context under the key http.service, so code run
        // on this context can reach them by that key.
        context.putObject("http.service", new HttpServiceHolder(req, resp));
        // Set before getWriter is called, so the content type is in place when the body is
        // written.
        resp.setContentType("text/plain");
        try {
            new AuthenticateUser().execute(context);
            resp.getWriter().println("login held: " + req.getRemoteUser());
        } catch (ConnectorException e) {
            // The status is set before anything is written; once the writer flushes and commits
            // the response, it could no longer change.
            resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
            resp.getWriter().println("login refused: " + e.getSource() + ": " + e.getMessage());
        }
    }

    public static Server server(int port) {
        Server server = new Server(port);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SECURITY);
        // no constraints: the authenticator leaves the request to log in through request.login
        context.getSecurityHandler().setLoginService(new HashLoginService("examples", "examples/realm.properties"));
        context.getSecurityHandler().setAuthenticator(new BasicAuthenticator());
        context.addServlet(LoginServlet.class, "/login");
        server.setHandler(context);
        return server;
    }

    public static void main(String[] args) throws Exception {
        // The first argument is the port, and the default is 8080; a non-numeric argument throws
        // NumberFormatException before the server is built.
        Server server = server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        // join blocks main until the server stops.
        server.join();
    }
}
