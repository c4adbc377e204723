package JalnoTra;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that writes to a primary stream and a cache stream, handling write failures in
 * the cache stream separately from output stream failures.
 * 
 * @see ResponseOffloader
 */
class CacheTeeOutputStream extends OutputStream {

	private ResponseOffloader offloader = null;

	// Can we continue on Cache I/O errors?
	public boolean fineGrainedCache = true;

	private OutputStream outputStream = null;
	private CacheStream cacheStream = null;

	/**
	 * Construct a new CacheTeeOutputStream.
	 * 
	 * @param outputStream
	 *            The primary output stream.
	 * @param cacheStream
	 *            The output stream to cache the data.
	 * @param offloader
	 *            The offloader to which to write errors to.
	 */
	public CacheTeeOutputStream(OutputStream outputStream, CacheStream cacheStream, ResponseOffloader offloader) throws IOException {
		this.outputStream = outputStream;
		this.cacheStream = cacheStream;
		this.offloader = offloader;
	}

	/**
	 * Closes both output streams and sets them to null.
	 * 
	 * @throws IOException
	 *             If an I/O error occurs.
	 */
	@Override
	public void close() throws IOException {
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} finally {
			if (cacheStream != null) {
				cacheStream.close();
				cacheStream = null;
			}
		}
	}

	/**
	 * Close only the cache stream and set it to null.
	 * 
	 * @throws IOException
	 *             If an I/O error occurs.
	 */
	public void closeCache() throws IOException {
		if (cacheStream != null) {
			cacheStream.close();
			cacheStream = null;
		}
	}

	/**
	 * Get the cache stream.
	 * 
	 * @return The cache stream.
	 */
	public CacheStream getCacheStream() {
		return cacheStream;
	}

	/**
	 * Flushes the output streams.
	 * 
	 * @throws IOException
	 *             If an I/O error occurs.
	 */
	@Override
	public void flush() throws IOException {
		if (outputStream != null)
			outputStream.flush();
		if (cacheStream != null)
			cacheStream.flush();
	}

	/**
	 * From {@link java.io.OutputStream#write(byte[])}.
	 * 
	 * @param b
	 *            The bytes to write.
	 * @throws IOException
	 *             If an I/O error occurs while writing to the primary output stream.
	 */
	@Override
	public void write(byte b[]) throws IOException {
		if (outputStream != null)
			outputStream.write(b);
		if (cacheStream != null) {
			if (!this.fineGrainedCache)
				cacheStream.write(b);
			else {
				try {
					cacheStream.write(b);
				} catch (Exception e) {
					offloader.log.warn("Could not write to cache stream.", e);
				}
			}
		}
	}

	/**
	 * From {@link java.io.OutputStream#write(int)}.
	 * 
	 * @param i
	 *            The byte to write.
	 * @throws IOException
	 *             If an I/O error occurs while writing to the primary output stream.
	 */
	@Override
	public void write(int i) throws IOException {
		if (outputStream != null)
			outputStream.write(i);
		if (cacheStream != null) {
			if (!this.fineGrainedCache)
				cacheStream.write(i);
			else {
				try {
					cacheStream.write(i);
				} catch (Exception e) {
					offloader.log.warn("Could not write to cache stream.", e);
				}
			}
		}
	}
}
