/*
 * Holds an RSA modulus and exponent with a password, which applyPassword only stores.
 */
package JalnoTra;

import java.math.BigInteger;

class RsaKey {
    protected BigInteger modulus, exponent;
    protected String password;

    protected void applyPassword(String password) {
        this.password = password;
    }
}
