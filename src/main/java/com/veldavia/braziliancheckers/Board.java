package com.veldavia.braziliancheckers;

import java.util.ArrayList;

/**
 * The engine's board: the position array with its two-cell border (as in Types), the lists of
 * white and black pieces, and a stack of the moves made since setPosition, so that each can be
 * taken back exactly.
 */
public class Board {
    /**
     * Zobrist hash of the position and side to move; makeMove updates it and unmakeMove restores
     * it.
     */
    public long hash;

    private final byte boardSize;
    private int[][] position;
    private ArrayList<Field> whiteFigures = new ArrayList<Field>();
    private ArrayList<Field> blackFigures = new ArrayList<Field>();
    /**
     * The list entry of the piece standing on each cell, so that a move finds its pieces at once.
     */
    private Field[][] figureAt;
    /**
     * One entry for each move made since setPosition; hashes always holds one entry more, for the
     * starting position.
     */
    private final ArrayList<Undo> undoStack = new ArrayList<Undo>();
    /**
     * The hash of every position held since setPosition, the current one last.
     */
    private final ArrayList<Long> hashes = new ArrayList<Long>();

    private static class Undo {
        Move move;
        int piece;
        int[] capturedPieces;
        Field[] capturedFields;
    }

    public Board() {
        this(false);
    }

    /**
     * true gives the 10x10 board of international checkers, false the 8x8 one.
     */
    public Board(boolean international) {
        boardSize = (byte) (international ? Types.INTER_BOARD_SIZE : Types.BOARD_SIZE);
        setPosition(international ? Types.EMPTY_INTER_CHECKERS_POSITION : Types.EMPTY_CHECKERS_POSITION);
    }

    /**
     * Copies the position (the arrays in Types are shared) and rebuilds the piece lists; the
     * moves made before are forgotten.
     */
    public void setPosition(int[][] newPosition) {
        position = new int[newPosition.length][];
        figureAt = new Field[newPosition.length][newPosition.length];
        whiteFigures = new ArrayList<Field>();
        blackFigures = new ArrayList<Field>();
        hash = 0;
        for (int y = 0; y < newPosition.length; y++) {
            position[y] = newPosition[y].clone();
            for (int x = 0; x < position[y].length; x++) {
                int piece = position[y][x];
                // Only cells with a man or king bit, up to BLACK_QUEEN, become pieces; everything
                // else stays out of the lists and the hash.
                if ((piece & 0x0C) == 0 || piece > Types.BLACK_QUEEN) continue;
                Field field = new Field();
                field.x = (byte) x;
                field.y = (byte) y;
                // The entry keeps only the kind bits (4 man, 8 king); the list it sits in gives
                // its colour.
                field.figure = (byte) (piece & 0x0C);
                field.enable = true;
                (((piece & Types.WHITE_FIGURE) != 0) ? whiteFigures : blackFigures).add(field);
                figureAt[y][x] = field;
                hash ^= key(piece, x, y);
            }
        }
        undoStack.clear();
        hashes.clear();
        hashes.add(hash);
    }

    /**
     * Nothing in the program passes a coefficient; the position is set as with setPosition.
     */
    public void setPosition(int[][] newPosition, int restXCoef) {
        setPosition(newPosition);
    }

    /**
     * The live array: generators mark cells in it and restore them.
     */
    public int[][] getPosition() {
        return position;
    }

    public ArrayList<Field> getWhiteFigures() {
        return whiteFigures;
    }

    public ArrayList<Field> getBlackFigures() {
        return blackFigures;
    }

    public byte getBoardSize() {
        return boardSize;
    }

    private static long key(int piece, int x, int y) {
        // A fixed row stride of 14 lets one table serve both boards: x = 3, y = 2 gives 2 * 14 + 3
        // = 31.
        return Hash.keys[piece & 0x0F][y * 14 + x];
    }

