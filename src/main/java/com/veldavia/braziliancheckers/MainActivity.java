/*
 * Builds the screen and connects the menu and buttons to the game. On creation, any language
 * stored in the preferences is applied before the layout is set, and the board fragment is added
 * only on a fresh start. The menu opens the new-game dialog, a list of saved games read from
 * SQLite, or the settings layered over the hidden board. Every button handler and the two new-game
 * methods only forward to game, so game must be assigned before any of them runs.
 */
package com.veldavia.braziliancheckers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Locale;

/**
 * The app's one screen: the board (MainFragment) with its buttons and menu, and the settings
 * (SettingsFragment) over it.
 */
public class MainActivity extends Activity {
    /**
     * The tag the board fragment is added under, so that it can be found again to hide it when the
     * settings open.
     */
    private static final String MAIN_FRAGMENT = "main";

    public Game game;
    /**
     * Cleared by the settings screen once its language list has taken its first selection.
     */
    public boolean firstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences(Game.APP_PREFERENCES, MODE_PRIVATE);
        // This runs before setContentView and setTitle, so the layout and title load in the stored
        // language; with no stored choice, the device locale stays in use.
        if (preferences.contains("lang"))
            setLocale(preferences.getString("lang", "en"));
        setTitle(R.string.app_name);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after a recreation the fragment manager restores MainFragment
        // itself, and adding it again would put a second board in the container.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(R.id.container, new MainFragment(), MAIN_FRAGMENT).commit();
    }

    /**
     * Gives only the language code, such as "en", without the country.
     */
    public String getCurrentLocale() {
        return getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Resources looked up after this call use lang; text that is already shown is not reloaded
     * here.
     */
    public void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    public void newGameWhite() {
        game.newGameWhite();
    }

    public void newGameBlack() {
        game.newGameBlack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_game:
                new NewGameDialogFragment().show(getFragmentManager(), "newGameDialog");
                return true;
            case R.id.menu_saved_games:
                showSavedGames();
                return true;
            case R.id.menu_settings:
                // MainFragment is hidden, not replaced, so that Back returns to the same board
                // and game.
                getFragmentManager().beginTransaction()
                        .hide(getFragmentManager().findFragmentByTag(MAIN_FRAGMENT))
                        .add(R.id.container, new SettingsFragment())
                        .addToBackStack(null)
                        .commit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the saved games, newest first; the one picked is shown in History mode.
     */
    private void showSavedGames() {
        SQLiteDatabase db = new CheckersDBHelper(this).getReadableDatabase();
        Cursor cursor = db.query(CheckersDBHelper.GAMES_TABLE_NAME, null, null, null, null, null,
                BaseColumns._ID + " DESC");
        // Both arrays are sized by the row count and filled at the cursor's own position, so item
        // i in the dialog and ids[i] come from the same row, newest first.
        final long[] ids = new long[cursor.getCount()];
        String[] items = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            ids[cursor.getPosition()] = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            items[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex(CheckersDBHelper.GAMES_DATE_COLUMN))
                    + "  " + cursor.getString(cursor.getColumnIndex(CheckersDBHelper.GAMES_WHITE_PLAYER_COLUMN))
                    + " - " + cursor.getString(cursor.getColumnIndex(CheckersDBHelper.GAMES_BLACK_PLAYER_COLUMN))
                    + "  " + cursor.getString(cursor.getColumnIndex(CheckersDBHelper.GAMES_RESULT_COLUMN));
        }
        // Cursor and database are closed before the dialog opens; the two arrays hold everything
        // the list and its click handler need.
        cursor.close();
        db.close();
        new AlertDialog.Builder(this)
                .setTitle(R.string.saved_games)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item, so it selects the matching row id
                        // in ids.
                        game.loadGameFromDB(ids[which]);
                    }
                })
                .setNegativeButton(R.string.cancel_button_text, null)
                .show();
    }

    // The board and history buttons of fragment_main name these in android:onClick.

    public void unmakeMove(View view) {
        game.unmakeMove();
    }

    public void rotateBoard(View view) {
        game.rotateBoard();
    }

    public void forceMove(View view) {
        game.forceMove();
    }

    public void draw(View view) {
        game.draw();
    }

    public void resign(View view) {
        game.resign();
    }

    public void firstMove(View view) {
        game.firstMove();
    }

    public void prevMove(View view) {
        game.prevMove();
    }

    public void nextMove(View view) {
        game.nextMove();
    }

    public void lastMove(View view) {
        game.lastMove();
    }
}
