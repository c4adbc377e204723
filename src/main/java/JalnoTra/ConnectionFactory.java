package JalnoTra;

import java.sql.Connection;

/** Opens the client (registering it under its connection id) and wraps it in a Connection. */
public class ConnectionFactory {
	public static Connection create(FeedClient client) throws ConnectorException {
		client.open();
		return new SheetsConnection(client);
	}
}
