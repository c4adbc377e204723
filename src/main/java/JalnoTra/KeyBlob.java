package JalnoTra;

// The parts of a key as unsigned big-endian numbers; a part may be missing
class KeyBlob {
    byte[] value1, value2, value3, value4, value5;
}
