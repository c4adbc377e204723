/*
 * Logs the caller into the servlet container using the username and password inputs, taking the
 * HTTP request from the context's http.service holder. Any failure, including rejected
 * credentials, is rethrown as a ConnectorException with code rsbAuthenticateUser and the original
 * message.
 */
package JalnoTra;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A procedure that authenticates a user in the current request.
 * 
 */
public class AuthenticateUser implements Procedure {

	public String describe() {
		return "<rsb:info desc='This authenticates a given user in the request.'><ns prefix='rsb' name='http://www.belvomex.com/ns?RsbOps/v2/'/><input name='username' desc='The user name to authenticate.' required='true' /><input name='password' desc='The user password to authenticate.' required='true' /></rsb:info>";
	}

	public void execute(ProcedureContext context) throws ConnectorException {
		try {

			HttpServletRequest request = (HttpServletRequest) ((HttpServiceHolder) context.getObject("http.service"))
					.getRequest();

			HttpServletResponse response = (HttpServletResponse) ((HttpServiceHolder) context
					.getObject("http.service")).getResponse();

			// HttpServletRequest.login throws ServletException when the container rejects the
			// credentials, and the catch below turns that into the procedure's error.
			request.login(context.getValue("username"), context.getValue("password"));
			return;
		} catch (Exception e) {
			throw new ConnectorException("rsbAuthenticateUser", e.getMessage());
		}

	}

}
