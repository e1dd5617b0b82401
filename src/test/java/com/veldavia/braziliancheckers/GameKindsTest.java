/*
 * Plays one opening round in both the checkers and the Italian kinds through the real activity,
 * switching the kind in the settings between games.
 */
package com.veldavia.braziliancheckers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameKindsTest {
    /**
     * Kinds 2 (checkers) and 4 (Italian): chosen in the settings, a new game, a move by taps and
     * the computer's answer.
     */
    @Test
    public void checkersAndItalianArePlayedAgainstTheComputer() throws InterruptedException {
        AppDriver app = new AppDriver();
        for (int kind : new int[] {2, 4}) {
            app.menu(R.id.menu_settings);
            // The kind's number is used as the spinner position, and the kind takes effect with
            // the new game that follows.
            app.select(R.id.game_kind_settings, kind);
            app.back();
            app.newGame(1);
            // The board's generator class shows which kind's rules are in force.
            assertEquals(kind == 2 ? CheckersGenerator.class : ItalianCheckersGenerator.class, app.board().generator.getClass());
            app.move(0, 5, 1, 4);
            AppDriver.waitForComputer();
            assertEquals(2, app.board().getCountMoves());
            assertTrue(app.gameText(), app.gameText().matches("1\\. 20-17 \\d+-\\d+\n"));
        }
    }
}
