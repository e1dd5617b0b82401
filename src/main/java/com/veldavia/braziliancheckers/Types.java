/*
 * Holds shared constants, board templates and static helpers for Move values used across the
 * checkers code. Moves name squares by a single index, row * width + column, where width is the
 * given size plus one (8 or 10). The helpers turn that index into several text notations and back.
 * strToMove reads the "xy-xy" and "xy:xy:…" text that moveToStr writes, and moveInMoves checks
 * such a parsed move against a list. getEmptyMove is the starting point for copyMove and
 * strToMove.
 */
package com.veldavia.braziliancheckers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Types {

    /**
     * Piece codes combine bits: 1 and 2 give the colour, 4 marks a plain checker and 8 a queen. So
     * 5 = 4|1, 6 = 4|2, 9 = 8|1, 10 = 8|2, and 3 = 1|2 covers both colours.
     */
    public static final int WHITE_FIGURE = 1;
    public static final int BLACK_FIGURE = 2;
    public static final int BLACK_AND_WHITE = 3;
    public static final int CHECKER = 4;
    public static final int WHITE_CHECKER = 5;
    public static final int BLACK_CHECKER = 6;
    public static final int CHECKER_QUEEN = 8;
    public static final int WHITE_QUEEN = 9;
    public static final int BLACK_QUEEN = 10;
    /**
     * Sizes are one less than the row width. The helpers that take a size use size + 1, so 7 gives
     * rows of 8 and 9 gives rows of 10.
     */
    public static final int BOARD_SIZE = 7;
    public static final int INTER_BOARD_SIZE = 9;
    public static final int EMPTY_FIELD = 0;
    /**
     * These match the starting layouts below: three rows of four pieces per side give 12 on the
     * small board, and four rows of five give 20 on the large one.
     */
    public static final int CHECKERS_COUNT = 12;
    public static final int INTER_CHECKERS_COUNT = 20;
    /**
     * Scores are bounded by these extremes, and getEmptyMove starts each move at MIN_SCORE.
     */
    public static final int MAX_SCORE = 1000000;
    public static final int MIN_SCORE = -1000000;
    public static final int CHECKER_VALUE = 100;

    /**
     * The 12 x 12 grid frames an 8 x 8 area of zeros with two rows and two columns of 252 on each
     * side. The 14 x 14 grid below does the same around a 10 x 10 area.
     */
    public static int[][] EMPTY_CHECKERS_POSITION = {
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252}
    };
    public static int[][] EMPTY_INTER_CHECKERS_POSITION = {
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252}
    };
    /**
     * Starting layout with 6 (BLACK_CHECKER) in the top three playing rows and 5 (WHITE_CHECKER)
     * in the bottom three. Pieces sit on alternating squares, and the two middle rows are empty.
     */
    public static int[][] INIT_CHECKERS_POSITION = {
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 0, 6, 0, 6, 0, 6, 0, 6, 252, 252},
            {252, 252, 6, 0, 6, 0, 6, 0, 6, 0, 252, 252},
            {252, 252, 0, 6, 0, 6, 0, 6, 0, 6, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 5, 0, 5, 0, 5, 0, 5, 0, 252, 252},
            {252, 252, 0, 5, 0, 5, 0, 5, 0, 5, 252, 252},
            {252, 252, 5, 0, 5, 0, 5, 0, 5, 0, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252}
    };
    /**
     * Starting layout for the 10 x 10 area, with four rows of black checkers at the top, two empty
     * rows, and four rows of white checkers at the bottom.
     */
    public static int[][] INIT_INTER_CHECKERS_POSITION = {
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 0, 6, 0, 6, 0, 6, 0, 6, 0, 6, 252, 252},
            {252, 252, 6, 0, 6, 0, 6, 0, 6, 0, 6, 0, 252, 252},
            {252, 252, 0, 6, 0, 6, 0, 6, 0, 6, 0, 6, 252, 252},
            {252, 252, 6, 0, 6, 0, 6, 0, 6, 0, 6, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 252, 252},
            {252, 252, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 252, 252},
            {252, 252, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 252, 252},
            {252, 252, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 252, 252},
            {252, 252, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252},
            {252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252, 252}
    };

    /**
     * Only the captured list decides this; a move with a path in fields but a null or empty
     * captured list is not a capture.
     */
    public static boolean moveIsCapture(Move move) {
        return move.captured != null && move.captured.size() > 0;
    }

    /**
     * getEmptyMove does not set src or dst, so its result counts as empty only if Move's
     * construction leaves both at zero.
     */
    public static boolean moveIsEmpty(Move move) {
        return move.src == 0 && move.dst == 0;
    }

    /**
     * fields and captured start null, which the other helpers read as "no path" and "no capture".
     */
    public static Move getEmptyMove() {
        Move move = new Move();
        move.fields = null;
        move.captured = null;
        move.initFigure = 0;
        move.finalFigure = 0;
        move.transformation = false;
        move.score = MIN_SCORE;
        return move;
    }

    /**
     * Copies the scalar members directly. Each list is rebuilt only when the source list is
     * non-null, so a null list stays null. The copy always uses ArrayList, whatever list type the
     * source used.
     */
    public static Move copyMove(Move moveIn) {
        Move moveOut = getEmptyMove();
        moveOut.src = moveIn.src;
        moveOut.dst = moveIn.dst;
        moveOut.initFigure = moveIn.initFigure;
        moveOut.finalFigure = moveIn.finalFigure;
        moveOut.transformation = moveIn.transformation;
        moveOut.score = moveIn.score;
        // The path entries are added one by one into a new list, so later changes to one move's
        // list do not alter the other's.
        if (moveIn.fields != null) {
            moveOut.fields = new ArrayList<>();
            for (int index = 0; index < moveIn.fields.size(); index++) {
                moveOut.fields.add(moveIn.fields.get(index));
            }
        }
        // Each captured Field is rebuilt member by member, so the copy never shares Field objects
        // with moveIn.
        if (moveIn.captured != null) {
            moveOut.captured = new ArrayList<Field>();
            for (int index = 0; index < moveIn.captured.size(); index++) {
                Field field = new Field();
                field.enable = moveIn.captured.get(index).enable;
                field.figure = moveIn.captured.get(index).figure;
                field.numInList = moveIn.captured.get(index).numInList;
                field.x = moveIn.captured.get(index).x;
                field.y = moveIn.captured.get(index).y;
                moveOut.captured.add(field);
            }
        }
        return moveOut;
    }

    /**
     * Writes each square as two digits, column then row. For example, with boardSize 7, src 19
     * gives 19 % 8 = 3 and 19 / 8 = 2, so "32". Each coordinate must be a single digit for
     * strToMove to read it back.
     */
    public static String moveToStr(Move move, byte boardSize) {
        int srcX = (move.src % (boardSize + 1));
        int srcY = (move.src / (boardSize + 1));
        int dstX = (move.dst % (boardSize + 1));
        int dstY = (move.dst / (boardSize + 1));
        String retStr = "";
        retStr += Integer.toString(srcX) + Integer.toString(srcY);
        // A capture is written as src followed by every entry of fields, each after ':', with no
        // separate dst. This needs fields to be non-null whenever captured is non-empty. For a
        // path [37, 55] with size 7 the result is "32:54:76".
        if (moveIsCapture(move)) {
            for (int index = 0; index < move.fields.size(); index++) {
                int dstFieldX = (move.fields.get(index) % (boardSize + 1));
                int dstFieldY = (move.fields.get(index) / (boardSize + 1));
                retStr += ":" + Integer.toString(dstFieldX) + Integer.toString(dstFieldY);
            }
        } else {
            retStr += "-" + Integer.toString(dstX) + Integer.toString(dstY);
        }
        return retStr;
    }

    /**
     * Numbers the used squares from 1 to 32 as (index + 1) / 2 on an 8-wide board. For example,
     * index 1 gives 1, index 10 (column 2, row 1) gives 11 / 2 = 5. Only one square of each pair
     * can occur on a row for this to be one-to-one.
     */
    public static String moveToStrCheckers(Move move) {
        int srcX = (move.src % 8);
        int srcY = (move.src / 8);
        int dstX = (move.dst % 8);
        int dstY = (move.dst / 8);
        String retStr = "";
        retStr = retStr + Integer.toString((srcY * 8 + srcX + 1) / 2);
        retStr = retStr + ((moveIsCapture(move)) ? "x" : "-");
        retStr = retStr + Integer.toString((dstY * 8 + dstX + 1) / 2);
        return retStr;
    }

    /**
     * Same numbering as moveToStrCheckers, but captures use ':' in place of 'x'.
     */
    public static String moveToStrBrazilian(Move move) {
        int srcX = (move.src % 8);
        int srcY = (move.src / 8);
        int dstX = (move.dst % 8);
        int dstY = (move.dst / 8);
        String retStr = "";
        retStr = retStr + Integer.toString((srcY * 8 + srcX + 1) / 2);
        retStr = retStr + ((moveIsCapture(move)) ? ":" : "-");
        retStr = retStr + Integer.toString((dstY * 8 + dstX + 1) / 2);
        return retStr;
    }

    /**
     * Uses a 10-wide row, so used squares number 1 to 50. For example, index 21 (column 1, row 2)
     * gives 22 / 2 = 11.
     */
    public static String moveToStrInternational(Move move) {
        int srcX = (move.src % 10);
        int srcY = (move.src / 10);
        int dstX = (move.dst % 10);
        int dstY = (move.dst / 10);
        String retStr = "";
        retStr = retStr + Integer.toString((srcY * 10 + srcX + 1) / 2);
        retStr = retStr + ((moveIsCapture(move)) ? ":" : "-");
        retStr = retStr + Integer.toString((dstY * 10 + dstX + 1) / 2);
        return retStr;
    }

    /**
     * Writes each square as a column letter a–h and the rank 8 - row. For example, index 19 is
     * column 3, row 2, so it becomes "d6". Row 0 is rank 8.
     */
    public static String moveToStrRussian(Move move) {
        int srcX = (move.src % 8);
        int srcY = (move.src / 8);
        int dstX = (move.dst % 8);
        int dstY = (move.dst / 8);
        String retStr = "";
        switch (srcX) {
            case 0:
                retStr = retStr + "a";
                break;
            case 1:
                retStr = retStr + "b";
                break;
            case 2:
                retStr = retStr + "c";
                break;
            case 3:
                retStr = retStr + "d";
                break;
            case 4:
                retStr = retStr + "e";
                break;
            case 5:
                retStr = retStr + "f";
                break;
            case 6:
                retStr = retStr + "g";
                break;
            case 7:
                retStr = retStr + "h";
                break;
        }
        // Inverting the row makes the top row of the index layout rank 8 and the bottom row rank
        // 1.
        retStr = retStr + Integer.toString(8 - srcY);
        retStr = retStr + ((moveIsCapture(move)) ? ":" : "-");
        switch (dstX) {
            case 0:
                retStr = retStr + "a";
                break;
            case 1:
                retStr = retStr + "b";
                break;
            case 2:
                retStr = retStr + "c";
                break;
            case 3:
                retStr = retStr + "d";
                break;
            case 4:
                retStr = retStr + "e";
                break;
            case 5:
                retStr = retStr + "f";
                break;
            case 6:
                retStr = retStr + "g";
                break;
            case 7:
                retStr = retStr + "h";
                break;
        }
        retStr = retStr + Integer.toString(8 - dstY);
        return retStr;
    }

    /**
     * Parses the text that moveToStr produces back into src, dst and the capture path. captured is
     * never filled, so moveIsCapture returns false on the result even for ':' input. Comparison
     * through moveInMoves relies only on src, dst and fields.
     */
    public static Move strToMove(String moveIn, byte size) {
        Move out = Types.getEmptyMove();
        String[] fields = moveIn.split(":");
        boolean beat = false;
        // Only the ':' form creates a fields list. A '-' string must therefore split into exactly
        // two pieces, because pieces between the first and last are added to fields.
        if (fields.length > 1) {
            out.fields = new LinkedList<Byte>();
            beat = true;
        } else {
            // If neither separator is present, the single piece sets only src.
            fields = moveIn.split("-");
        }
        for (int index = 0; index < fields.length; index++) {
            // Only the first two characters of each piece are read, each as one decimal digit. So
            // "32" with size 7 gives 3 + 2 * 8 = 19.
            char charX = fields[index].charAt(0);
            char charY = fields[index].charAt(1);
            int intX = Integer.parseInt("" + charX);
            int intY = Integer.parseInt("" + charY);
            if (index == 0) {
                out.src = (byte) (intX + intY * (size + 1));
            } else if (index == fields.length - 1) {
                out.dst = (byte) (intX + intY * (size + 1));
            } else {
                out.fields.add((byte) (intX + intY * (size + 1)));
            }
        }
        // The last square is also appended to the path, so "32:54:76" yields fields [37, 55] and
        // dst 55, the same shape moveToStr prints from.
        if (beat) {
            out.fields.add(out.dst);
        }
        return out;
    }

    /**
     * Finds any entry with the same src and dst whose path also matches. Returns false for an
     * empty list.
     */
    public static boolean moveInMoves(Move move, List<Move> moves) {
        for (int index = 0; index < moves.size(); index++) {
            if (moves.get(index).src == move.src && moves.get(index).dst == move.dst) {
                // A missing path and an empty path count as the same, so null and size 0 match
                // each other.
                if ((moves.get(index).fields == null || (moves.get(index).fields != null && moves.get(index).fields.size() == 0)) &&
                        (move.fields == null || (move.fields != null && move.fields.size() == 0))) {
                    return true;
                } else if (moves.get(index).fields != null && move.fields != null && moves.get(index).fields.size() == move.fields.size()) {
                    boolean ifNotEqual = false;
                    for (int intIndex = 0; intIndex < moves.get(index).fields.size(); ++intIndex) {
                        // Entries are compared position by position; the first difference rejects
                        // this candidate and the loop moves on to the next list entry.
                        if (moves.get(index).fields.get(intIndex) != move.fields.get(intIndex)) {
                            ifNotEqual = true;
                            break;
                        }
                    }
                    if (!ifNotEqual) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
