/*
 * Holds five big-integer key components and a password for subclasses to fill.
 */
package JalnoTra;

import java.math.BigInteger;

class KeyParameters {
    protected BigInteger first, second, third, fourth, fifth;
    protected String password;

    protected void setPassword(String password) {
        this.password = password;
    }
}
