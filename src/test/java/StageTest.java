/*
 * Plays a stage by calling FlyMeCanvas.update frame by frame, directly or through Host, and
 * inspects the game's pools of actors, bullets, particles and items. The static helpers find an
 * active actor by sprite, count enemy bullets in flight, run frames until the craft can be hit,
 * and spawn and then kill a target. Several tests write fields directly, such as a position, a
 * sprite header or Actor.graceTimer, to set up one case before the code under test runs. The file
 * readers are also checked against a stream that returns one byte per read.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StageTest {

    /**
     * Matches the sprite by reference, returns the first active match in pool order, and returns
     * null if none is found.
     */
    static Actor find(FlyMeCanvas game, ImagePair type) {
        for (int i = 0; i < game.actors.length; i++) {
            if (game.actors[i].active && game.actors[i].sprite == type) {
                return game.actors[i];
            }
        }
        return null;
    }

    static int enemyBullets(FlyMeCanvas game) {
        int n = 0;
        for (int i = 0; i < game.bullets.length; i++) {
            // Counts only bullets in flight that the player did not fire.
            if (game.bullets[i].moving && !game.bullets[i].fromPlayer) {
                n++;
            }
        }
        return n;
    }

    /** Frames until the craft has risen into place and takes hits (STATE_FLYING). */
    static void risen(FlyMeCanvas game) {
        // The loop is capped at 200 frames, so a craft that never becomes hittable fails the
        // assert instead of looping forever.
        for (int i = 0; i < 200 && !game.player.canBeHit(); i++) {
            game.update();
        }
        assertTrue(game.player.canBeHit());
    }

    @Test
    public void theChosenCraftFliesTheStage() throws InterruptedException {
        FlyMeCanvas game = Host.play(1);
        assertEquals(FlyMeCanvas.STATE_PLAY, game.state);
        assertSame(game.crafts[1], game.player.level);
        assertEquals(1, game.player.playerId());
        risen(game);
        // Paints onto an off-screen 240x320 image only to show that drawing a running stage does
        // not throw.
        game.paint(Image.createImage(240, 320).getGraphics());
    }

    /** A resource stream that hands over one byte a read, as a stream from a JAR may do. */
    static InputStream oneByteAtATime(String name) {
        // Only the bulk read is capped at one byte, so a loader that expects one read to fill its
        // buffer gets different data than it would from the plain stream.
        return new FilterInputStream(StageTest.class.getResourceAsStream(name)) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
    }

    @Test
    public void stageCraftAndBossFilesReadTheSameFromAStreamOfShortReads() throws Exception {
        FlyMeCanvas game = Host.play(0);
        MapHeader stage = new MapHeader();
        stage.load(oneByteAtATime("/m1.m"));
        // The game's own copy of the stage, loaded normally, is the expected value for each part
        // read from the trickled stream.
        assertArrayEquals(game.stageData.segments, stage.segments);
        assertArrayEquals(game.stageData.enemyTypes[2].header, stage.enemyTypes[2].header);
        assertArrayEquals(game.stageData.waves, stage.waves);
        assertArrayEquals(game.stageData.particleTypes[1].data, stage.particleTypes[1].data);
        assertArrayEquals(game.stageData.bulletTypes[4].header, stage.bulletTypes[4].header);
        StageData craft = new StageData();
        craft.readRepeated(oneByteAtATime(FlyMeCanvas.CRAFT_FILE), (short) 2);
        assertArrayEquals(game.crafts[2].header, craft.header);
        assertEquals(game.crafts[2].frames[47].value, craft.frames[47].value);
        LevelData boss = new LevelData();
        // The game holds no boss data to compare with, so the boss file is loaded twice, once
        // normally and once trickled.
        boss.load(StageTest.class.getResourceAsStream("/b1.b"));
        LevelData trickled = new LevelData();
        trickled.load(oneByteAtATime("/b1.b"));
        assertArrayEquals(boss.rowTable[1], trickled.rowTable[1]);
    }

    @Test
    public void theMapBringsGroundEnemiesThatMoveWithIt() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        ImagePair ground = game.stageData.enemyTypes[game.stageData.groundEnemyType];
        Actor a = null;
        for (int i = 0; i < 200 && a == null; i++) {
            game.update();
            a = find(game, ground);
        }
        assertNotNull(a);
        // The x position is a multiple of 16 and y starts at 1, then rises by 1 after one more
        // frame, so the enemy moves with the map.
        assertEquals(0, a.motion.position.x.intPart() % 16);
        assertEquals(1, a.motion.position.y.intPart());
        game.update();
        assertEquals(2, a.motion.position.y.intPart());
    }

    @Test
    public void aWaveEnemyRunsItsScript() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        // No type 0 wave enemy exists after 39 frames, and one appears on the 40th at (30, -14).
        // Ten frames later y is 6, a move of 20 pixels, or 2 per frame.
        Host.frames(game, 39);
        assertEquals(null, find(game, game.stageData.enemyTypes[0]));
        game.update();
        Actor a = find(game, game.stageData.enemyTypes[0]);
        assertEquals(30, a.motion.position.x.intPart());
        assertEquals(-14, a.motion.position.y.intPart());
        Host.frames(game, 10);
        assertEquals(6, a.motion.position.y.intPart());
    }

    @Test
    public void enemiesHoldFireThroughTheGracePeriod() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        int fired = 0;
        // No enemy bullet may appear in frames 1 to 139, and at least one must appear within the
        // next 200 frames.
        for (int i = 1; i < 140; i++) {
            game.update();
            fired += enemyBullets(game);
        }
        assertEquals(0, fired);
        for (int i = 0; i < 200 && fired == 0; i++) {
            game.update();
            fired += enemyBullets(game);
        }
        assertTrue(fired > 0);
    }

    /** A target that stands still in the craft's line of fire. */
    static Actor target(FlyMeCanvas game, boolean carries) {
        // Places a type 0 enemy at the craft's x and at y 120, so the craft's fire reaches it; the
        // last argument says whether it carries an item.
        return game.spawnEnemy((short) 0, (short) game.player.posX.intPart(), (short) 120, (short) -2, carries);
    }

    static void kill(FlyMeCanvas game, Actor a) {
        for (int i = 0; i < 40 && a.active; i++) {
            game.update();
        }
        assertFalse(a.active);
    }

    @Test
    public void aKillScoresAndExplodes() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        risen(game);
        int score = game.score;
        Actor a = target(game, false);
        kill(game, a);
        // The score must rise by exactly the hit points of enemy type 0.
        assertEquals(score + ImagePair.HIT_POINTS[0], game.score);
        boolean exploding = false;
        for (int i = 0; i < game.particles.length; i++) {
            // Any unfinished particle that uses particle type 0 counts as the explosion.
            exploding |= !game.particles[i].done && game.particles[i].sprite == game.stageData.particleTypes[0];
        }
        assertTrue(exploding);
    }

    @Test
    public void aCarriedItemIsPickedUp() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        risen(game);
        kill(game, target(game, true));
        FloatingSprite item = null;
        for (int i = 0; i < game.items.length; i++) {
            if (!game.items[i].finished) {
                item = game.items[i];
            }
        }
        assertEquals(0, item.kind);
        int bombs = game.player.bombs;
        // Puts the item at an offset of (-6, +8) from the craft so the next update finds them
        // touching.
        item.position.setXY((short) (game.player.posX.intPart() - 6), (short) (game.player.posY.intPart() + 8));
        game.update();
        assertTrue(item.finished);
        assertEquals(bombs + 1, game.player.bombs);
    }

    @Test
    public void aBombClearsEnemyBullets() throws InterruptedException {
        FlyMeCanvas game = Host.play(2);
        risen(game);
        for (int i = 0; i < 5; i++) {
            // Five still type 3 bullets are placed at y 40, with x from 40 to 160 in steps of 30.
            game.spawnBullet(game.stageData.bulletTypes[3], (short) (40 + i * 30), (short) 40, (short) 0, new FixedPoint(), new FixedPoint());
        }
        int bombs = game.player.bombs;
        // With craft 2, one fire press and one update must spend a bomb, set the bombing phase and
        // leave no enemy bullet in flight.
        Host.keys(game, Constants.KEY_FIRE, 1);
        game.update();
        assertEquals(bombs - 1, game.player.bombs);
        assertEquals(Boss.STATE_BOMBING, game.player.phase);
        assertEquals(0, enemyBullets(game));
    }

    @Test
    public void secondaryShotsFlyUpTheScreen() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        risen(game);
        Chaser shot = null;
        for (int i = 0; i < 60 && shot == null; i++) {
            game.update();
            for (int k = 0; k < game.bullets.length; k++) {
                // A secondary shot is known by its owner being the player's secondaryShot type.
                if (game.bullets[k].moving && game.bullets[k].owner == game.player.secondaryShot) {
                    shot = game.bullets[k];
                }
            }
        }
        // The vertical speed is the negative of header byte 47 of the craft, so the shot climbs.
        assertEquals(-game.player.level.header[47], shot.velocity.y.intPart());
    }

    @Test
    public void aHomingShotTurnsFromHeading15Round16To0() throws InterruptedException {
        FlyMeCanvas game = Host.play(1);
        // A shot spawned with heading 15 must read heading 0 after one update, so heading wraps
        // from 15 to 0.
        Chaser shot = game.spawnBullet(game.player.secondaryShot, (short) 120, (short) 160, (short) 15, new FixedPoint((short) 1), new FixedPoint());
        shot.update();
        assertEquals(0, shot.heading);
    }

    @Test
    public void anEnemyTurnedToTheCraftAboveItAimsUp() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        risen(game);
        Actor a = game.spawnEnemy((short) 0, (short) game.player.posX.intPart(), (short) 300, (short) -2, false);
        a.sprite = new ImagePair();
        // The header is cloned before byte 25 is changed, so the enemy type shared by the stage
        // stays unchanged.
        a.sprite.header = (byte[]) game.stageData.enemyTypes[0].header.clone();
        a.sprite.header[25] = 1;
        a.frameIndex = 6;
        // Clearing the grace timer lets step act on this call.
        Actor.graceTimer = 0;
        a.step();
        assertEquals(6, a.frameIndex);
        // The enemy sits at y 300, below the craft, so aiming at it gives a negative y heading
        // while frameIndex stays 6.
        assertTrue(a.heading.y.value < 0);
    }

    @Test
    public void aStoppedHomingShotFreesItsSlot() throws InterruptedException {
        FlyMeCanvas game = Host.play(1);
        risen(game);
        game.spawnEnemy((short) 1, (short) 40, (short) 60, (short) -2, false);
        Chaser shot = null;
        for (int i = 0; i < 60 && shot == null; i++) {
            game.update();
            for (int k = 0; k < game.player.bullets.length; k++) {
                if (game.player.bullets[k] != null) {
                    shot = game.player.bullets[k];
                }
            }
        }
        assertTrue(shot.fromPlayer && shot.moving);
        // Moving the shot to (-50, -50) takes it off screen; the next update must stop it and
        // remove it from every slot of player.bullets.
        shot.position.setXY((short) -50, (short) -50);
        game.update();
        assertFalse(shot.moving);
        for (int k = 0; k < game.player.bullets.length; k++) {
            assertFalse(game.player.bullets[k] == shot);
        }
    }

    @Test
    public void theCraftIsShotDownToGameOver() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        for (int i = 0; i < 3000 && game.state == FlyMeCanvas.STATE_PLAY; i++) {
            // A type 3 bullet is dropped 10 pixels below the craft each frame, for at most 3000
            // frames, until play ends.
            game.spawnBullet(game.stageData.bulletTypes[3], (short) game.player.posX.intPart(), (short) (game.player.posY.intPart() + 10), (short) 0, new FixedPoint(), new FixedPoint());
            game.update();
        }
        assertEquals(FlyMeCanvas.STATE_OVER, game.state);
        // Lives end at -1, and after 60 more frames the game-over screen gives way to the table.
        assertEquals(-1, game.player.lives);
        game.paint(Image.createImage(240, 320).getGraphics());
        Host.frames(game, 60);
        assertEquals(FlyMeCanvas.STATE_SCORES, game.state);
    }

    @Test
    public void theLeftSoftKeyPausesAndResumes() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        Host.keys(game, Constants.KEY_SOFT_LEFT, 1);
        // The frame counter must stay fixed for 5 frames while paused, then advance by exactly 5
        // after the second press.
        int frame = game.stageFrame;
        Host.frames(game, 5);
        assertEquals(frame, game.stageFrame);
        Host.keys(game, Constants.KEY_SOFT_LEFT, 1);
        Host.frames(game, 5);
        assertEquals(frame + 5, game.stageFrame);
    }

    @Test
    public void heldKeysMoveTheCraftWithinItsGates() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        risen(game);
        game.keyPressed(Constants.KEY_NUM4);
        // Holding 4 for 100 frames pushes the craft left to its limit, where x is half the width
        // of its atlas image; pressing up then changes only y.
        Host.frames(game, 100);
        assertEquals(game.player.level.atlasImage.getWidth() / 2, game.player.posX.intPart());
        game.keyReleased(Constants.KEY_NUM4);
        game.keyPressed(Constants.KEY_UP);
        game.update();
        assertEquals(game.player.level.atlasImage.getWidth() / 2, game.player.posX.intPart());
        assertTrue(game.player.posY.intPart() < 230);
    }

    @Test
    public void aHitTakesHealthAndAShotLevelThenGivesABriefGrace() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        risen(game);
        // One upgrade of kind 1 gives a shot level to lose. Two bullets in a row must cost only 1
        // health, since the first hit starts the grace, and must return levels[2] to 0.
        game.player.upgrade((byte) 1);
        int health = game.player.health;
        for (int i = 0; i < 2; i++) {
            game.spawnBullet(game.stageData.bulletTypes[3], (short) game.player.posX.intPart(), (short) (game.player.posY.intPart() + 10), (short) 0, new FixedPoint(), new FixedPoint());
            game.update();
        }
        assertEquals(health - 1, game.player.health);
        assertEquals(0, game.player.levels[2]);
    }

    @Test
    public void pickupsPastTheirCapsScoreInstead() throws InterruptedException {
        FlyMeCanvas game = Host.play(0);
        int score = game.score;
        // header[14] upgrades of kind 1 leave levels[2] at header[14] - 1, and the last one scores
        // 1000 instead. A bomb pickup beyond getMaxBombs likewise leaves bombs at the cap and adds
        // another 1000.
        for (int i = 0; i < game.player.level.header[14]; i++) {
            game.player.upgrade((byte) 1);
        }
        assertEquals(game.player.level.header[14] - 1, game.player.levels[2]);
        assertEquals(score + 1000, game.score);
        while (game.player.bombs < game.player.getMaxBombs()) {
            game.player.upgrade((byte) 0);
        }
        game.player.upgrade((byte) 0);
        assertEquals(game.player.getMaxBombs(), game.player.bombs);
        assertEquals(score + 2000, game.score);
    }
}
