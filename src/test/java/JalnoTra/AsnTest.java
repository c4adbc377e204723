/*
 * Round-trip tests for the ASN.1 decoding and encoding classes, with DER names built by
 * X500Principal and a certificate file as input. Each decode is checked for the number of bytes it
 * consumed and its completion flag. Re-encoding then shows that the output matches the
 * definite-length DER even when the input used indefinite length. Several tests feed the data in
 * two calls, passing the offset returned by the first call to the second, so decoding must resume
 * where it stopped. Error cases are checked by the code on the thrown exception.
 */
package JalnoTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import javax.security.auth.x500.X500Principal;
import org.junit.jupiter.api.Test;

class AsnTest {
    static byte[] dn(String name) {
        return new X500Principal(name).getEncoded();
    }

    // The same element with indefinite length.
    static byte[] indefinite(byte[] der) {
        // A negative second byte is a long-form length whose low seven bits count the length bytes
        // that follow, so 0x81 gives a three-byte header and any short form gives two.
        int h = der[1] < 0 ? 2 + (der[1] & 127) : 2;
        // Two header bytes, the contents, then two end-of-contents bytes that stay zero from array
        // initialisation.
        byte[] b = new byte[der.length - h + 4];
        b[0] = der[0];
        b[1] = (byte) 0x80;
        System.arraycopy(der, h, b, 2, der.length - h);
        return b;
    }

    static byte[] encode(AsnObject o) {
        AsnWriter w = new AsnWriter();
        o.encode(w);
        return w.toByteArray();
    }

    @Test
    void rdnSequenceDecodesAndEncodesAName() throws Exception {
        // X500Principal encodes the relative names in reverse of the string's order, so C=DE comes
        // first in der.
        byte[] der = dn("CN=Ann, OU=Dev, O=Acme, C=DE"), c = dn("C=DE");
        RdnSequence s = new RdnSequence();
        s.decode(new AsnEncoder(der));
        assertEquals(4, s.getCount());
        AsnEncoder e = new AsnEncoder();
        s.getItem(0).encode(e);
        // Dropping the two-byte SEQUENCE header of the C=DE name leaves exactly its single RDN;
        // this slice assumes a short-form length.
        assertArrayEquals(Arrays.copyOfRange(c, 2, c.length), e.toByteArray());
        e = new AsnEncoder();
        s.encode(e);
        assertArrayEquals(der, e.toByteArray());
        // Starting past the outer header hands the decoder the first SET instead of a SEQUENCE,
        // which must fail with code 222.
        AsnEncoder set = new AsnEncoder(Arrays.copyOfRange(der, 2, der.length));
        assertEquals(222, assertThrows(AsnException.class, () -> new RdnSequence().decode(set)).getCode());
    }

    @Test
    void sequenceStructureReadsDefiniteAndIndefiniteLength() {
        byte[] der = dn("CN=Ann, OU=Dev, O=Acme, C=DE");
        for (byte[] data : new byte[][] { der, indefinite(der) }) {
            SequenceStructure s = new SequenceStructure();
            // The returned offset must equal the whole input, end-of-contents bytes included for
            // the indefinite form.
            assertEquals(data.length, s.decode(data, 0));
            assertTrue(s.decoded && s.fourth.decoded);
            // Both inputs re-encode to the same definite-length DER.
            assertArrayEquals(der, encode(s));
        }
    }

    @Test
    void optionalSequenceWithAndWithoutTheOptionalElement() {
        for (String name : new String[] { "CN=Ann, O=Acme", "CN=Ann" }) {
            byte[] der = dn(name);
            for (byte[] data : new byte[][] { der, indefinite(der) }) {
                OptionalSequenceStructure s = new OptionalSequenceStub();
                assertEquals(data.length, s.decode(data, 0));
                assertTrue(s.decoded);
                // Only the two-part name carries the optional element.
                assertEquals(name.contains("O="), s.optional.isPresent());
                assertArrayEquals(der, encode(s));
            }
        }
    }

