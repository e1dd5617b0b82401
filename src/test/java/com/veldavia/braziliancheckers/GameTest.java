/*
 * Runs games through MainActivity's menu, buttons and dialogs and checks how Game answers: toasts,
 * sounds, whose turn it is, and the rows it writes to the games table. savedGames reads that table
 * back through CheckersDBHelper as one '|'-joined string per row. today() gives the date in the
 * form the rows use.
 */
package com.veldavia.braziliancheckers;

import static com.veldavia.braziliancheckers.AppDriver.position;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Game's jobs through the menu and buttons of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final AppDriver app = new AppDriver();

    private void playOneRound() throws InterruptedException {
        app.move(0, 5, 1, 4);
        AppDriver.waitForComputer();
    }

    /**
     * Each saved game as "white|black|date|result|kind|moves".
     */
    private List<String> savedGames() {
        SQLiteDatabase db = new CheckersDBHelper(app.activity()).getReadableDatabase();
        // Rows come in _id order, so index 0 is the first game saved.
        Cursor cursor = db.rawQuery("select games_white_player, games_black_player, games_date, games_result, "
                + "games_kind, games_text from games order by _id", null);
        List<String> games = new ArrayList<>();
        while (cursor.moveToNext()) {
            StringBuilder game = new StringBuilder(cursor.getString(0));
            for (int column = 1; column < 6; column++)
                game.append('|').append(cursor.getString(column));
            games.add(game.toString());
        }
        cursor.close();
        return games;
    }

    private String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    @Test
    public void newGameWithWhiteSavesTheUnfinishedGameAndWithBlackTheComputerOpens() throws InterruptedException {
        playOneRound();
        String moves = app.board().getMovesAsString();
        // The kind chosen for the next game is not the kind the saved game was played in.
        app.menu(R.id.menu_settings);
        // Position 0 picks another kind, yet the row saved below still records kind 1, the kind of
        // the game just played.
        app.select(R.id.game_kind_settings, 0);
        app.back();
        app.newGame(1);
        // Starting a new game saves the unfinished one with an empty result field.
        assertEquals(List.of("Player|Computer|" + today() + "||1|" + moves), savedGames());
        assertEquals(0, app.board().getCountMoves());
        assertEquals(1, app.board().currentColor);

        app.newGame(2);
        // When the user plays black, the computer opens at once: one move is already made, colour
        // 2 is to move, and the board is turned.
        assertEquals(1, app.board().getCountMoves());
        assertEquals(2, app.board().currentColor);
        assertEquals(true, AppDriver.field(app.board(), "rotate"));
        app.rotated = true;
        // Taps are mirrored for the turned board; (1,2) to (0,3) is a black man's step.
        app.move(1, 2, 0, 3);
        AppDriver.waitForComputer();
        assertEquals(3, app.board().getCountMoves());
    }

    @Test
    public void resignShowsTheLoseToastAndSavesTheGameAsLost() throws InterruptedException {
        playOneRound();
        app.click(R.id.buttonResign);
        assertEquals(app.activity().getString(R.string.lose), ShadowToast.getTextOfLatestToast());
        // currentColor 0 marks the game as over.
        assertEquals(0, app.board().currentColor);
        // Saved with result 0 - 1, the user having played white.
        assertTrue(savedGames().get(0).matches("Player\\|Computer\\|.*\\|0 - 1\\|1\\|.*"));
    }

    @Test
    public void aDrawOfferIsDeclinedInAnEvenGameAndAcceptedByALosingComputer() throws InterruptedException {
        playOneRound();
        app.click(R.id.buttonDraw);
        // After one even round the computer declines, and play goes on with colour 1 to move.
        assertEquals(app.activity().getString(R.string.offer_declined), ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.board().currentColor);

        // A lone black man against five white men leaves the computer behind, so after white's
        // move and its reply the same offer is accepted.
        app.board().setPosition(position(
                "........",
                ".b......",
                "........",
                "........",
                "........",
                "........",
                ".......w",
                "w.w.w.w."));
        app.move(6, 7, 5, 6);
        AppDriver.waitForComputer();
        app.click(R.id.buttonDraw);
        assertEquals(app.activity().getString(R.string.draw_text), ShadowToast.getTextOfLatestToast());
        assertTrue(savedGames().get(0).contains("|1/2 - 1/2|"));
    }

    @Test
    public void moveNowMakesTheThinkingComputerPlayAtOnce() throws InterruptedException {
        // Level 7 is written back through setSettings before the position is set and the move
        // made.
        GameSettings settings = app.game().getSettings();
        settings.level = 7;
        app.game().setSettings(settings);
        // Flying kings: a search 14 moves deep runs far longer than this test waits.
        app.board().setPosition(position(
                ".B.B.B.B",
                "........",
                "........",
                "........",
                "........",
                "........",
                "........",
                "W.W.W.W."));
        // Half a second after this move the search thread is still running; Move now makes it play
        // at once, well within five seconds of the start.
        app.move(6, 7, 7, 6);
        long start = System.currentTimeMillis();
        Thread.sleep(500);
        assertTrue(AppDriver.searchThread().isAlive());
        app.click(R.id.buttonMoveNow);
        AppDriver.waitForComputer();
        assertEquals(2, app.board().getCountMoves());
        assertTrue(System.currentTimeMillis() - start < 5000);
    }

    @Test
    public void aLostGameShowsItsToastPlaysItsSoundAndIsSaved() {
        app.board().setPosition(position(
                "........",
                "........",
                "........",
                "...b....",
                "........",
                ".w......",
                "........",
                "........"));
        // White steps next to the black man, whose capture takes white's only piece; the lose
        // toast is read right after the taps, without waitForComputer.
        app.move(1, 5, 2, 4);
        assertEquals(app.activity().getString(R.string.lose), ShadowToast.getTextOfLatestToast());
        // The sound pool is reached by reflection through Game's sounds field.
        SoundPool pool = (SoundPool) AppDriver.field(AppDriver.field(app.game(), "sounds"), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.game_over));
        assertEquals(List.of("Player|Computer|" + today() + "|0 - 1|1|" + app.board().getMovesAsString()), savedGames());
    }

    @Test
    public void aSavedGamePickedFromTheListIsShownInHistoryAndTheRunningGameIsSavedOnce() throws InterruptedException {
        playOneRound();
        String moves = app.board().getMovesAsString();
        // The resigned game is saved first; the second game is still running when the list is
        // opened.
        app.click(R.id.buttonResign);
        app.newGame(1);
        playOneRound();
        String running = app.board().getMovesAsString();

        app.menu(R.id.menu_saved_games);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A list entry shows the date, the two players and the result.
        assertEquals(today() + "  Player - Computer  0 - 1", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        AppDriver.idle();

        // Picking an entry loads that game into History mode with its own moves.
        assertEquals(BoardMode.History, app.board().mode);
        assertEquals(moves, app.board().getMovesAsString());
        app.click(R.id.buttonFirst);
        assertArrayEquals(Types.INIT_CHECKERS_POSITION, app.engine().getPosition());
        app.click(R.id.buttonNext);
        assertNotEquals(0, app.engine().getPosition()[6][3]);
        // A tap move in History mode is not added; the loaded game keeps its two moves.
        app.move(2, 5, 3, 4);
        assertEquals(2, app.board().getCountMoves());

        // The new game saves the running one, so the table holds exactly two rows: the resigned
        // game, then the unfinished one, neither of them twice.
        app.newGame(1);
        assertEquals(List.of("Player|Computer|" + today() + "|0 - 1|1|" + moves,
                "Player|Computer|" + today() + "||1|" + running), savedGames());
    }
}
