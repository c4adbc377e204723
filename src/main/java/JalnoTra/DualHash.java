/*
 * initialize creates the two hashes, hashCore streams every block to both, and hashFinal finishes
 * both and concatenates their digests, primary first, into a buffer sized from hashSize.
 */
package JalnoTra;

// Hash whose value is the values of two hash algorithms joined together
public class DualHash extends HashAlgorithm 
{
    private HashAlgorithm primaryHash;
    private HashAlgorithm secondaryHash;
    
    public DualHash()
    {
        hashSize = 288;
        
        try
        {
            initialize();
        }
        catch (Exception e) { }
    }
    
    @Override
    protected void hashCore(byte[] data, int start, int count)
            throws CryptoException
    {
        if (data == null)
            throw new NullArgumentException("data");
        
        // Both hashes see the same bytes in the same order, so each digest covers the whole input.
        primaryHash.transformBlock(data, start, count, data, start);
        secondaryHash.transformBlock(data, start, count, data, start);
    }
    
    @Override
    protected byte[] hashFinal()
            throws CryptoException
    {
        primaryHash.transformFinalBlock(ByteConstants.EMPTY_BYTES, 0, 0);
        secondaryHash.transformFinalBlock(ByteConstants.EMPTY_BYTES, 0, 0);

        byte[] primaryValue = CryptoUtils.getHash(primaryHash);
        byte[] secondaryValue = CryptoUtils.getHash(secondaryHash);
        // hashSize 288 bits gives a 36-byte buffer; the primary digest fills the front and the
        // secondary starts right after it, so the two lengths together must fit in 36 bytes.
        hashValue = new byte[hashSize/8];
        System.arraycopy(primaryValue, 0, hashValue, 0, primaryValue.length);
        System.arraycopy(secondaryValue, 0, hashValue, primaryValue.length, secondaryValue.length);
        return hashValue;
    }
    
    @Override
    public void initialize()
            throws CryptoException
    {
        primaryHash = new Md5Hash();
        secondaryHash = HashAlgorithm.create("SHA1");
    }
}
