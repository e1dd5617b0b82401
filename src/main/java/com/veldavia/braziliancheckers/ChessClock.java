package com.veldavia.braziliancheckers;

/**
 * A game clock of gameTime seconds that starts running when it is made.
 */
public class ChessClock {
    public int gameTime;
    private final long startTime = System.currentTimeMillis();

    /**
     * Seconds left of gameTime, never below zero.
     */
    public int getRemainedTime() {
        // Whole seconds only: after 2.5 s this is 2.
        int passed = (int) ((System.currentTimeMillis() - startTime) / 1000);
        return Math.max(0, gameTime - passed);
    }
}
