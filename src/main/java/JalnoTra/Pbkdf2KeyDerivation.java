/*
 * Derives a key from a password and salt with PBKDF2. The settings live in fields, and deriveKey
 * looks up a MAC engine by algorithm name and hands everything to pbkdf2. pbkdf2 fills one
 * MAC-sized block per index through computeBlock, joins the blocks in a buffer and truncates it to
 * the requested length. The key length is given in bits, and each call replaces the stored
 * derivedKey.
 */
package JalnoTra;

public class Pbkdf2KeyDerivation
{
  private static byte[] EMPTY = new byte[0];
  
  private String algorithm = "HMACSHA1";
  
  private byte[] password = new byte[0];
  
  private byte[] salt = new byte[0];
  
  private int iterations;
  
  private int keyLength;
  
  private byte[] derivedKey;
  
  public String getAlgorithm()
  {
    return algorithm;
  }
  
  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }
  
  public byte[] getPassword()
  {
    return password;
  }
  
  public void setPassword(byte[] password)
  {
    this.password = password;
  }
  
  public byte[] getSalt()
  {
    return salt;
  }
  
  public void setSalt(byte[] salt)
  {
    this.salt = salt;
  }
  
  public int getIterations()
  {
    return iterations;
  }
  
  public void setIterations(int iterations)
  {
    this.iterations = iterations;
  }
  
  public int getKeyLength()
  {
    return keyLength;
  }
  
  public void setKeyLength(int keyLength)
  {
    this.keyLength = keyLength;
  }
  
  public byte[] deriveKey()
    throws CryptoException
  {
    return pbkdf2(MacUtil.getMac(getAlgorithm()), getPassword(), getSalt(), getIterations(), getKeyLength());
  }
  
  public byte[] pbkdf2(MacEngine mac, byte[] password, byte[] salt, int iterations, int keyLength)
    throws CryptoException
  {
    // keyLength is in bits and integer division drops any remainder, so 100 bits gives 12 bytes
    // and anything under 8 gives an empty key.
    int lLen = keyLength / 8;
    int blen = MacUtil.getMacSize(mac) / 8;
    derivedKey = new byte[lLen];
    

    // The limit is at most 2^32 - 1 MAC-sized blocks, and it is computed in double so the product
    // cannot overflow int.
    if (lLen > (Math.pow(2.0D, 32.0D) - 1.0D) * blen) {
      throw new CryptoErrorException(200, "derived key too long");
    }
    
    if (password == null) {
      password = EMPTY;
    }
    if (salt == null) {
      salt = EMPTY;
    }
    // For example, a 32-byte key with a 20-byte MAC needs 2 blocks, so T holds 40 bytes and only
    // the first 32 are kept.
    int l = blockCount(lLen, blen);
    
    byte[] T = new byte[l * blen];
    
    int offset = 0;
    
    for (int i = 0; i < l; i++)
    {
      computeBlock(mac, password, salt, iterations, i, T, offset);
      offset += blen;
    }
    
    ArrayUtil.copy(T, 0, derivedKey, 0, lLen);
    return derivedKey;
  }
  
  // XORs the chained MAC outputs of one block and writes the result to T at offset
  private static void computeBlock(MacEngine mac, byte[] password, byte[] salt, int iterations, int blockIndex, byte[] T, int offset)
    throws CryptoException
  {
    // Block numbers in the MAC input start at 1, so the zero-based loop index is shifted here.
    blockIndex++;
    

    byte[] U = new byte[salt.length + 4];
    

    ArrayUtil.copy(salt, 0, U, 0, salt.length);
    

    // the block index follows the salt
    U[(salt.length + 0)] = ((byte)(blockIndex >>> 24));
    // Big-endian order means that index 1 is written as 00 00 00 01.
    U[(salt.length + 1)] = ((byte)(blockIndex >>> 16));
    U[(salt.length + 2)] = ((byte)(blockIndex >>> 8));
    U[(salt.length + 3)] = ((byte)(blockIndex & 0xFF));
    

    byte[] mT = new byte[MacUtil.getMacSize(mac) / 8];
    


    for (int i = 0; i < iterations; i++)
    {
      // The MAC is reset and rekeyed with the password on every pass. U holds salt plus index on
      // the first pass and the previous MAC output after that.
      mac.reset();
      

      MacUtil.init(mac, password);
      

      mac.update(U, 0, U.length);
      

      // The new output replaces U, chaining it into the next pass, and is also folded into the
      // running XOR in mT.
      U = MacUtil.doFinal(mac);
      

      xorInto(mT, U);
    }
    

    ArrayUtil.copy(mT, 0, T, offset, mT.length);
  }
  

  /**
   * XORs U into mT in place over mT's length, so U must be at least that long.
   */
  private static void xorInto(byte[] mT, byte[] U)
  {
    for (int i = 0; i < mT.length; i++)
    {
      mT[i] ^= U[i];
    }
  }
  

  /**
   * Ceiling division: 32 and 20 give 1 + 1 = 2, while 40 and 20 give exactly 2.
   */
  private int blockCount(int dkLen, int blen)
  {
    return dkLen / blen + (
      dkLen % blen > 0 ? 1 : 0);
  }
}
