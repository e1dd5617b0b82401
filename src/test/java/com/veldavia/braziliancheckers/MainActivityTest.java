/*
 * Checks the first screen right after setup: the board view with the engine in the start position,
 * the game text, the nine control buttons and the action bar.
 */
package com.veldavia.braziliancheckers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheBoardTheGameTextAndTheButtons() {
        AppDriver app = new AppDriver();
        // The board view's measured width; AppDriver divides it by board size plus one to find a
        // square.
        assertEquals(320, app.board().getWidth());
        assertArrayEquals(Types.INIT_CHECKERS_POSITION, app.engine().getPosition());
        assertTrue(app.activity().findViewById(R.id.game_text).isShown());
        int[] buttons = {R.id.buttonUnmake, R.id.buttonRotate, R.id.buttonMoveNow, R.id.buttonDraw, R.id.buttonResign,
                R.id.buttonFirst, R.id.buttonPrev, R.id.buttonNext, R.id.buttonLast};
        for (int id : buttons)
            assertTrue(app.activity().findViewById(id).isShown());
        assertTrue(app.activity().getActionBar().isShowing());
    }
}
