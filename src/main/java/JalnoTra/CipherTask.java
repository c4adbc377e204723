/*
 * Transforms a data slice through a block cipher, one inherited block per process() call. The key
 * is converted to four words once in the constructor, and process() reuses those words with the
 * stored round count and mode.
 */
package JalnoTra;

class CipherTask
  extends BlockTask
{
  private int[] keyWords = new int[4];
  
  private int rounds = 32;
  private int mode = 0;
  
  CipherTask(byte[] key, byte[] data, int offset, int length, int rounds, int mode)
  {
    super(data, 8, 8, offset, length);
    
    BlockCipherUtil.toKeyWords(key, keyWords);
    this.rounds = rounds;
    this.mode = mode;
    initialized = true;
    enabled = true;
  }
  
  @Override
  protected void process()
    throws Exception
  {
    BlockCipherUtil.transform(block, keyWords, rounds, mode);
  }
}
