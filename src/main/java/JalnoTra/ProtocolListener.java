/*
 * Declares the callbacks a protocol component reports through: errors, warnings, information,
 * debug messages and bare codes, attributes and flags, fields and binary values, text, a count,
 * rows and raw records. Each event arrives as plain arguments, and implementers decide how to
 * handle it.
 */
package JalnoTra;

public interface ProtocolListener {
  public void reportError(int errCode, String errMessage);

  public void reportWarning(String buffer, int warnCode,
      String message);

  public void reportInfo(int infoCode, String message);

  public void handleCode(int code);

  public void reportDebug(int debugcode, String debugmessage);

  public void setAttribute(String attr, String value);

  public void setFlags(String errMessage, boolean flags[]);

  public void addField(String n, String v, String p, String s,
      String m, boolean b);

  public void addBinary(byte[] buff, String i, String l, String t, boolean altDatatypes[]);

  public void handleText(String text);

  public void setCount(int count);

  public void reportRow(String buffer, int errCode,
      String message);

  public void writeRecord(int type, long startline, int length, byte[] bytes);
}
