/*
 * Runs one SQL statement from the command line over JDBC. It opens the connection named by the
 * first argument, prepares the second argument, and binds every later argument as a string
 * parameter. It then prints either the update count or a tab-separated table whose first row holds
 * the column labels.
 */
package examples;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Usage: SheetsQuery <jdbc url> <sql> [value for each ?]...: prints the rows or the update count. */
public class SheetsQuery {
	public static void main(String[] args) throws Exception {
		try (Connection c = DriverManager.getConnection(args[0]); PreparedStatement s = c.prepareStatement(args[1])) {
			// args[2] binds parameter 1, because JDBC parameter indexes count from 1.
			for (int i = 2; i < args.length; i++)
				s.setString(i - 1, args[i]);
			if (!s.execute()) {
				System.out.println(s.getUpdateCount() + " row(s) changed");
				return;
			}
			ResultSet r = s.getResultSet();
			int n = r.getMetaData().getColumnCount();
			StringBuilder line = new StringBuilder();
			for (int i = 1; i <= n; i++)
				line.append(i > 1 ? "\t" : "").append(r.getMetaData().getColumnLabel(i));
			while (r.next()) {
				line.append("\n");
				for (int i = 1; i <= n; i++)
					line.append(i > 1 ? "\t" : "").append(r.getString(i));
			}
			System.out.println(line);
		}
	}
}