    /**
     * Applies a generated move: the piece goes from src to dst (square indices), the captured
     * pieces leave the board, and a transformation crowns the piece.
     */
    public void makeMove(Move move) {
        Undo undo = new Undo();
        undo.move = move;
        // A square index counts boardSize + 1 cells a row from the first inner cell, and + 2 steps
        // over the border. With 8 a row, square 10 is x = 4, y = 3.
        int srcX = move.src % (boardSize + 1) + 2;
        int srcY = move.src / (boardSize + 1) + 2;
        int dstX = move.dst % (boardSize + 1) + 2;
        int dstY = move.dst / (boardSize + 1) + 2;

        int piece = position[srcY][srcX];
        Field moving = figureAt[srcY][srcX];
        undo.piece = piece;
        position[srcY][srcX] = Types.EMPTY_FIELD;
        figureAt[srcY][srcX] = null;
        // The key of the piece as it stood is removed before a crowning changes its code.
        hash ^= key(piece, srcX, srcY);

        int count = move.captured == null ? 0 : move.captured.size();
        undo.capturedPieces = new int[count];
        undo.capturedFields = new Field[count];
        for (int index = 0; index < count; index++) {
            Field captured = move.captured.get(index);
            undo.capturedPieces[index] = position[captured.y][captured.x];
            undo.capturedFields[index] = figureAt[captured.y][captured.x];
            hash ^= key(position[captured.y][captured.x], captured.x, captured.y);
            position[captured.y][captured.x] = Types.EMPTY_FIELD;
            figureAt[captured.y][captured.x] = null;
            // Taken pieces stay in the colour lists and are only disabled, so unmakeMove
            // re-enables the same entries.
            undo.capturedFields[index].enable = false;
        }

        // Only a man is crowned; the new code keeps the colour bits.
        if (move.transformation && (piece & Types.CHECKER) != 0) {
            piece = (piece & Types.BLACK_AND_WHITE) | move.finalFigure;
            moving.figure = move.finalFigure;
        }
        position[dstY][dstX] = piece;
        figureAt[dstY][dstX] = moving;
        moving.x = (byte) dstX;
        moving.y = (byte) dstY;
        // sideKey flips on every move, so the same cells with the other side to move hash
        // differently.
        hash ^= key(piece, dstX, dstY) ^ Hash.sideKey;

        undoStack.add(undo);
        hashes.add(hash);
    }

    /**
     * Takes back the last move made, restoring array, lists and hash as they were.
     */
    public void unmakeMove() {
        // A move must have been made since setPosition; on an empty stack remove(-1) throws
        // IndexOutOfBoundsException.
        Undo undo = undoStack.remove(undoStack.size() - 1);
        hashes.remove(hashes.size() - 1);
        Move move = undo.move;
        int srcX = move.src % (boardSize + 1) + 2;
        int srcY = move.src / (boardSize + 1) + 2;
        int dstX = move.dst % (boardSize + 1) + 2;
        int dstY = move.dst / (boardSize + 1) + 2;

        Field moving = figureAt[dstY][dstX];
        position[dstY][dstX] = Types.EMPTY_FIELD;
        figureAt[dstY][dstX] = null;
        for (int index = undo.capturedFields.length - 1; index >= 0; index--) {
            Field captured = undo.capturedFields[index];
            position[captured.y][captured.x] = undo.capturedPieces[index];
            figureAt[captured.y][captured.x] = captured;
            captured.enable = true;
        }
        position[srcY][srcX] = undo.piece;
        figureAt[srcY][srcX] = moving;
        moving.x = (byte) srcX;
        moving.y = (byte) srcY;
        // Rebuilding the kind from the saved code undoes a crowning.
        moving.figure = (byte) (undo.piece & 0x0C);
        hash = hashes.get(hashes.size() - 1);
    }

    /**
     * The current position stands for the third time among those held since setPosition.
     */
    public boolean isDraw() {
        int count = 0;
        for (int index = hashes.size() - 1; index >= 0; index--) {
            // The current entry matches itself, so two earlier equal hashes make three. Only
            // hashes are compared.
            if (hashes.get(index) == hash && ++count == 3) return true;
        }
        return false;
    }
}
