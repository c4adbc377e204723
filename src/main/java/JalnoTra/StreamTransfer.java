/*
 * Moves data between an input and an output stream and counts every byte read or written in
 * bytesTransferred, which size reports through progressOf. Either stream can be supplied by the
 * caller or opened here from a local path, and the readLocal and writeLocal flags decide which
 * streams closeStreams owns. A local output file is named from the fileName that setInput sets, so
 * setInput must run first in that case.
 */
package JalnoTra;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

class StreamTransfer extends StreamHandler
  {
	String label = "";
	String comment = "";
    OutputStream output = null;
    /**
     * True only when this object opened the output file itself.
     */
    boolean writeLocal = false;
    InputStream input = null;
    boolean readLocal = false;
    long bytesTransferred = 0L;
    String fileName = "";
    String lastModified = "";
    int count = 0;
    int maxLength = 0;
    boolean done = false;

    StreamTransfer(int maxSize) {
    	maxLength = maxSize;
    }

    	  /**
    	   * A caller's stream takes precedence; otherwise both a directory and a fileName are
    	   * needed, and when either is missing the output is left as it was.
    	   */
    	  public void setOutput(String LocalFilePath, OutputStream file, boolean overwrite)
    	    throws CryptoException
    	  {
    	    if (file != null)
    	    {
    	      writeLocal = false;
    	      output = file;
    	    }
    	    else if ((LocalFilePath != null) && (LocalFilePath.length() > 0) && (fileName != null) && (fileName.length() > 0)) {
    	      writeLocal = true;
    	 
    	      // Joins directory and name with one slash, so "/tmp" and "data.bin" give
    	      // "/tmp/data.bin".
    	      if (!LocalFilePath.endsWith("/")) {
    	        LocalFilePath = new StringBuilder(LocalFilePath).append("/").toString();
    	      }
    	      // The existence check runs before the file is opened, so an existing file is never
    	      // truncated when overwrite is false.
    	      if ((!overwrite) && (new File(new StringBuilder(LocalFilePath).append(fileName).toString()).exists())) {
    	        throw new CryptoException(613, "LocalFile exists and Overwrite is set to False.");
    	      }
    	      try
    	      {
    	        output = new BufferedOutputStream(new FileOutputStream(new StringBuilder(LocalFilePath).append(fileName).toString()));
    	      }
    	      catch (IOException localIOException) {
    	        throw new CryptoException(localIOException);
    	      }
    	    }
    	  }

    public void setInput(String LocalFilePath, InputStream file, String fileName)
      throws IOException
    {
      if (file != null)
      {
        readLocal = false;

        input = file;

        // A caller's stream with no name is labelled "unnamedfile".
        if ((fileName != null) && (fileName.length() > 0))
          this.fileName = fileName;
        else
          this.fileName = "unnamedfile";
      }
      else if ((LocalFilePath != null) && (LocalFilePath.length() > 0)) {
        readLocal = true;

        input = new BufferedInputStream(new FileInputStream(LocalFilePath));

        File fil = new File(LocalFilePath);
        this.fileName = fil.getName();
        // Only local files get a modification time, formatted with a literal Z suffix.
        lastModified = DateFormatter.format(new Date(fil.lastModified()), "yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");
      }

      // available() is only an estimate of the remaining bytes, so the expected length can be
      // lower than the real size for some streams.
      if (input != null)
        setExpectedLength(input.available());
    }

    public void writeBytes(byte[] bytes)
      throws IOException
    {
      // Null or empty arrays are ignored; otherwise the count grows even when no output stream is
      // set.
      if ((bytes != null) && (bytes.length > 0)) {
        bytesTransferred += bytes.length;

        if (output != null)
          output.write(bytes);
      }
    }

    public int readBytes(byte[] bytes)
      throws IOException
    {
      int length = input.read(bytes);

      // read returns -1 at the end of the stream, so only positive lengths are counted.
      if (length > 0) {
        bytesTransferred += length;
      }
      return length;
    }

    public void closeStreams(boolean aggressive)
      throws IOException
    {
      // Streams opened here are always closed; caller-owned streams are closed only when
      // aggressive is true.
      if ((output != null) && ((writeLocal) || (aggressive))) {
        output.close();
      }
      if ((input != null) && ((readLocal) || (aggressive)))
        input.close();
    }

    /**
     * Same as closeStreams, except that an IOException is discarded.
     */
    public void closeQuietly(boolean aggressive)
    {
      try
      {
        closeStreams(aggressive);
      }
      catch (IOException localIOException)
      {
      }
    }

    public int size() {
      return progressOf(bytesTransferred);
    }
  }
