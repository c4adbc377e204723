package JalnoTra;

// Legal sizes in bits: min to max in steps of skip (skip 0: min only)
public class SizeRange {
    private final int min, max, skip;

    public SizeRange(int min, int max, int skip) {
        this.min = min;
        this.max = max;
        this.skip = skip;
    }

    boolean allows(int size) {
        return size >= min && size <= max && (skip == 0 ? size == min : (size - min) % skip == 0);
    }
}
