package com.veldavia.braziliancheckers;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * Drives MainActivity in Robolectric as a user does: taps on the board, buttons, menu and dialogs.
 */
class AppDriver {
    /**
     * setup() takes the activity through create, start and resume. recreate() on this controller
     * replaces the activity that activity() returns.
     */
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Set by a test whose board is turned: taps then go where the square is drawn.
     */
    boolean rotated;

    AppDriver() {
        // Tasks the activity posted to the main looper while starting run here, so every test
        // begins after them.
        idle();
    }

    static void idle() {
        // This runs only the tasks due now on the main thread. Work on other threads is not waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity activity() {
        return controller.get();
    }

    CheckersGraphBoard board() {
        return activity().findViewById(R.id.board);
    }

    /**
     * The engine board behind the view.
     */
    Board engine() {
        return (Board) field(board(), "board");
    }

    String gameText() {
        return ((TextView) activity().findViewById(R.id.game_text)).getText().toString();
    }

    /**
     * Taps square x, y of the board (y 0 is colour 2's first row).
     */
    void tap(int x, int y) {
        CheckersGraphBoard board = board();
        // The width is split into board size + 1 cells. For example, width 320 and size 8 give a
        // cell of 35.6, so tap(0, 5) lands at 17.8, 195.6.
        int n = engine().getBoardSize() + 1;
        float cell = board.getWidth() / (float) n;
        // On a turned board the cell index is mirrored over all n cells: with n 9, x 0 becomes
        // cell 8.
        float screenX = ((rotated ? n - 1 - x : x) + 0.5f) * cell;
        float screenY = ((rotated ? n - 1 - y : y) + 0.5f) * cell;
        // A single ACTION_DOWN stands for the whole tap; no UP follows.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
        idle();
    }

    void move(int fromX, int fromY, int toX, int toY) {
        tap(fromX, fromY);
        tap(toX, toY);
    }

    void click(int id) {
        activity().findViewById(id).performClick();
        idle();
    }

    void menu(int id) {
        shadowOf(activity()).clickMenuItem(id);
        idle();
    }

    Game game() {
        return activity().game;
    }

    /**
     * Picks an entry of a spinner of the settings screen.
     */
    void select(int spinner, int position) {
        ((Spinner) activity().findViewById(spinner)).setSelection(position);
        // Idle so the spinner's selection listener has run before the test reads the result.
        idle();
    }

    /**
     * Back, as Activity.onBackPressed does it (Robolectric's shadow of it only finishes the
     * activity): the fragment back stack is popped.
     */
    void back() {
        activity().getFragmentManager().popBackStackImmediate();
        idle();
    }

    /**
     * The latest dialog: a click on one of its views, then on its positive button.
     */
    static void confirm(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(id).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Menu New game, then Play with white (color 1) or black.
     */
    void newGame(int color) {
        menu(R.id.menu_new_game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only colour 2 clicks an item (item 1, play with black). Any other colour keeps the item
        // the dialog shows at first.
        if (color == 2)
            shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Waits for the computer's search thread, then lets it make its move.
     */
    static void waitForComputer() throws InterruptedException {
        Thread thread = searchThread();
        // Null means no search is running now. The join gives up after 20 s, and idle then runs
        // what the search left for the main thread.
        if (thread != null)
            thread.join(20000);
        idle();
    }

    /**
     * The computer's search thread while it runs, else null.
     */
    static Thread searchThread() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matched by class name; the first such thread found is returned.
            if (thread.getClass().getName().endsWith("Player$SearchThread"))
                return thread;
        }
        return null;
    }

    /**
     * The colour drawn at the centre of square x, y of an unturned board.
     */
    int pixel(int x, int y) {
        CheckersGraphBoard board = board();
        // This uses the same cell size as tap but without mirroring, so a turned board is read as
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        float cell = board.getWidth() / (float) (engine().getBoardSize() + 1);
        return bitmap.getPixel((int) ((x + 0.5f) * cell), (int) ((y + 0.5f) * cell));
    }

    static Object field(Object target, String name) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test through AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * An 8x8 position from eight rows, y 0 first: '.' empty, w/b a man, W/B a king of colour 1/2.
     */
    static int[][] position(String... rows) {
        // The array is 12x12 and the 8x8 board sits at offset 2 on both axes, so square x, y is
        // position[y + 2][x + 2].
        int[][] position = new int[12][];
        for (int y = 0; y < 12; y++)
            position[y] = Types.EMPTY_CHECKERS_POSITION[y].clone();
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++)
                position[y + 2][x + 2] = new int[] {0, 5, 6, 9, 10}[".wbWB".indexOf(rows[y].charAt(x))];
        }
        return position;
    }
}
