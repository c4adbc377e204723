/*
 * Computes an HMAC over MD5 using the platform MessageDigest; the key is prepared once in the
 * constructor and reused with the same digest object for every computeMac call.
 */
package JalnoTra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class HmacMd5 extends HmacBase 
{
    byte[] key;
    MessageDigest digest;

    HmacMd5(byte[] key) throws HashException 
    {
        try 
        {
            digest = MessageDigest.getInstance("MD5");
        } 
        catch(NoSuchAlgorithmException ex) 
        {
        	throw new HashException(ex);
        }

        this.key = prepareKey(digest, key);
    }

    public byte[] computeMac(byte[] text) 
    {
        return computeHmac(digest, key, text);
    }
}
