package JalnoTra;

/**
 * Stand-in for the run-time key check: the licensing logic is not part of this tree, so this check
 * always refuses and hands out no key.
 */
public class MachineKeyChecker {
    public static String checkMachineKey(int product, Class<?> caller, int[] result) {
        return null;
    }
}
