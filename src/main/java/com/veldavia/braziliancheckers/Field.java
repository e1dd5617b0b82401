package com.veldavia.braziliancheckers;

/**
 * One piece on the board, or one piece that a move captures. x and y are array coordinates (2 and
 * up, inside the two-cell border); figure is the piece's kind (4 man, 8 king) in the board's lists
 * and the whole cell value in a move's captured list; enable is false once the piece is taken.
 */
public class Field {
    public byte x;
    public byte y;
    public byte figure;
    /**
     * Board keeps taken pieces in its lists, so generators skip those with enable false.
     */
    public boolean enable;
    public int numInList;
}
