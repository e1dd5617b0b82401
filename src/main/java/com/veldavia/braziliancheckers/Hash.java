package com.veldavia.braziliancheckers;

import java.util.Random;

/**
 * Zobrist keys that Board.hash is made from: one for each piece code on each cell of the position
 * array (a 14x14 array holds both boards), and one for the side to move.
 */
public class Hash {
    /**
     * 16 codes cover every value of piece & 0x0F; 196 cells cover arrays up to 14 wide.
     */
    public static final long[][] keys = new long[16][14 * 14];
    public static long sideKey;

    /**
     * Makes the long keys from a fixed seed, so that a position always hashes the same.
     */
    public static void stringKeysToLongKeys() {
        Random random = new Random(0x5EED);
        for (int code = 0; code < keys.length; code++) {
            for (int cell = 0; cell < keys[code].length; cell++) {
                keys[code][cell] = random.nextLong();
            }
        }
        // Drawn after all cell keys, so it is the same in every run.
        sideKey = random.nextLong();
    }
}