    @Test
    void certificateOrExtendedCertificateByTag() throws Exception {
        byte[] cert = AsnTest.class.getResourceAsStream("/asn-cert.der").readAllBytes(), ext = cert.clone();
        ExtendedCertificateOrCertificate c = new ExtendedCertificateOrCertificate();
        // Given only the first 100 bytes, decode stops early, reports not decoded and returns the
        // offset to resume from.
        int r = c.decode(Arrays.copyOf(cert, 100), 0); // the first piece
        assertFalse(c.decoded);
        assertEquals(cert.length, c.decode(cert, r));
        assertTrue(c.certificateChoice != null && c.otherChoice == null);
        assertArrayEquals(cert, encode(c));
        // Replacing the outer tag with 0xA0, context-specific constructed tag 0, makes the same
        // contents select otherChoice instead of certificateChoice.
        ext[0] = (byte) 0xA0;
        c = new ExtendedCertificateOrCertificate();
        assertEquals(ext.length, c.decode(ext, 0));
        assertTrue(c.otherChoice != null && c.certificateChoice == null);
        assertArrayEquals(ext, encode(c));
    }

    @Test
    void otherTagAndNoChoiceAreErrors() {
        // An OCTET STRING of one zero byte, a tag neither choice accepts.
        byte[] cert = { 4, 1, 0 };
        assertEquals(222, assertThrows(CodecException.class, () -> new ExtendedCertificateOrCertificate().decode(cert, 0)).getCode());
        assertEquals(226, assertThrows(CodecException.class, () -> encode(new ExtendedCertificateOrCertificate())).getCode());
    }

    /**
     * A set decoder whose elements are each read by a fresh AbstractFunction.
     */
    static ChainedTransform setOf() {
        return new ChainedTransform() {
            protected AbstractFunction createChild() {
                return new AbstractFunction();
            }
        };
    }

    @Test
    void chainedTransformResumesASetOfGivenInTwoPieces() {
        // The plus signs make one multi-valued RDN, so after the two-byte outer SEQUENCE header
        // the bytes are a SET of three attribute pairs.
        byte[] der = dn("CN=Ann+OU=Dev+O=Acme"), set = Arrays.copyOfRange(der, 2, der.length);
        ChainedTransform t = setOf();
        // Withholding the last three bytes leaves the final element unfinished.
        int r = t.decode(Arrays.copyOf(set, set.length - 3), 0);
        assertFalse(t.complete);
        assertEquals(set.length, t.decode(set, r));
        assertTrue(t.complete);
        assertEquals(3, t.childCount());
        AsnWriter w = new AsnWriter();
        for (int i = 0; i < 3; i++)
            t.getChild(i).encode(w);
        // Wrapping the re-encoded children in tag 0x31 must rebuild the original SET bytes.
        w.wrap(0x31);
        assertArrayEquals(set, w.toByteArray());
    }

    @Test
    void chainedTransformEndsAnEmptySetAndAnEndMarkerGivenLater() {
        // An empty definite SET, the same followed by a NULL that must not be consumed, and an
        // empty indefinite SET whose end marker is consumed.
        byte[][] empty = { { 0x31, 0 }, { 0x31, 0, 5, 0 }, { 0x31, (byte) 0x80, 0, 0, 5, 0 } };
        int[] end = { 2, 2, 4 };
        for (int i = 0; i < empty.length; i++) {
            ChainedTransform t = setOf();
            assertEquals(end[i], t.decode(empty[i], 0));
            assertTrue(t.complete);
            assertEquals(0, t.childCount());
        }
        // An indefinite SET holding INTEGER 1, then its end marker.
        byte[] set = { 0x31, (byte) 0x80, 2, 1, 1, 0, 0 };
        // The cuts fall inside the header, inside the integer, just before the end marker and
        // between its two zero bytes.
        for (int cut : new int[] { 1, 3, 5, 6 }) {
            ChainedTransform t = setOf();
            // The second call resumes from the offset the first returned and must end at byte 7.
            assertEquals(set.length, t.decode(set, t.decode(Arrays.copyOf(set, cut), 0)));
            assertTrue(t.complete);
            assertEquals(1, t.childCount());
        }
    }
}
