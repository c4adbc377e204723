/*
 * Block cipher settings with a 64-bit block and IV, key sizes limited by SizeRange(40, 128, 8),
 * and defaults of a 128-bit key, mode 1 and padding 1; encryptors and decryptors receive the
 * current mode and padding.
 */
package JalnoTra;

public class CipherParameters extends BlockCipherAlgorithm 
{
    public CipherParameters() 
    {      
        keySpecs = new SizeRange[] { new SizeRange(40, 128, 8) };
        ivSpecs = new SizeRange[] { new SizeRange(64, 64, 0) };
        
        blockSize = 64;
        ivSize = 64;
        keySize = 128;
        mode = 1;
        padding = 1;
    }

    @Override
    public CipherTransform createEncryptor(byte[] key, byte[] iv)
        throws CryptoException 
    {
        return new BlockEncryptor(key, iv, mode, padding);
    }

    @Override
    public CipherTransform createDecryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        return new BlockDecryptor(key, iv, mode, padding);
    }

    @Override
    public void generateKey() 
        throws CryptoException
    {
        // Sizes are in bits, so the default key is 128/8 = 16 random bytes and the IV 64/8 = 8.
        setKey(CryptoUtils.randomBytes(keySize/8));
    }

    @Override
    public void generateIV() 
        throws CryptoException
    {        
        setIV(CryptoUtils.randomBytes(ivSize / 8));
    }

    @Override
    public void setKey(byte[] key)
        throws CryptoException 
    {   
        super.setKey(key);
    }  
}
