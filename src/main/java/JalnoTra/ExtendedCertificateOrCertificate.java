/*
 * Models a two-way ASN.1 choice. It picks a branch from the first tag byte, then hands encoding
 * and decoding to that branch. After decoding it copies the branch's header length, content length
 * and decoded flag, so callers see the choice as the chosen element.
 */
package JalnoTra;

class ExtendedCertificateOrCertificate extends AsnObject
{
  CertificateStructure certificateChoice = null;
  ExtendedCertificateStructure otherChoice = null;
  
  private boolean choiceMade = false;
    
  @Override
  public void encode(AsnWriter output) throws CodecException
  {
    // At least one branch must be set; if both are set, the certificate branch is encoded.
    if(certificateChoice == null && otherChoice == null)
      throw new CodecException(226, "None of the choices were specified in ExtendedCertificateOrCertificate.");
    if(certificateChoice != null)
      certificateChoice.encode(output);
    else if(otherChoice != null)
      otherChoice.encode(output);
  }
    
  @Override
  public int decode(byte[] data, int pos)
  {
    if(decoded)
      return pos;
    
    if(! choiceMade)
    {
      certificateChoice = null;
      otherChoice = null;
      // With no bytes left it returns without choosing, so a later call with more data can still
      // pick the branch.
      if(pos >= data.length)
        return pos;
      
      // Tag byte 160 (0xA0) selects the extended form and 48 (0x30) the plain certificate. Once a
      // branch is chosen, choiceMade keeps it across repeated calls on partial data.
      if(byteAt(data, pos) == 160)
      {
        otherChoice = new ExtendedCertificateStructure();
        choiceMade = true;
      }
      else
        if(byteAt(data, pos) ==48)
        {
          certificateChoice = new CertificateStructure();
          choiceMade = true;
        }
      
      else
        throw new CodecException(222, "Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
    }
    
    if(otherChoice != null)
    {
      pos = otherChoice.decode(data, pos);
      headerLength = otherChoice.headerLength;
      contentLength = otherChoice.contentLength;
      decoded = otherChoice.decoded;
    }
    else if(certificateChoice != null)
    {
      pos = certificateChoice.decode(data, pos);
      headerLength = certificateChoice.headerLength;
      contentLength = certificateChoice.contentLength;
      decoded = certificateChoice.decoded;
    }
    
    return pos;
  }

  public ExtendedCertificateOrCertificate()
  {
  }
}
