/*
 * Precomputes one-step diagonal moves for each color on an 8x8 board, keyed by starting row and
 * column. fillMoves scans the squares where x + y is odd. For each forward diagonal the table
 * admits, it creates a black move one row down and the mirrored white move one row up. A step onto
 * the far row is flagged as a transformation. fillMoves must run before either array is read, and
 * each call replaces both arrays.
 */
package com.veldavia.braziliancheckers;

import java.util.ArrayList;

public class Moves {
    /**
     * Indexed [row][column]. An entry stays null where no move starts, for example on squares
     * where x + y is even.
     */
    public static ArrayList<Move>[][] whiteCheckerMoves;
    public static ArrayList<Move>[][] blackCheckerMoves;


    public static void fillMoves() {
        whiteCheckerMoves = new ArrayList[8][8];
        blackCheckerMoves = new ArrayList[8][8];

        // Rows stop at 6 because black moves go to row y + 1, which must stay within 7.
        for(int y = 0; y < 7; y++) {
            for(int x = 0; x <= 7; x++) {
                // True exactly when x + y is odd; for example, y 0, x 1 passes and y 0, x 0 does
                // not.
                if(((y + 1) % 2 == 0 && (x + 1) % 2 != 0) || ((y + 1) % 2 != 0 && (x + 1) % 2 == 0)) {
                    // The table is read with a +2 shift, so target column 8 maps to index 10 and
                    // column -1 to index 1. A move is made only where the entry is 0.
                    if(Types.EMPTY_CHECKERS_POSITION[y + 2 + 1][x + 2 + 1] == 0) {
                        Move moveBlack = new Move();

                        // Squares are numbered y * 8 + x; for example, (y 0, x 1) is 1 and its
                        // target (1, 2) is 10.
                        moveBlack.src = (byte)(y * 8 + x);
                        moveBlack.dst = (byte)( (y + 1) * 8 + (x + 1) );
                        // A black move landing on row 7 is marked as a transformation from figure
                        // 4 to 8.
                        if(y + 1 == 7) {
                            moveBlack.transformation = true;
                            moveBlack.initFigure = 4;
                            moveBlack.finalFigure = 8;
                        }

                        if(blackCheckerMoves[y][x] == null)
                            blackCheckerMoves[y][x] = new ArrayList<Move>();
                        blackCheckerMoves[y][x].add(moveBlack);

                        Move moveWhite = new Move();

                        // The white move is the same step reversed and is stored under its own
                        // start square. It transforms when it lands on row 0.
                        moveWhite.src = moveBlack.dst;
                        moveWhite.dst = moveBlack.src;
                        if(y == 0) {
                            moveWhite.transformation = true;
                            moveWhite.initFigure = 4;
                            moveWhite.finalFigure = 8;
                        }

                        if(whiteCheckerMoves[y + 1][x + 1] == null)
                            whiteCheckerMoves[y + 1][x + 1] = new ArrayList<Move>();
                        whiteCheckerMoves[y + 1][x + 1].add(moveWhite);
                    }
                    // Repeats the same steps for the other diagonal. For each square the x + 1
                    // move is added to the list before the x - 1 move.
                    if(Types.EMPTY_CHECKERS_POSITION[y + 2 + 1][x + 2 - 1] == 0) {
                        Move moveBlack = new Move();

                        moveBlack.src = (byte)(y * 8 + x);
                        moveBlack.dst = (byte)( (y + 1) * 8 + (x - 1) );
                        if(y + 1 == 7) {
                            moveBlack.transformation = true;
                            moveBlack.initFigure = 4;
                            moveBlack.finalFigure = 8;
                        }

                        if(blackCheckerMoves[y][x] == null)
                            blackCheckerMoves[y][x] = new ArrayList<Move>();
                        blackCheckerMoves[y][x].add(moveBlack);

                        Move moveWhite = new Move();

                        moveWhite.src = moveBlack.dst;
                        moveWhite.dst = moveBlack.src;
                        if(y == 0) {
                            moveWhite.transformation = true;
                            moveWhite.initFigure = 4;
                            moveWhite.finalFigure = 8;
                        }

                        if(whiteCheckerMoves[y + 1][x - 1] == null)
                            whiteCheckerMoves[y + 1][x - 1] = new ArrayList<Move>();
                        whiteCheckerMoves[y + 1][x - 1].add(moveWhite);
                    }
                }
            }
        }
    }
}
