/*
 * Opens the settings screen from the menu, changes one setting per test and checks where it lands:
 * shared preferences, Game's settings, searcher and player, the drawn board, or the activity's
 * language. Several tests go back to the board with back() or rebuild the activity with
 * recreate(), so a setting has to survive its fragment and activity being made again.
 */
package com.veldavia.braziliancheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

/**
 * The settings screen as the user reaches it: menu Settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * The default Locale is kept so restoreLocale can put it back after each test, because a
     * language choice may change it.
     */
    private final Locale locale = Locale.getDefault();
    private final AppDriver app = new AppDriver();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private void openSettings() {
        app.menu(R.id.menu_settings);
    }

    @Test
    public void aCheckboxChangeIsSavedAndStaysAfterTheActivityIsCreatedAgain() {
        openSettings();
        // One click turns the sounds checkbox off, and the change is stored at once under key
        // sounds of the settings preferences.
        app.click(R.id.sounds_setting);
        assertFalse(app.activity().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("sounds", true));
        app.controller.recreate();
        AppDriver.idle();
        // After recreation both the checkbox and Game's settings read the stored value.
        assertFalse(((CheckBox) app.activity().findViewById(R.id.sounds_setting)).isChecked());
        assertFalse(app.game().getSettings().sounds);
    }

    @Test
    public void withLegalMovesOnASelectedPieceShowsItsTargets() {
        // (1,4) is an empty dark square that the man on (0,5) can reach; with the setting off,
        // selecting that man leaves the square unchanged.
        int plain = app.pixel(1, 4);
        app.tap(0, 5);
        assertEquals(plain, app.pixel(1, 4));
        openSettings();
        app.click(R.id.legal_moves_setting);
        app.back();
        assertTrue(app.board().isShown());
        app.tap(0, 5);
        assertNotEquals(plain, app.pixel(1, 4));
        // Only targets are marked: (3,4), an empty dark square the man cannot reach, keeps its
        // plain colour.
        assertEquals(plain, app.pixel(3, 4));
    }

    @Test
    public void aSkinChosenInItsDialogChangesThePreviewAndTheBoard() {
        openSettings();
        app.click(R.id.fields_skin_setting);
        AppDriver.confirm(R.id.red_field);
        app.click(R.id.figures_skin_setting);
        AppDriver.confirm(R.id.glass_pieces);
        ImageView fields = app.activity().findViewById(R.id.fields_skin_setting);
        ImageView pieces = app.activity().findViewById(R.id.figures_skin_setting);
        // Both previews now show the chosen resources.
        assertEquals(R.drawable.red, shadowOf(fields.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.glass, shadowOf(pieces.getDrawable()).getCreatedFromResId());
        app.back();
        // On the board, the empty dark square (1,4) and the black man on (1,0) are drawn in the
        // new skins.
        assertEquals(0xFFA02828, app.pixel(1, 4));
        assertEquals(0xFF0288D1, app.pixel(1, 0));
    }

    @Test
    public void aSkinDialogDeliversTheChoiceAfterARotation() {
        openSettings();
        app.click(R.id.fields_skin_setting);
        // The dialog is open while the activity is recreated; the confirm that follows must still
        // reach Game's settings.
        rotate();
        AppDriver.confirm(R.id.blue_field);
        app.click(R.id.figures_skin_setting);
        rotate();
        AppDriver.confirm(R.id.glass_pieces);
        assertEquals(2, app.game().getSettings().fieldsSkin);
        assertEquals(2, app.game().getSettings().figuresSkin);
    }

    /**
     * A rotation creates the activity, its fragments and their dialogs again.
     */
    private void rotate() {
        app.controller.recreate();
        AppDriver.idle();
    }

    @Test
    public void theLevelSetsTheSearchDepthAndTime() {
        openSettings();
        // Position 3 of the level spinner takes effect at once, with no new game: search depth 6
        // and a player time of 30.
        app.select(R.id.level_setting, 3);
        NegaScoutSearcher searcher = (NegaScoutSearcher) AppDriver.field(app.game(), "searcher");
        Player player = (Player) AppDriver.field(app.game(), "player");
        assertEquals(6, searcher.depth);
        assertEquals(30, player.timeForMove);
    }

    @Test
    public void aGameKindAppliesAtTheNextNewGameAndKind3IsPlayedOn10x10() throws InterruptedException {
        openSettings();
        app.select(R.id.game_kind_settings, 3);
        app.back();
        // Still the 8x8 board right after the kind is picked; only the new game switches to the
        // 10x10 board and its piece counts.
        assertEquals(Types.BOARD_SIZE, app.engine().getBoardSize());
        app.newGame(1);
        assertEquals(Types.INTER_BOARD_SIZE, app.engine().getBoardSize());
        assertEquals(Types.INTER_CHECKERS_COUNT, app.engine().getWhiteFigures().size());
        assertEquals(Types.INTER_CHECKERS_COUNT, app.engine().getBlackFigures().size());
        // On 10x10 the first step (1,6) to (0,5) reads 31-25.
        app.move(1, 6, 0, 5);
        AppDriver.waitForComputer();
        assertTrue(app.gameText(), app.gameText().matches("1\\. 31-25 \\d+-\\d+\n"));
    }

    @Test
    public void aLanguageChosenRecreatesTheActivityInItAndStaysAfterARestart() {
        openSettings();
        // Position 1 switches to French: the activity, settings screen included, is recreated in
        // that language.
        app.select(R.id.lang_setting, 1);
        assertEquals("Nouvelle partie", app.activity().getString(R.string.new_game));
        assertEquals("Sons", ((CheckBox) app.activity().findViewById(R.id.sounds_setting)).getText().toString());
        assertEquals("fr", app.activity().getCurrentLocale());
        // A fresh activity reads the stored language and shows its French title.
        AppDriver restarted = new AppDriver();
        assertEquals("Dames brésiliennes", restarted.activity().getTitle().toString());
    }
}
