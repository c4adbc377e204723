/*
 * Builds key parameters from a blob by turning each of its five byte arrays, when non-null and
 * non-empty, into a non-negative BigInteger, and then stores the password. A null or empty array
 * leaves its field untouched, and any exception during conversion is raised as a CryptoException.
 */
package JalnoTra;

import java.math.BigInteger;

class KeyDecoder extends KeyParameters
  {

    public KeyDecoder(KeyBlob blob, String password)
    {
      try
      {
        if ((blob.value1 != null) && (blob.value1.length > 0))
        {
          // Signum 1 reads the bytes as an unsigned big-endian magnitude, so {0xFF} gives 255, not
          // -1.
          first = new BigInteger(1, blob.value1);
        }

        if ((blob.value2 != null) && (blob.value2.length > 0))
        {
          second = new BigInteger(1, blob.value2);
        }

        if ((blob.value3 != null) && (blob.value3.length > 0))
        {
          third = new BigInteger(1, blob.value3);
        }

        if ((blob.value4 != null) && (blob.value4.length > 0))
        {
          fourth = new BigInteger(1, blob.value4);
        }

        if ((blob.value5 != null) && (blob.value5.length > 0))
        {
          fifth = new BigInteger(1, blob.value5);
        }
      }
      catch (Exception ex)
      {
        throw new CryptoException(280, "Error decoding key: password was incorrect.");
      }

      setPassword(password);
    }
  }
