/*
 * An SQLException that carries only a message, leaving SQL state null and vendor code zero.
 */
package JalnoTra;

import java.sql.SQLException;

public class SheetsSQLException extends SQLException {
    public SheetsSQLException(String message) {
        super(message);
    }
}
