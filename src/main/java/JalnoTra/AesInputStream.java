package JalnoTra;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} that decrypts and authenticates AES-encrypted data.
 */
public class AesInputStream extends InputStream {

  /**
   * Source layout as read here: salt, a 2-byte password verifier, the ciphertext, then a
   * FOOTER_LENGTH-byte authentication code.
   */
  InputStream source;
  AesDecryptor cipher = null;
  AesKeyStrength keyParams = null;

  byte[] salt = null;
  byte[] passwordVerifier = new byte[2];
  byte[] aesKey = null;
  byte[] authKey = null;

  /**
   * Holds decrypted bytes, decrypted in place; unread data lies between bufferPos and bufferEnd.
   */
  byte[] buffer = new byte[16000];
  int bufferPos = 0;
  int bufferEnd = 0;
  boolean finished = false;

  /**
   * totalLength includes the header and footer; bytesConsumed counts the header plus every byte
   * handed to the caller.
   */
  long totalLength = 0;
  long bytesConsumed = 0;

  /**
   * The footer is compared against the first 10 bytes of the computed MAC.
   */
  static final int FOOTER_LENGTH = 10;
  byte[] authCode = null;

  MacCalculator mac = null;

  /**
   * Creates a new {@link AesInputStream} instance.
   *
   * @param source AES filtered stream
   * @param password password
   * @param aesStrength AES key strength
   * @param fileSize the length of the source containing the AES Input Stream data, including footer
   * @param keyGenerator key generator used to derive the keys
   * @throws IOException
   * @throws AsnException
   */
  public AesInputStream(InputStream source, byte[] password, int aesStrength, long fileSize, AesKeyGenerator keyGenerator) throws IOException, AsnException {

    //
    // Wrap the source stream.
    //
    try {
      this.source = source;

      authCode = new byte[FOOTER_LENGTH];

      //
      // Set up the AES key.
      //
      keyParams = new AesKeyStrength(aesStrength);
      // Salt length depends on the key strength, so keyParams must be built first.
      salt = new byte[keyParams.getSaltLength()];
      
      //
      // Read the salt for key derivation.
      //
      source.read(salt, 0, keyParams.getSaltLength());

      //
      // Read the password verifier.
      //
      source.read(passwordVerifier, 0, 2);

      //
      // Generate the keys.
      //
      keyGenerator.deriveKeys(password, salt, keyParams);
      // The keys exist only after deriveKeys has run with this salt.
      aesKey = keyGenerator.getEncryptionKey();
      authKey = keyGenerator.getMacKey();

      //
      // Validate the password.
      //
      if (!ArrayUtil.equalBytes(keyGenerator.getPasswordVerifier(), passwordVerifier)) {
        // Checked before the cipher and MAC are built, so a wrong password fails with 105 before
        // any ciphertext is read.
        throw new AsnException(105, "The password is missing or incorrect.");
      }

      //
      // Create the cipher.
      //
      cipher = new AesDecryptor(aesKey);

      //
      // Create the MAC.
      //
      mac = new MacCalculator(authKey);
      mac.init();
    } catch (CryptoException ce) {
      // The cause is dropped; every CryptoException becomes the same 199 error.
      throw new AsnException(199, "Error creating keys.");
    }

    this.totalLength = fileSize;
    // Counts the header so that the end-of-data arithmetic in fillBuffer can compare against
    // totalLength.
    bytesConsumed = salt.length + passwordVerifier.length;
  }

  private int roundUpToBlock(int value, int blockSize) {
    // Rounds up to a multiple of blockSize, for example 17 to 32 and 16 to 16 with a 16-byte
    // block; 0 stays 0.
    return (((value + (blockSize - 1)) / blockSize) * blockSize);
  }

