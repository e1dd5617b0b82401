/*
 * Builds Boards from text diagrams and compares a generator's move list against what the rules
 * allow for one side. describe reduces the list to a sorted set of src-dst/capture-count strings.
 * Squares are numbered y*8+x, so white men move toward smaller numbers and black men toward larger
 * ones.
 */
package com.veldavia.braziliancheckers;

import static com.veldavia.braziliancheckers.AppDriver.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Rules of CheckersGenerator (game kind 2) and ItalianCheckersGenerator (kind 4).
 */
public class CheckersRulesTest {
    /**
     * The white man may take one piece to the left or two to the right.
     */
    private static final String[] TWO_CHAINS = {
            "........",
            "........",
            "........",
            "....b...",
            "........",
            "..b.b...",
            "...w....",
            "........"};

    private static List<Move> generate(Generator generator, int color, String... rows) {
        Board board = new Board();
        board.setPosition(position(rows));
        return generator.generate(board, color);
    }

    /**
     * Each move as "src-dst/captured".
     */
    private static Set<String> describe(List<Move> moves) {
        // A TreeSet makes the check independent of generation order and merges moves that differ
        // only in their route; a null captured list counts as 0.
        Set<String> result = new TreeSet<>();
        for (Move move : moves)
            result.add(move.src + "-" + move.dst + "/" + (move.captured == null ? 0 : move.captured.size()));
        return result;
    }

    @Test
    public void menDoNotCaptureBackward() {
        for (Generator generator : new Generator[] {new CheckersGenerator(), new ItalianCheckersGenerator()}) {
            String[] rows = {
                    "........",
                    "........",
                    "........",
                    "...w....",
                    "..b.....",
                    "........",
                    "........",
                    "........"};
            // Each man has the other one diagonally behind it, so only its two forward steps
            // appear: white from 27, black from 34.
            assertEquals(Set.of("27-18/0", "27-20/0"), describe(generate(generator, 1, rows)));
            assertEquals(Set.of("34-41/0", "34-43/0"), describe(generate(generator, 2, rows)));
        }
    }

    @Test
    public void kingsMoveAndCaptureOneSquare() {
        for (Generator generator : new Generator[] {new CheckersGenerator(), new ItalianCheckersGenerator()}) {
            // The king on 35 steps one square in each of the four directions; the black man in the
            // far corner is out of its way.
            assertEquals(Set.of("35-26/0", "35-28/0", "35-42/0", "35-44/0"), describe(generate(generator, 1,
                    ".......b",
                    "........",
                    "........",
                    "........",
                    "...W....",
                    "........",
                    "........",
                    "........")));
            // Only the adjacent man on 28 is taken, landing on 21; the man on 17, two squares
            // along the other diagonal, is not reached.
            assertEquals(Set.of("35-21/1"), describe(generate(generator, 1,
                    "........",
                    "........",
                    ".b......",
                    "....b...",
                    "...W....",
                    "........",
                    "........",
                    "........")));
        }
    }

    @Test
    public void checkersLetsAnyCompleteChainBePlayedAndCrowningEndsIt() {
        // From 51 the man either takes 42 and lands on 33, or takes 44 then 28 and lands on 19;
        // checkers lists both chains.
        assertEquals(Set.of("51-33/1", "51-19/2"), describe(generate(new CheckersGenerator(), 1, TWO_CHAINS)));
        // A man crowned by its capture stops there, though a king could take on.
        Move crowning = generate(new CheckersGenerator(), 1,
                "........",
                "...b.b..",
                "..w.....",
                "........",
                "........",
                "........",
                "........",
                "b.......").get(0);
        // The man on 18 takes 11 and lands crowned on 4, leaving the man on 13 in place;
        // finalFigure carries the crowned figure.
        assertEquals("18-4/1", describe(List.of(crowning)).iterator().next());
        assertEquals(8, crowning.finalFigure);
    }

    @Test
    public void italianTakesTheMostPiecesAndAKingCapturesFirst() {
        // Italian keeps only the two-piece chain.
        assertEquals(Set.of("51-19/2"), describe(generate(new ItalianCheckersGenerator(), 1, TWO_CHAINS)));
        // The king on 49 and the man on 53 can each take one piece; Italian offers only the king's
        // capture.
        assertEquals(Set.of("49-35/1"), describe(generate(new ItalianCheckersGenerator(), 1,
                "........",
                "........",
                "........",
                "........",
                "........",
                "..b...b.",
                ".W...w..",
                "........")));
    }

    @Test
    public void anItalianManCannotTakeAKing() {
        // The man on 35 faces a black king on 26 with 17 empty behind it, yet no capture is
        // generated.
        List<Move> moves = generate(new ItalianCheckersGenerator(), 1,
                "........",
                "........",
                "........",
                "..B.....",
                "...w....",
                "........",
                "........",
                "........");
        for (Move move : moves)
            assertFalse(Types.moveIsCapture(move));
        // Its step onto 28 is the one move left, since 26 is occupied.
        assertEquals(Set.of("35-28/0"), describe(moves));
    }
}
