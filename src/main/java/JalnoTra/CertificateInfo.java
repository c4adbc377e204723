/*
 * Holds the descriptive fields of one certificate as plain mutable properties with getters and
 * setters: its names, thumbprint, validity strings, key length and algorithm, raw bytes, version,
 * public key and serial text. Nothing is validated or derived here.
 */
package JalnoTra;

public class CertificateInfo
{
  private String subjectName;
  private String issuerName;
  private String thumbprint;
  /**
   * The validity bounds are stored as strings in whatever format the caller sets, and this class
   * never parses or compares them.
   */
  private String validFrom;
  private String validTo;
  /**
   * keyLength and version stay 0 until they are set.
   */
  private int keyLength;
  private String algorithm;
  /**
   * setCertData stores the caller's array reference and getCertData returns that same reference,
   * so any later change to the array shows through this object.
   */
  private byte[] certData;
  private int version;
  private String publicKey;
  private String serialText;

  /**
   * TYPE_A through TYPE_E are consecutive int codes, 0 to 4.
   */
  public final static int TYPE_A = 0;
  public final static int TYPE_B = 1;
  public final static int TYPE_C = 2;
  public final static int TYPE_D = 3;
  public final static int TYPE_E = 4;

  public String getSubjectName()
  {
    return subjectName;
  }

  public void setSubjectName(String subjectName)
  {
    this.subjectName = subjectName;
  }

  public String getIssuerName()
  {
    return issuerName;
  }

  public void setIssuerName(String issuerName)
  {
    this.issuerName = issuerName;
  }

  public String getValidFrom()
  {
    return validFrom;
  }

  public void setValidFrom(String validFrom)
  {
    this.validFrom = validFrom;
  }

  public String getThumbprint()
  {
    return thumbprint;
  }

  public void setThumbprint(String thumbprint)
  {
    this.thumbprint = thumbprint;
  }

  public String getValidTo()
  {
    return validTo;
  }

  public void setValidTo(String validTo)
  {
    this.validTo = validTo;
  }

  public int getKeyLength()
  {
    return keyLength;
  }

  public void setKeyLength(int keyLength)
  {
    this.keyLength = keyLength;
  }

  public String getAlgorithm()
  {
    return algorithm;
  }

  public void setAlgorithm(String algorithm)
  {
    this.algorithm = algorithm;
  }

  public byte[] getCertData()
  {
    return certData;
  }

  public void setCertData(byte[] certData)
  {
    this.certData = certData;
  }

  public int getVersion()
  {
    return version;
  }

  public void setVersion(int version)
  {
    this.version = version;
  }

  public String getPublicKey()
  {
    return publicKey;
  }

  public void setPublicKey(String publicKey)
  {
    this.publicKey = publicKey;
  }

  public String getSerialText()
  {
    return serialText;
  }

  public void setSerialText(String serialText)
  {
    this.serialText = serialText;
  }

}
