package JalnoTra;

// zip AES key strength 1, 2, 3: 128, 192, 256-bit keys with 8, 12, 16-byte salts
class AesKeyStrength {
    private final int keyLength;

    AesKeyStrength(int strength) throws CryptoException {
        if (strength < 1 || strength > 3)
            throw new CryptoException("Invalid AES key strength " + strength + ".");
        keyLength = 8 + 8 * strength;
    }

    // in bytes
    int getKeyLength() {
        return keyLength;
    }

    int getSaltLength() {
        return keyLength / 2;
    }
}
