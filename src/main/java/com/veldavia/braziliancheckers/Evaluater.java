package com.veldavia.braziliancheckers;

/**
 * Scores the position on board from the side of color: positive is good for that side.
 */
public abstract class Evaluater {
    public Board board;
    public int checkerValue;
    public int queenValue;
    public boolean onlyMaterial;

    /**
     * color is 1 or 2, as elsewhere in the engine.
     */
    public abstract float evaluate(int color);
}
