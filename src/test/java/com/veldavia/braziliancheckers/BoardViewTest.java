/*
 * Drives the board view through AppDriver taps and buttons, with the user playing white against
 * the computer. Each test checks the result both in the view (move count, side to move, game text)
 * and in the engine Board behind it. A test that needs a set position calls setPosition before its
 * taps, and waitForComputer after a user move lets the reply land before anything is asserted.
 */
package com.veldavia.braziliancheckers;

import static com.veldavia.braziliancheckers.AppDriver.position;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The board view as MainFragment sets it up with its Game: the user plays white by taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardViewTest {
    private final AppDriver app = new AppDriver();

    /**
     * 20-17 in Brazilian notation, then the computer's reply.
     */
    private void playOneRound() throws InterruptedException {
        // Square (0,5) to (1,4) reads 20-17; the reply depends on the search, so callers match it
        // only by pattern.
        app.move(0, 5, 1, 4);
        AppDriver.waitForComputer();
    }

    @Test
    public void aMoveByTwoTapsAndTheComputersReplyAppearInTheGameText() throws InterruptedException {
        playOneRound();
        assertEquals(2, app.board().getCountMoves());
        assertTrue(app.gameText(), app.gameText().matches("1\\. 20-17 \\d+-\\d+\n"));
        assertEquals(1, app.board().currentColor);
    }

    @Test
    public void aQuietMoveIsIgnoredWhileACaptureIsCompulsory() throws InterruptedException {
        // White must take the man on (2,4) with the man on (1,5), landing on (3,3); the man on
        // (6,7) has only quiet moves.
        app.board().setPosition(position(
                "........",
                ".b......",
                "........",
                "........",
                "..b.....",
                ".w......",
                "........",
                "......w."));
        app.move(6, 7, 5, 6);
        app.move(1, 5, 0, 4);
        // Neither the other man's quiet move nor a quiet step by the man that must capture is
        // played.
        assertEquals(0, app.board().getCountMoves());
        app.move(1, 5, 3, 3);
        AppDriver.waitForComputer();
        assertEquals(2, app.board().getCountMoves());
        // Engine rows and columns are offset by 2, so [6][4] is square (2,4), the man just taken.
        assertEquals(0, app.engine().getPosition()[6][4]);
    }

    @Test
    public void theGameEndsWithTheWinToastWhenTheComputerHasNoMove() {
        app.board().setPosition(position(
                "........",
                "........",
                "........",
                "........",
                "..b.....",
                ".w......",
                "........",
                "........"));
        // Taking black's last piece ends the game at once: currentColor 0 leaves no side to move,
        // so the later tap move is not played.
        app.move(1, 5, 3, 3);
        assertEquals(app.activity().getString(R.string.win), ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.board().currentColor);
        app.move(3, 3, 2, 2);
        assertEquals(1, app.board().getCountMoves());
    }

    @Test
    public void undoTakesBackTheUsersMoveAndTheReply() throws InterruptedException {
        playOneRound();
        // One press takes back both half-moves; play can then go on from the start position.
        app.click(R.id.buttonUnmake);
        assertEquals(0, app.board().getCountMoves());
        assertEquals("", app.gameText());
        assertArrayEquals(Types.INIT_CHECKERS_POSITION, app.engine().getPosition());
        playOneRound();
        assertEquals(2, app.board().getCountMoves());
    }

    @Test
    public void historyButtonsStepThroughTheMovesWithoutChangingTheGame() throws InterruptedException {
        playOneRound();
        int[][] end = app.engine().getPosition().clone();
        for (int y = 0; y < end.length; y++)
            end[y] = end[y].clone();

        app.click(R.id.buttonFirst);
        assertArrayEquals(Types.INIT_CHECKERS_POSITION, app.engine().getPosition());
        app.click(R.id.buttonNext);
        assertEquals(Types.WHITE_CHECKER, app.engine().getPosition()[6][3]);
        // A tap move while history is shown is not recorded: Prev still returns to the start, and
        // Last to the end with two moves.
        app.move(2, 5, 3, 4);
        app.click(R.id.buttonPrev);
        assertArrayEquals(Types.INIT_CHECKERS_POSITION, app.engine().getPosition());
        app.click(R.id.buttonLast);
        assertArrayEquals(end, app.engine().getPosition());
        assertEquals(2, app.board().getCountMoves());
    }

    @Test
    public void rotateTurnsTheDrawingAndTheTaps() {
        // pixel reads the unturned layout, where (1,0) holds a black man and (0,7) a white one;
        // after the turn each spot shows the other colour.
        int black = app.pixel(1, 0);
        int white = app.pixel(0, 7);
        app.click(R.id.buttonRotate);
        assertEquals(white, app.pixel(1, 0));
        assertEquals(black, app.pixel(0, 7));
        // Taps are now mirrored, and 20-17 still lands on engine [6][3], square (1,4).
        app.rotated = true;
        app.move(0, 5, 1, 4);
        assertEquals(Types.WHITE_CHECKER, app.engine().getPosition()[6][3]);
    }
}
