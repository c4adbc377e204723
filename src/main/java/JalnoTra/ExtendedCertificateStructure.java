package JalnoTra;

// The [0] IMPLICIT ExtendedCertificate choice.
class ExtendedCertificateStructure extends AsnStructure {
    ExtendedCertificateStructure() {
        tag = 0xA0;
    }
}
