/*
 * Exercises the engine without Android: a NegaScoutSearcher set up as the game sets it up, the
 * Brazilian and Russian generators, and Board's makeMove, unmakeMove and isDraw. Positions come
 * from AppDriver.position, and find picks a generated move by its y*8+x source and destination.
 * The tests check that search leaves its board as it found it, and that unmake restores squares,
 * piece lists and hash together.
 */
package com.veldavia.braziliancheckers;

import static com.veldavia.braziliancheckers.AppDriver.position;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

public class EngineTest {
    @BeforeClass
    public static void keys() {
        // Runs once, before any Board or search of this class is created.
        Hash.stringKeysToLongKeys();
    }

    /**
     * As Game.createSearcher and createEvaluater make it.
     */
    private static NegaScoutSearcher searcher(Generator generator, Board board) {
        NegaScoutSearcher searcher = new NegaScoutSearcher();
        searcher.generator = generator;
        searcher.evaluater = new RusCheckersEvaluater();
        searcher.evaluater.onlyMaterial = false;
        searcher.alpha = -1E06F;
        searcher.beta = 1E06F;
        searcher.depth = 6;
        searcher.board = board;
        return searcher;
    }

    private static Board board(int[][] position) {
        Board board = new Board();
        board.setPosition(position);
        return board;
    }

    private static Move find(List<Move> moves, int src, int dst) {
        for (Move move : moves) {
            if (move.src == src && move.dst == dst)
                return move;
        }
        throw new AssertionError("no move " + src + "-" + dst + " in " + moves.size());
    }

    private static String lists(Board board) {
        StringBuilder text = new StringBuilder();
        for (List<Field> list : List.of(board.getWhiteFigures(), board.getBlackFigures())) {
            for (Field field : list)
                text.append(field.x).append(',').append(field.y).append(',').append(field.figure).append(field.enable).append(' ');
        }
        return text.toString();
    }

    @Test
    public void searchFromTheStartReturnsALegalMoveAndLeavesTheBoard() {
        Board board = board(Types.INIT_CHECKERS_POSITION);
        Generator generator = new BrazCheckersGenerator();
        Move move = searcher(generator, board).search((byte) 1);
        // The search works on the same Board it reads, so besides returning a legal move it must
        // leave that board in the start position.
        assertTrue(Types.moveInMoves(move, generator.generate(board, 1)));
        assertArrayEquals(Types.INIT_CHECKERS_POSITION, board.getPosition());
    }

    @Test
    public void searchReturnsTheCompulsoryCapture() {
        int[][] position = position(
                "........",
                "......b.",
                "........",
                "........",
                "...b....",
                "....w...",
                "........",
                "w.......");
        // White's man on 44 must take the man on 35 and land on 26 under either rule set; the man
        // on 56 has only quiet moves, and the black man on 14 is out of reach.
        for (Generator generator : new Generator[] {new BrazCheckersGenerator(), new RusCheckersGenerator()}) {
            Move move = searcher(generator, board(position)).search((byte) 1);
            assertEquals(5 * 8 + 4, move.src);
            assertEquals(3 * 8 + 2, move.dst);
            assertEquals(1, move.captured.size());
        }
    }

    @Test
    public void makeThenUnmakeRestoresArrayListsAndHash() {
        Board board = board(position(
                "........",
                "........",
                "...b....",
                "........",
                "...b....",
                "....w...",
                "........",
                "......b."));
        // Rows are cloned too, so the snapshot keeps its values whether or not getPosition returns
        // the board's own arrays.
        int[][] before = board.getPosition().clone();
        for (int y = 0; y < before.length; y++)
            before[y] = before[y].clone();
        // lists records each piece's coordinates, figure and enable flag in list order, so the
        // comparison after unmake covers the piece lists and not just the squares.
        String listsBefore = lists(board);
        long hash = board.hash;

        // The double capture from 44 over 35 and 19, landing on 12; the man on 62 stays out of
        // reach.
        Move capture = find(new BrazCheckersGenerator().generate(board, 1), 5 * 8 + 4, 8 + 4);
        assertEquals(2, capture.captured.size());
        board.makeMove(capture);
        assertEquals(Types.WHITE_CHECKER, board.getPosition()[3][6]);
        // With the offset of 2, [3][6] is square 12, and the OR is zero only if both taken men and
        // the source square are all empty.
        assertEquals(0, board.getPosition()[4][5] | board.getPosition()[6][5] | board.getPosition()[7][6]);
        // A taken piece stays in its list, marked disabled rather than removed.
        assertFalse(board.getBlackFigures().get(0).enable);
        assertNotEquals(hash, board.hash);

        board.unmakeMove();
        assertArrayEquals(before, board.getPosition());
        assertEquals(listsBefore, lists(board));
        // Square array, list text and hash all match the snapshot, so unmake undoes every part of
        // makeMove checked here.
        assertEquals(hash, board.hash);
    }

    @Test
    public void crowningMakesAKingAndUnmakeAManAgain() {
        Board board = board(position(
                "........",
                "..w.....",
                "........",
                "........",
                "........",
                "........",
                "........",
                "......b."));
        // The man on 10 steps onto 1 in the last row.
        Move crowning = find(new BrazCheckersGenerator().generate(board, 1), 8 + 2, 1);
        board.makeMove(crowning);
        // The square and the piece-list entry both become a king, and unmake turns both back into
        // a man.
        assertEquals(Types.WHITE_QUEEN, board.getPosition()[2][3]);
        assertEquals(Types.CHECKER_QUEEN, board.getWhiteFigures().get(0).figure);
        board.unmakeMove();
        assertEquals(Types.WHITE_CHECKER, board.getPosition()[3][4]);
        assertEquals(Types.CHECKER, board.getWhiteFigures().get(0).figure);
    }

    @Test
    public void aPositionStandingTheThirdTimeIsADraw() {
        Board board = board(position(
                "........",
                "........",
                "........",
                "W.......",
                ".......B",
                "........",
                "........",
                "........"));
        Generator generator = new BrazCheckersGenerator();
        // Each step is {colour, src, dst}: the kings go 24-17 and 39-46 and back, so the starting
        // position returns after every four moves.
        int[][] steps = {{1, 24, 17}, {2, 39, 46}, {1, 17, 24}, {2, 46, 39}};
        for (int round = 0; round < 2; round++) {
            for (int[] step : steps) {
                assertFalse(board.isDraw());
                board.makeMove(find(generator.generate(board, step[0]), step[1], step[2]));
            }
        }
        // After two rounds the starting position stands for the third time, a draw; after one
        // unmake the current position has stood only twice.
        assertTrue(board.isDraw());
        board.unmakeMove();
        assertFalse(board.isDraw());
    }
}
