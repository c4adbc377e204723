package JalnoTra;

/**
 * Holds the log that takes the warnings of a response's cache stream.
 */
class ResponseOffloader {
    final FileLogger log;

    ResponseOffloader(FileLogger log) {
        this.log = log;
    }
}
