/*
 * Checks the high-score flow after a game ends. Each test starts a game through Host.play and
 * replaces the arrays of the shared ScoreStore table with five known entries, sorted from highest
 * to lowest. It then ends the game with a chosen score through endWith, and, for a score that
 * ranks, types a name through enterName. The table is one shared object, so the @Before step
 * resets it for every test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

public class ScoreTest {
    FlyMeCanvas game;
    ScoreStore.ScoreTable table;

    @Before
    public void defaultTable() throws InterruptedException {
        game = Host.play(0);
        table = ScoreStore.getInstance().getTable();
        // Entries 3 and 4 are the same values the tie and unranked tests lean on: 12000 for "ABC"
        // and 1000 for "Pilot".
        table.scores = new int[] {25000, 16000, 12100, 12000, 1000};
        table.names = new String[] {"ACE", "JET", "SKY", "ABC", "Pilot"};
    }

    /** Ends the game with the given score the way a lost last life does, and lets its screen pass. */
    void endWith(int score) throws InterruptedException {
        game.score = score;
        // game.score is set before gameOver, so the score check sees the chosen value.
        game.gameOver();
        Host.frames(game, 60);
    }

    /**
     * Waits for the name box to be shown, writes the name into it and fires its command as a
     * confirm would. It then expects the canvas back on the table screen.
     */
    void enterName(String name) throws InterruptedException {
        assertTrue(Host.waitFor(game.nameBox));
        ((TextBox) Host.current()).setString(name);
        game.commandAction(null, game.nameBox);
        assertTrue(Host.waitFor(game));
        assertEquals(FlyMeCanvas.STATE_SCORES, game.state);
    }

    @Test
    public void aRankedScoreEntersAtItsRankAndPushesTheLastOut() throws InterruptedException {
        // 13000 falls between 16000 and 12100, so it takes index 2, and "Pilot" with 1000 drops
        // off the end.
        endWith(13000);
        enterName("NEW");
        assertArrayEquals(new int[] {25000, 16000, 13000, 12100, 12000}, table.scores);
        assertArrayEquals(new String[] {"ACE", "JET", "NEW", "SKY", "ABC"}, table.names);
        Host.keys(game, Constants.KEY_FIRE, 1);
        assertEquals(FlyMeCanvas.STATE_MENU, game.state);
    }

    @Test
    public void aTieRanksBelowTheStoredScore() throws InterruptedException {
        // 12000 equals the score stored for "ABC", and the new entry must land below it at index
        // 4.
        endWith(12000);
        enterName("TIE");
        assertEquals("ABC", table.names[3]);
        assertEquals("TIE", table.names[4]);
    }

    @Test
    public void anUnrankedScoreGoesStraightToTheTable() throws InterruptedException {
        // 1000 only ties the last entry, and a tie ranks below it, so there is no rank and no name
        // box.
        endWith(1000);
        assertEquals(FlyMeCanvas.STATE_SCORES, game.state);
        assertSame(game, Host.current());
        assertArrayEquals(new int[] {25000, 16000, 12100, 12000, 1000}, table.scores);
    }

    @Test
    public void aFreshLoadReadsWhatWasSaved() throws InterruptedException {
        endWith(20000);
        enterName("SAVED");
        // Entry 1 is blanked in memory so the asserts can only pass if load reads the saved 20000
        // and "SAVED" back into it.
        table.scores[1] = 0;
        table.names[1] = "";
        assertEquals(1, ScoreStore.getInstance().load());
        assertEquals(20000, table.scores[1]);
        assertEquals("SAVED", table.names[1]);
    }
}
