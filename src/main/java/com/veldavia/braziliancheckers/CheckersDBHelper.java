/*
 * Opens the app's SQLite database and, when the file is first created, builds its single games
 * table. Each row has text columns for name, date, both players, the game text and the result,
 * plus an integer kind. The public column-name constants let other code build queries against the
 * same names.
 */
package com.veldavia.braziliancheckers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class CheckersDBHelper extends SQLiteOpenHelper {

    // Константы базы данных
    public static final String DB_NAME = "chess.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade.
     */
    public static final int DB_VERSION = 1;
    public static final String GAMES_TABLE_NAME = "games";
    public static final String GAMES_NAME_COLUMN = "games_name";
    public static final String GAMES_DATE_COLUMN = "games_date";
    public static final String GAMES_WHITE_PLAYER_COLUMN = "games_white_player";
    public static final String GAMES_BLACK_PLAYER_COLUMN = "games_black_player";
    public static final String GAMES_TEXT_COLUMN = "games_text";
    public static final String GAMES_KIND_COLUMN = "games_kind";
    public static final String GAMES_RESULT_COLUMN = "games_result";


    /**
     * Lets the caller choose the file name, cursor factory and version instead of the defaults.
     */
    public CheckersDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public CheckersDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this only when the database file does not exist yet, not on later
     * opens.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Создаем таблицу с играми
        String createGamesTableQuery = "CREATE TABLE " + GAMES_TABLE_NAME
                + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + GAMES_NAME_COLUMN + " TEXT, "
                + GAMES_DATE_COLUMN + " TEXT, "
                + GAMES_WHITE_PLAYER_COLUMN + " TEXT, "
                + GAMES_BLACK_PLAYER_COLUMN + " TEXT, "
                + GAMES_TEXT_COLUMN + " TEXT, "
                + GAMES_KIND_COLUMN + " INTEGER, "
                + GAMES_RESULT_COLUMN + " TEXT);";
        // The key column takes its name from BaseColumns._ID and uses AUTOINCREMENT, so SQLite
        // does not hand out an id again after its row is deleted.
        db.execSQL(createGamesTableQuery);
    }

    /**
     * Empty, so an upgrade neither alters nor drops the table, and an existing table keeps its old
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Метод вызывается при изменении версии базы данных
    }
}
