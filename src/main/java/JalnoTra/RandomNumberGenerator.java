/*
 * An abstract class that declares no members.
 */
package JalnoTra;

public abstract class RandomNumberGenerator {
}
