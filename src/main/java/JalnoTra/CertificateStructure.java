/*
 * A BER element whose tag is preset to 0x30, so decoding rejects data with any other tag.
 */
package JalnoTra;

class CertificateStructure extends AsnStructure {
    CertificateStructure() {
        tag = 0x30;
    }
}
