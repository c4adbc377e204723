package JalnoTra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Appends one line per entry to a log file: UTC time, level, message.
 */
public class FileLogger {
    private final Path file;

    private FileLogger(Path file) {
        this.file = file;
    }

    public static FileLogger forFile(String path) {
        return new FileLogger(Paths.get(path));
    }

    public void write(int level, String pattern, Object[] args) {
        String line = DateFormatter.format(new Date(), "yyyy-MM-dd'T'HH:mm:ss'Z'") + " [" + level + "] "
                + MessageFormat.format(pattern, args) + System.lineSeparator();
        try {
            Files.writeString(file, line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            // a log that cannot be written is skipped
        }
    }

    public void warn(String message, Throwable error) {
        write(2, "{0}: {1}", new Object[] { message, StringUtils.errorMessage(error) });
    }
}