  /**
   * Reads and decrypts data into the buffer and returns how many of the
   * desired bytes are available, or -1 at the end of the stream.
   *
   * @throws IOException
   */
  private int fillBuffer(int desired) throws IOException {
    int endMark, read, available, decryptedLength, decryptStart, remaining;
    boolean lastBlock = false;

    //
    // First, if we've emptied the entire buffer, restart
    // at position 0.
    //
    if (bufferPos == buffer.length) {
      // The buffer is reused from the start only once every byte in it has been handed out.
      bufferEnd = 0;
      bufferPos = 0;
    } 
    //
    // Fill the buffer if we still have room in it.
    //

    decryptStart = bufferEnd;
    // Bytes already decrypted but not yet returned.
    available = bufferEnd - bufferPos;
    read = 0;
    if (available >= desired) {
      //
      // If the buffer already has enough bytes, great.
      //
      return desired;
    } else if (finished) {
      //
      // If we already reached the end of the stream and
      // have fewer bytes than desired... don't read anything.
      //
      if (available > 0) {
        //
        // Just supply what we have.
        //
        return available;
      }

      //
      // Didn't have anything at all!  Return EOF.
      //
      return -1;
    } else if (bufferEnd < buffer.length) {

      //
      // We can read more data.  We first calculate the block-rounded number
      // of bytes we need to read, then we read the appropriate number.
      //
      read = 1024;

      // Reads at least 1024 bytes. Larger requests are rounded up to the block size: with desired
      // 3000, available 100 and a 16-byte block, 2912 bytes are read.
      if (desired > read + available) {
        read = roundUpToBlock(desired - available, cipher.getBlockSize());
      }

      // Never reads past the end of the buffer.
      if (read > buffer.length - bufferEnd) {
        read = buffer.length - bufferEnd;
      }

      //
      // Have we reached the end of the stream?
      //
      if ((bytesConsumed + available + FOOTER_LENGTH + read) >= totalLength) {
        //
        // We need to read exactly enough bytes to read the rest of the stream.
        //
        read = (int) (totalLength - available - FOOTER_LENGTH - bytesConsumed);
        // The read now ends exactly where the footer starts. For example, with totalLength 1000,
        // bytesConsumed 18 and available 0, it reads 972 bytes.
        lastBlock = true;
      }
    }

    //
    // Do we still have something to read?
    //
    while (read > 0) {
      // read may return fewer bytes than asked, so keep going until the planned count is in.
      endMark = source.read(buffer, bufferEnd, read);
      if (endMark == -1) {
        // The source ended before the footer, so the data is shorter than totalLength claims.
        throw new IOException("Unexpected EOF; AES footer not found.");
      } else {
        read -= endMark;
        bufferEnd += endMark;
      }
    }

    //
    // Work out how many bytes to decrypt; on the last block this is
    // rounded up to the cipher block size.
    //
    decryptedLength = bufferEnd - decryptStart;

    if (lastBlock) {
      finished = true;
      // The final segment may end in a partial block, so its decrypt length is rounded up. For
      // example, 37 bytes become 48 with a 16-byte block.
      decryptedLength = roundUpToBlock(decryptedLength, cipher.getBlockSize());

      //
      // Read the final 10 bytes into our authentication code buffer.
      //
      for (int i = 0; i < FOOTER_LENGTH; i++) {
        // The footer is read only after all ciphertext has been consumed.
        endMark = source.read();
        if (endMark == -1) {
          throw new IOException("Unexpected end of AES data: could not read footer.");
        }

        authCode[i] = (byte) endMark;
      }
    }

    // The MAC covers the ciphertext, so this has to run before the in-place decrypt below.
    try {
      //
      // Feed the encrypted data to the MAC.
      //
      mac.update(buffer, decryptStart, bufferEnd - decryptStart, buffer, decryptStart);

      if (lastBlock) {
        // Finishing with no extra input closes the MAC over exactly the ciphertext fed so far.
        mac.finish(ByteConstants.EMPTY_BYTES, 0, 0);

        //
        // Check the authentication MAC.
        //
        byte[] macVerify = MacUtil.compute(mac);

        // Only the first FOOTER_LENGTH bytes of the computed MAC are compared.
        for (int i = 0; i < authCode.length; i++) {
          if (authCode[i] != macVerify[i]) {
            throw new IOException("Authentication code mismatch in AES block.");
          }
        }
      }

    } catch (Exception exc) {
      // Every failure here, a MAC mismatch included, reaches the caller as an IOException.
      throw new IOException(StringUtils.errorMessage(exc));
    }

    // Decrypts the new segment in place, after the MAC has consumed it.
    cipher.decrypt(buffer, decryptStart, decryptedLength);

    remaining = bufferEnd - bufferPos;
    // Returns the smaller of desired and what is buffered.
    return (remaining >= desired) ? desired : remaining;
  }

  /**
   * Reads a single byte from the file.
   * @throws IOException 
   */
  @Override
  public int read() throws IOException {
    if (fillBuffer(1) == -1) {
      return -1;
    } else {
      // Once every byte before the footer has been consumed, the stream reports end of data.
      if (bytesConsumed + FOOTER_LENGTH == totalLength) {
        return -1;
      }

      bytesConsumed++;
      return buffer[bufferPos++] & 0xFF;
    }
  }

  /**
   * Reads multiple bytes from the stream.
   * @throws IOException 
   */
  @Override
  public int read(byte[] b, int off, int len) throws IOException {

    // A zero-length request returns 0 without touching the source, as the InputStream contract
    // requires.
    if (len == 0) {
      return 0;
    }

    int availableCount = fillBuffer(len);

    if (availableCount == -1) {
      return -1;
    } else {

      // availableCount never exceeds len, so the copy fits in b.
      System.arraycopy(buffer, bufferPos, b, off, availableCount);
      bufferPos += availableCount;
      bytesConsumed += availableCount;

      return availableCount;
    }
  }
}
