package dev;

/** Bit mask helper methods. */
public class Bits {

    /** Returns true iff any bit of the mask is set in the value. */
    public static boolean isSet(int value, int mask) {
        return (value & mask) != 0;
    }

    /** Returns the value with the bits of the mask cleared. */
    public static int clear(int value, int mask) {
        return value & ~mask;
    }
}
