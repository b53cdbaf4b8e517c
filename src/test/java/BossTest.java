/*
 * Boots the game into stage play and steps frames by hand to check the boss fight. The tests cover
 * the boss loader starting exactly at the stage length, damage only in the boss's active state,
 * row changes, the final burst and fly-out, the shot level carrying into stage two, and completion
 * after the last stage. The helpers keep the craft out of harm by resetting its hit cooldown
 * before every frame. Each of their waits has a frame limit, so a stuck state fails an assertion
 * instead of hanging.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BossTest {

    /** Frames with the craft kept out of harm's way (the grace it has after each restart). */
    static void safeFrames(FlyMeCanvas game, int n) {
        for (int i = 0; i < n; i++) {
            // Setting the cooldown before every update keeps enemy fire from costing lives, shot
            // levels or the stage.
            game.player.hitCooldown = 80;
            game.update();
        }
    }

    /** Plays stage frames up to the stage length and waits for the boss's loader thread. */
    static Enemy reachBoss(FlyMeCanvas game) throws InterruptedException {
        // The loader starts on the frame where stageFrame reaches the length; join waits until its
        // thread has set up the boss.
        safeFrames(game, (int) game.stageData.length);
        game.loader.join();
        return game.boss;
    }

    static void untilState(FlyMeCanvas game, byte state) {
        // At most 400 frames; the assertion then reports a boss that never reached the state.
        for (int i = 0; i < 400 && game.boss.state != state; i++) {
            safeFrames(game, 1);
        }
        assertEquals(state, game.boss.state);
    }

    /** Takes the boss's current row down and plays on until it is set up again or finished. */
    static void beatRow(FlyMeCanvas game) {
        Enemy boss = game.boss;
        untilState(game, Enemy.STATE_ACTIVE);
        // All remaining hit points in one call, so the row falls at once.
        boss.applyDamage(boss.hitPoints);
        untilState(game, Enemy.STATE_DONE);
        // At most 60 frames, stopping early when the boss moves to its next row or finishes.
        for (int i = 0; i < 60 && boss.state == Enemy.STATE_DONE && !boss.finished; i++) {
            safeFrames(game, 1);
        }
    }

    static void flyOut(FlyMeCanvas game) {
        int stage = game.stageNumber;
        // At most 200 frames, ending as soon as the next stage has loaded.
        for (int i = 0; i < 200 && game.stageNumber == stage; i++) {
            safeFrames(game, 1);
        }
    }

    @Test
    public void theBossLoadsAtTheStageLength() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        // One frame short of the length, no loader exists yet; the next frame creates it.
        safeFrames(game, (int) game.stageData.length - 1);
        assertNull(game.loader);
        safeFrames(game, 1);
        game.loader.join();
        assertTrue(game.bossReady);
        assertEquals(2, game.bossData.rowCount);
        assertTrue(game.boss.target.active);
        safeFrames(game, 1);
        // Paints a boss frame to check that drawing does not fail.
        game.paint(Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void theBossTakesDamageOnlyWhileActive() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        Enemy boss = reachBoss(game);
        assertEquals(Enemy.STATE_IDLE, boss.state);
        Vec2 at = boss.mover.position;
        // A still bullet placed 10 pixels below the boss's position. While the boss is idle the
        // shot is stopped, yet the hit points do not change.
        Chaser shot = game.spawnBullet(game.player.mainShot, (short) at.x.intPart(), (short) (at.y.intPart() + 10), (short) 0, new FixedPoint(), new FixedPoint());
        game.update();
        assertFalse(shot.moving);
        assertEquals(boss.maxHitPoints, boss.hitPoints);
        untilState(game, Enemy.STATE_ACTIVE);
        at = boss.mover.position;
        game.spawnBullet(game.player.mainShot, (short) at.x.intPart(), (short) (at.y.intPart() + 10), (short) 0, new FixedPoint(), new FixedPoint());
        game.update();
        // At least one main shot's damage has been taken; further hits in the same frame only
        // lower it more.
        assertTrue(boss.hitPoints <= boss.maxHitPoints - game.player.mainShot.header[0]);
    }

    @Test
    public void theBossChangesRows() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        Enemy boss = reachBoss(game);
        beatRow(game);
        assertEquals(1, boss.unitIndex);
        assertEquals(Enemy.STATE_IDLE, boss.state);
        assertEquals(boss.maxHitPoints, boss.hitPoints);
        assertFalse(boss.finished);
    }

    @Test
    public void theLastRowBurstsOnceAndTheCraftFliesOut() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        Enemy boss = reachBoss(game);
        beatRow(game);
        int score = game.score;
        beatRow(game);
        assertTrue(boss.finished);
        // The burst adds maxHitPoints times the row count, here 2, on top of any other points.
        assertTrue(game.score >= score + boss.maxHitPoints * 2);
        assertEquals(Boss.STATE_LEAVING, game.player.phase);
        short cooldown = boss.cooldown;
        int y = game.player.posY.intPart();
        safeFrames(game, 10);
        // An unchanged cooldown shows that the finished boss is no longer updated.
        assertEquals(cooldown, boss.cooldown);
        assertTrue(game.player.posY.intPart() < y);
    }

    @Test
    public void stageTwoStartsWithTheShotLevelKept() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        game.player.upgrade((byte) 1);
        byte lives = game.player.lives;
        reachBoss(game);
        beatRow(game);
        beatRow(game);
        flyOut(game);
        assertEquals(1, game.stageNumber);
        // upgrade(1) raised the level that the test reads from levels[2], and it survives the move
        // to stage two.
        assertEquals(1, game.player.levels[2]);
        assertEquals(lives, game.player.lives);
        assertEquals(Boss.STATE_RISING, game.player.phase);
        assertFalse(game.bossReady);
        assertEquals(FlyMeCanvas.STATE_PLAY, game.state);
    }

    @Test
    public void theGameIsCompleteAfterStageTwo() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        reachBoss(game);
        beatRow(game);
        beatRow(game);
        flyOut(game);
        reachBoss(game);
        // Stage two's boss has a single row, so one beatRow finishes it.
        assertEquals(1, game.bossData.rowCount);
        beatRow(game);
        flyOut(game);
        assertEquals(FlyMeCanvas.STATE_OVER, game.state);
        assertTrue(game.complete);
    }
}
