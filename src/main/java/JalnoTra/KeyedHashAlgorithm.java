/*
 * Groups the HashAlgorithm subclasses whose hash depends on a secret key.
 */
package JalnoTra;

public abstract class KeyedHashAlgorithm extends HashAlgorithm {
}
