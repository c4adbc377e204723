/*
 * An empty interface that declares no methods for implementers.
 */
package JalnoTra;

public interface ServiceLifecycle {
}
