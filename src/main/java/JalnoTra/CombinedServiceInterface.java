/*
 * Joins ServiceBase and ServiceLifecycle into one type and adds no members.
 */
package JalnoTra;

public interface CombinedServiceInterface extends ServiceBase, ServiceLifecycle
{
}
