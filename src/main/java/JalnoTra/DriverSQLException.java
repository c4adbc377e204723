package JalnoTra;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * What the driver throws to its JDBC callers.
 */
public class DriverSQLException extends SQLException {
    public DriverSQLException(String message) {
        super(message);
    }

    /**
     * The one error of every JDBC member the driver does not offer.
     */
    public static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException("This operation is not supported by the driver.");
    }
}
