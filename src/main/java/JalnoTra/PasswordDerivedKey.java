/*
 * Builds an RSA key by reading the modulus and exponent as unsigned big-endian blocks, then
 * applying the password. Any read failure is reported as an incorrect password.
 */
package JalnoTra;

import java.math.BigInteger;

class PasswordDerivedKey extends RsaKey
{

  public PasswordDerivedKey(KeyBlobReader keyData, String password)
  {
    try
    {
      this.modulus = new BigInteger(1, keyData.readBlock());
      this.exponent = new BigInteger(1, keyData.readBlock());
    }
    catch (Exception ex)
    {
      throw new CodecException(280, "Error decoding key: password was incorrect.");
    }
    applyPassword(password);
  }
}
