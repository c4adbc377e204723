/*
 * Declares callbacks for writing log lines by target and level, reporting info and debug messages
 * with codes, setting a warning code, recording usage figures and setting verbosity.
 */
package JalnoTra;

public interface LogSink {

  /**
   * @param targetName
   * @param logLevel
   * @param message
   */
  void logLine(String targetName, int logLevel, String message);

  void logInfo(int errorCode, String message);

  void logDebug(int errorCode, String message);

  void setWarningCode(int errorCode);

  void recordUsage(int statusCode, long bytes, int millis);

  void setVerbosity(int verbosity);
}
