/*
 * Carries a checked ComponentException unchecked, with its message and as the cause.
 */
package JalnoTra;

public class ComponentRuntimeException extends ConnectorRuntimeException {
    public ComponentRuntimeException(ComponentException cause) {
        super(cause.getMessage(), cause);
    }
}
