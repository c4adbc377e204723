/*
 * Supplies the name "MD5" to its digest base class.
 */
package JalnoTra;

class Md5Hash extends HashAlgorithm.Digest {
    Md5Hash() {
        super("MD5");
    }
}
