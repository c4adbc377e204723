package JalnoTra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The cache file a CacheTeeOutputStream copies a response into.
 */
class CacheStream extends FileOutputStream {
    CacheStream(File file) throws FileNotFoundException {
        super(file);
    }
}
