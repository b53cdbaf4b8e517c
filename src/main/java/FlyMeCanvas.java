/*
 * Runs the game on a Canvas. run() calls update() and repaint about every 50 ms, and update() acts
 * on the current screen state. Key events either change that state or set the player's held
 * directions and bomb request, which the player's own update reads on the next frame. During play,
 * updateStage spawns enemies from the stage's wave table and steps fixed pools of actors, bullets,
 * items and particles. Once the stage length is reached it starts a loader thread for the boss,
 * then resolves collisions. Pool slots are reused through their flags (active, moving, finished,
 * done), and loadStage clears every pool before each stage.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The game: screens, the 20 frames a second loop, input, the pools of enemies, bullets, items and
 * particles, and their collisions.
 */
public class FlyMeCanvas extends Canvas implements Runnable, CommandListener {

    /**
     * Values of state. paint shows menu, scores and select for the first three and draws the stage
     * for anything else, so both play and game over show the stage.
     */
    static final byte STATE_MENU = 0;
    static final byte STATE_SCORES = 1;
    static final byte STATE_SELECT = 2;
    static final byte STATE_PLAY = 3;
    static final byte STATE_OVER = 4;
    /**
     * Entries in cursor order. chooseMenu maps indexes 0 to 3 to start, scores, more games and
     * help, and its default case (index 4) exits, so the array and that switch must stay in step.
     */
    static final String[] MENU = {"\u958b \u59cb \u904a \u6232", "\u9ad8 \u5206 \u699c", "\u66f4 \u591a \u904a \u6232", "\u8aaa \u660e", "\u96e2 \u958b"};
    static final String HELP = "\u65b9\u5411\u9375\u6216 2/4/6/8 \u79fb\u52d5, \u81ea\u52d5\u5c04\u64ca; 5 \u6216\u4e2d\u9375\u653e\u70b8\u5f48; \u5de6\u8edf\u9375\u66ab\u505c\u3002";
    static final String GAME_OVER = "\u904a \u6232 \u7d50 \u675f";
    static final String COMPLETE = "\u5168 \u90e8 \u901a \u95dc";
    static final String PAUSED = "\u66ab \u505c";
    static final String NAME_TITLE = "\u8f38 \u5165 \u59d3 \u540d";
    /**
     * Read three times, once per craft index, each time through a fresh stream.
     */
    static final String CRAFT_FILE = "/p.p";
    /**
     * Target frame time: 50 ms is 20 frames a second, so frame counts convert as 60 frames = 3 s
     * and 140 frames = 7 s.
     */
    static final short FRAME_MS = 50;

    /**
     * Set by the constructor to the canvas just built.
     */
    static FlyMeCanvas instance;
    /**
     * Shared by all spawning code; reseeding it makes runs repeatable.
     */
    static Random random = new Random();
    static int[] attackBox = new int[4];
    static short sizeBase;
    static boolean hintShown;
    static int difficulty;

    /**
     * Counts play frames and is masked to stay non-negative, so it wraps from 32767 to 0.
     */
    short frameCounter;
    int score;
    Boss player;
    MapHeader stageData;
    LevelData bossData;
    int stageNumber;
    Enemy boss;
    boolean bossReady;

    byte state = STATE_MENU;
    byte cursor;
    boolean paused;
    boolean suspended;
    boolean running = true;
    boolean complete;
    short stateTimer;
    /**
     * Frames since the stage loaded; compared with wave times and with stageData.length.
     */
    int stageFrame;
    /**
     * Byte offset of the next unread 8-byte record in stageData.waves.
     */
    short waveOffset;
    /**
     * Alternates 0 and 1 with each dropped item and picks the item's image pair.
     */
    byte itemKind;
    /**
     * Frames left of the edge flash; counted down once per play frame.
     */
    short effectTimer;
    StageLoader loader;
    ScrollGrid grid;
    StageData[] crafts;
    /**
     * Two images per item kind: entries 0 and 1 for kind 0, entries 2 and 3 for kind 1, loaded per
     * stage.
     */
    Image[] itemImages = new Image[4];
    Actor[] actors = new Actor[40];
    /**
     * Used as a ring: nextBullet is where spawnBullet starts its search.
     */
    Chaser[] bullets = new Chaser[160];
    short nextBullet;
    FloatingSprite[] items = new FloatingSprite[8];
    Animator[] particles = new Animator[48];
    BitmapFont font = new BitmapFont();
    TextBox nameBox;
    int[] boxA = new int[4];
    int[] boxB = new int[4];

    /**
     * The pools are filled once here and only reset by flags afterwards, so play allocates no pool
     * objects; the font holds digits only.
     */
    public FlyMeCanvas() {
        instance = this;
        setFullScreenMode(true);
        for (int i = 0; i < actors.length; i++) {
            actors[i] = new Actor();
        }
        for (int i = 0; i < bullets.length; i++) {
            bullets[i] = new Chaser();
        }
        for (int i = 0; i < items.length; i++) {
            items[i] = new FloatingSprite();
        }
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Animator();
        }
        font.setup("0123456789", 6, 9, 0, loadImage("/font.png"));
    }

    /**
     * Pins v into [min, max]: -5 with bounds 2..9 gives 2, and 12 gives 9.
     */
    static short clampShort(short min, short v, short max) {
        if (v < min) {
            return min;
        }
        return v > max ? max : v;
    }

    /**
     * Out-of-range values jump to the opposite end instead of being pinned: 6 with 0..5 gives 0,
     * and -1 gives 5. It is a single step, not a modulo, so 12 also gives 0.
     */
    static short clampShortInverse(short min, short v, short max) {
        if (v < min) {
            return max;
        }
        return v > max ? min : v;
    }

    /**
     * Compares raw fixed-point values and copies the bound into v in place; v is left untouched
     * when it is inside.
     */
    static void clampPosition(FixedPoint min, FixedPoint v, FixedPoint max) {
        if (v.value < min.value) {
            v.set(min);
        } else if (v.value > max.value) {
            v.set(max);
        }
    }

    /**
     * Boxes are {x, y, width, height}. The strict < means boxes that only touch do not count: a
     * box at x 10, width 10, ends at 20, and one starting at x 20 fails 20 < 20.
     */
    static boolean intersects(int[] a, int[] b) {
        return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }

    /**
     * The 22.5 degree bucket whose direction lies closest to v: the one with the largest dot
     * product, taken from FixedPoint's sine table. 0 is +x, 4 down the screen, 8 -x, 12 up.
     */
    static int angleBucket(Vec2 v) {
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int b = 0; b < 16; b++) {
            // Integer division truncates odd steps: bucket 1 gives 22 and bucket 3 gives 67.
            // Angles above 180 are shifted into -180..180, so bucket 9 (202) becomes -158.
            short deg = (short) (b * 45 / 2);
            if (deg > 180) {
                deg -= 360;
            }
            // The long products keep the fixed-point multiply from overflowing int. For (3,3),
            // bucket 2 (45 degrees) gives the largest dot, and ties keep the lower bucket because
            // the test is strict.
            long dot = (long) v.x.value * FixedPoint.cos(deg) + (long) v.y.value * FixedPoint.sin(deg);
            if (dot > bestDot) {
                bestDot = dot;
                best = b;
            }
        }
        return best;
    }

    /**
     * Any failure, including a missing resource, yields null, and callers store that null as is.
     */
    static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Repaints continue while suspended; only update() stops. If a frame overruns 50 ms the loop
     * still sleeps 1 ms so other threads get time.
     */
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            if (!suspended) {
                update();
            }
            repaint();
            serviceRepaints();
            long rest = FRAME_MS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * During play, paused is also set, so after resumeGame the game waits on its pause screen
     * until soft-left is pressed.
     */
    void pauseGame() {
        suspended = true;
        if (state == STATE_PLAY) {
            paused = true;
        }
    }

    void resumeGame() {
        suspended = false;
    }

    void destroyGame() {
        running = false;
    }

    /**
     * One frame of whatever screen is up.
     */
    void update() {
        // The game-over screen counts 60 frames (three seconds) before endGame. In every other
        // non-play state, update does nothing.
        if (state == STATE_OVER) {
            if (--stateTimer <= 0) {
                endGame();
            }
        } else if (state == STATE_PLAY && !paused) {
            updateStage();
        }
    }

    protected void keyPressed(int key) {
        switch (state) {
            case STATE_MENU:
                if (key == Constants.KEY_UP || key == Constants.KEY_NUM2) {
                    // Adding length - 1 before the modulo avoids a negative result, so up from
                    // entry 0 wraps to entry 4.
                    cursor = (byte) ((cursor + MENU.length - 1) % MENU.length);
                } else if (key == Constants.KEY_DOWN || key == Constants.KEY_NUM8) {
                    cursor = (byte) ((cursor + 1) % MENU.length);
                } else if (key == Constants.KEY_FIRE || key == Constants.KEY_NUM5) {
                    chooseMenu();
                }
                break;
            case STATE_SCORES:
                state = STATE_MENU;
                break;
            case STATE_SELECT:
                if (key == Constants.KEY_LEFT || key == Constants.KEY_NUM4) {
                    // Three crafts: adding 2 modulo 3 moves one step left, wrapping 0 to 2.
                    cursor = (byte) ((cursor + 2) % 3);
                } else if (key == Constants.KEY_RIGHT || key == Constants.KEY_NUM6) {
                    cursor = (byte) ((cursor + 1) % 3);
                } else if (key == Constants.KEY_FIRE || key == Constants.KEY_NUM5) {
                    startGame(crafts[cursor]);
                }
                break;
            case STATE_PLAY:
                // While paused, only soft-left is handled here. keyReleased still clears held
                // directions, so keys released during the pause do not stay held.
                if (key == Constants.KEY_SOFT_LEFT) {
                    paused = !paused;
                } else if (!paused) {
                    if (key == Constants.KEY_FIRE || key == Constants.KEY_NUM5) {
                        // The bomb request is only a flag; the player consumes it on its next
                        // update. The same key then falls into setDirection, which ignores it.
                        player.bombRequested = true;
                    }
                    setDirection(key, true);
                }
                break;
        }
    }

    protected void keyReleased(int key) {
        if (state == STATE_PLAY) {
            setDirection(key, false);
        }
    }

    /**
     * heldDirections indexes are 0 up, 1 down, 2 left, 3 right; both press and release pass
     * through here.
     */
    private void setDirection(int key, boolean held) {
        if (key == Constants.KEY_UP || key == Constants.KEY_NUM2) {
            player.heldDirections[0] = held;
        } else if (key == Constants.KEY_DOWN || key == Constants.KEY_NUM8) {
            player.heldDirections[1] = held;
        } else if (key == Constants.KEY_LEFT || key == Constants.KEY_NUM4) {
            player.heldDirections[2] = held;
        } else if (key == Constants.KEY_RIGHT || key == Constants.KEY_NUM6) {
            player.heldDirections[3] = held;
        }
    }

    private void chooseMenu() {
        switch (cursor) {
            case 0:
                // Crafts are read again each time start is chosen. On a read error the menu stays
                // up and crafts may be left partly filled.
                crafts = new StageData[3];
                try {
                    for (short i = 0; i < 3; i++) {
                        crafts[i] = new StageData();
                        crafts[i].readRepeated(getClass().getResourceAsStream(CRAFT_FILE), i);
                        crafts[i].loadImages();
                    }
                } catch (IOException e) {
                    return;
                }
                cursor = 0;
                state = STATE_SELECT;
                break;
            case 1:
                state = STATE_SCORES;
                break;
            case 2:
                FlyMeMidlet.openWapSite();
                break;
            case 3:
                FlyMeMidlet.instance.showAlert(HELP, this);
                break;
            default:
                // Any cursor value not matched above exits the application.
                FlyMeMidlet.instance.destroyApp(true);
                FlyMeMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Stage 0 is loaded before the player is built with the chosen craft, and paused is cleared so
     * a pause left from the last game does not carry over.
     */
    private void startGame(StageData craft) {
        score = 0;
        stageNumber = 0;
        complete = false;
        loadStage();
        player = new Boss();
        player.start(craft);
        paused = false;
        state = STATE_PLAY;
    }

    /**
     * Loads stage file m(stageNumber + 1).m and its map; false when there is no such stage.
     */
    private boolean loadStage() {
        // Stage files are m1.m, m2.m and so on. A missing resource gives null, which updateStage
        // treats as the end of the game with every stage cleared.
        InputStream in = getClass().getResourceAsStream("/m" + (stageNumber + 1) + ".m");
        if (in == null) {
            return false;
        }
        MapHeader header = new MapHeader();
        try {
            header.load(in);
        } catch (IOException e) {
        }
        stageData = header;
        grid = new ScrollGrid();
        grid.load(getClass().getResourceAsStream(header.mapName), header.segments, header.groundEnemyType, header.spawnCells);
        grid.tileImage = loadImage(header.tilesName);
        grid.setOffset((short) 320);
        grid.scrollSpeed = 1;
        itemImages[0] = loadImage(header.bombItemNameA);
        itemImages[1] = loadImage(header.bombItemNameB);
        itemImages[2] = loadImage(header.shotItemNameA);
        itemImages[3] = loadImage(header.shotItemNameB);
        // Every pool slot is freed, so nothing from the previous stage is updated or drawn.
        for (int i = 0; i < actors.length; i++) {
            actors[i].active = false;
        }
        for (int i = 0; i < bullets.length; i++) {
            bullets[i].moving = false;
        }
        for (int i = 0; i < items.length; i++) {
            items[i].finished = true;
        }
        for (int i = 0; i < particles.length; i++) {
            particles[i].done = true;
        }
        // Clearing loader lets updateStage start a new boss loader for this stage.
        bossReady = false;
        boss = null;
        bossData = null;
        loader = null;
        stageFrame = 0;
        waveOffset = 0;
        // 140 frames, seven seconds at 20 frames a second, counted down in updateStage.
        Actor.graceTimer = 140;
        return true;
    }

    private void updateStage() {
        frameCounter = (short) ((frameCounter + 1) & Short.MAX_VALUE);
        ++stageFrame;
        if (Actor.graceTimer > 0) {
            --Actor.graceTimer;
        }
        if (effectTimer > 0) {
            --effectTimer;
        }
        grid.tick();
        byte[] waves = stageData.waves;
        // Each 8-byte record holds a big-endian spawn frame (bytes 0-1), enemy type (2),
        // big-endian x (3-4), y (5), routine (6) and an item flag (7, true only when it equals 1).
        // All records due by stageFrame spawn in the same frame, so the table must be sorted by
        // frame.
        while (waveOffset <= stageData.dataSize() && (short) ((waves[waveOffset] << 8) | (waves[waveOffset + 1] & 255)) <= stageFrame) {
            short x = (short) ((waves[waveOffset + 3] << 8) | (waves[waveOffset + 4] & 255));
            spawnEnemy(waves[waveOffset + 2], x, waves[waveOffset + 5], waves[waveOffset + 6], waves[waveOffset + 7] == 1);
            waveOffset += 8;
        }
        // Everything moves before collide() runs, so hits are tested against this frame's
        // positions.
        player.update();
        for (int i = 0; i < actors.length; i++) {
            if (actors[i].active) {
                actors[i].step();
            }
        }
        // The boss is touched only after bossReady is set. A non-null loader stops a second loader
        // from starting while the first is still running.
        if (bossReady) {
            if (!boss.finished) {
                boss.update();
            }
        } else if (loader == null && stageFrame >= stageData.length) {
            loader = new StageLoader(this);
            loader.start();
        }
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i].moving) {
                bullets[i].update();
            }
        }
        for (int i = 0; i < items.length; i++) {
            if (!items[i].finished) {
                items[i].update();
            }
        }
        for (int i = 0; i < particles.length; i++) {
            if (!particles[i].done) {
                particles[i].advance();
            }
        }
        collide();
        // The stage ends once the leaving craft has flown wholly above the top edge, its y below
        // minus its own image height. The next stage then loads, or the game ends as complete.
        if (player.phase == Boss.STATE_LEAVING && player.posY.intPart() < -player.level.atlasImage.getHeight()) {
            ++stageNumber;
            if (loadStage()) {
                player.restart(false);
            } else {
                complete = true;
                gameOver();
            }
        }
    }

    private boolean bossFighting() {
        return bossReady && !boss.finished;
    }

    /**
     * Player bullets are tested against actors and then the boss, the bomb box against actors,
     * enemy bullets and the boss, enemy bullets and the beam against the player, and finally items
     * against the player. boxA and boxB are shared scratch boxes, refilled before each use.
     */
    private void collide() {
        for (int i = 0; i < bullets.length; i++) {
            Chaser c = bullets[i];
            if (!c.moving || !c.fromPlayer) {
                continue;
            }
            c.getBounds(boxA);
            // The c.moving condition ends the scan at the first hit, so one bullet damages at most
            // one actor.
            for (int j = 0; j < actors.length && c.moving; j++) {
                if (actors[j].active) {
                    actors[j].bounds(boxB);
                    if (intersects(boxA, boxB)) {
                        actors[j].damage((short) c.owner.header[0]);
                        c.stop();
                    }
                }
            }
            // A bullet already stopped by an actor cannot also hit the boss.
            if (c.moving && bossFighting() && bossData.layerA.collides(boxA, boxB)) {
                boss.applyDamage((short) c.owner.header[0]);
                c.stop();
            }
        }
        // Bomb damage is read from entry 109 of the craft's header; the bomb clears enemy bullets
        // but never player bullets.
        if (player.fillBombBox(boxA)) {
            short power = (short) player.level.header[109];
            for (int j = 0; j < actors.length; j++) {
                if (actors[j].active) {
                    actors[j].bounds(boxB);
                    if (intersects(boxA, boxB)) {
                        actors[j].damage(power);
                    }
                }
            }
            for (int i = 0; i < bullets.length; i++) {
                if (bullets[i].moving && !bullets[i].fromPlayer) {
                    bullets[i].getBounds(boxB);
                    if (intersects(boxA, boxB)) {
                        bullets[i].stop();
                    }
                }
            }
            if (bossFighting() && bossData.layerA.collides(boxA, boxB)) {
                boss.applyDamage(power);
            }
        }
        // This overwrites the bomb box in boxA; later tests use the player's hit box.
        player.fillHitBox(boxA);
        // canBeHit is checked again on every pass, so once a hit makes it false, the rest of the
        // bullets are skipped this frame.
        for (int i = 0; i < bullets.length && player.canBeHit(); i++) {
            Chaser c = bullets[i];
            if (c.moving && !c.fromPlayer) {
                c.getBounds(boxB);
                if (intersects(boxA, boxB)) {
                    c.stop();
                    hitPlayer((short) c.owner.header[0]);
                }
            }
        }
        if (player.canBeHit() && bossFighting() && boss.isBeaming() && bossData.layerB.collides(boxA, boxB)) {
            hitPlayer((short) 1);
        }
        for (int i = 0; i < items.length; i++) {
            // Items are collected only while the player has health.
            if (!items[i].finished && player.health > 0) {
                items[i].getBounds(boxB);
                if (intersects(boxA, boxB)) {
                    items[i].finished = true;
                    player.upgrade(items[i].kind);
                }
            }
        }
    }

    /**
     * Every hit, whether from a bullet or the beam, also costs a shot level.
     */
    private void hitPlayer(short damage) {
        player.damage(damage);
        player.loseShotLevel();
    }

    /**
     * Takes the first inactive actor. With all 40 in use it returns null and the wave record is
     * lost.
     */
    Actor spawnEnemy(short type, short x, short y, short routine, boolean flag) {
        for (int i = 0; i < actors.length; i++) {
            Actor a = actors[i];
            if (!a.active) {
                a.init(stageData.enemyTypes[type], routine);
                a.motion.position.setXY(x, y);
                a.carriesItem = flag;
                return a;
            }
        }
        return null;
    }

    /**
     * Takes the next free bullet; with none free, the oldest slot is stopped and reused.
     */
    Chaser spawnBullet(ImageResource res, short x, short y, short frame, FixedPoint vx, FixedPoint vy) {
        // Example: with nextBullet 5, slot 5 moving and slot 6 free, slot 6 is used and nextBullet
        // becomes 7. When all 160 are moving, slot stays at nextBullet, the next slot in the
        // rotation.
        short slot = nextBullet;
        for (int i = 0; i < bullets.length; i++) {
            short n = (short) ((nextBullet + i) % bullets.length);
            if (!bullets[n].moving) {
                slot = n;
                break;
            }
        }
        nextBullet = (short) ((slot + 1) % bullets.length);
        Chaser c = bullets[slot];
        if (c.moving) {
            c.stop();
        }
        c.owner = res;
        // Decided by identity with the player's two shot resources. collide uses it to pick
        // targets, and paintStage uses it to pick the anchor.
        c.fromPlayer = res == player.mainShot || res == player.secondaryShot;
        c.position.setXY(x, y);
        c.velocity.set(vx, vy);
        c.heading = (byte) frame;
        c.target = null;
        c.searching = false;
        c.timer = 0;
        c.steering.value = 0;
        c.moving = true;
        return c;
    }

    /**
     * Takes the first finished slot; with all 48 busy, the particle is silently dropped.
     */
    void spawnParticle(byte type, short x, short y) {
        for (int i = 0; i < particles.length; i++) {
            Animator a = particles[i];
            if (a.done) {
                a.setSprite(stageData.particleTypes[type]);
                a.originX = x;
                a.originY = y;
                return;
            }
        }
    }

    /**
     * Index actors.length, one past the pool, stands for the boss target during a boss fight.
     * Distance is Chebyshev distance from the player's integer position, and ties keep the earlier
     * actor.
     */
    Actor findNearestEnemy() {
        Actor nearest = null;
        int best = Integer.MAX_VALUE;
        short px = (short) player.posX.intPart();
        short py = (short) player.posY.intPart();
        for (int i = 0; i <= actors.length; i++) {
            Actor a = i < actors.length ? actors[i] : (bossFighting() ? boss.target : null);
            if (a != null && a.active) {
                int d = a.motion.position.chebyshevDistance(px, py);
                if (d < best) {
                    best = d;
                    nearest = a;
                }
            }
        }
        return nearest;
    }

    void onEnemyDestroyed(Actor actor) {
        // Points come from a table indexed by entry 3 of the enemy sprite's header.
        score += ImagePair.HIT_POINTS[actor.sprite.header[3]];
        short x = (short) actor.motion.position.x.intPart();
        short y = (short) actor.motion.position.y.intPart();
        spawnParticle((byte) 0, x, y);
        if (actor.carriesItem) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].finished) {
                    // itemKind * 2 selects the image pair, and the flip afterwards makes drops
                    // alternate between the two kinds.
                    items[i].start(x, y, itemKind, itemImages[itemKind * 2], itemImages[itemKind * 2 + 1]);
                    items[i].centerAt(x, y);
                    itemKind = (byte) (1 - itemKind);
                    break;
                }
            }
        }
    }

    void playerShotDown() {
        spawnParticle((byte) 0, (short) player.posX.intPart(), player.getCenterY());
    }

    /**
     * The game is over (or complete): its screen stays up for three seconds, then the high-score
     * flow follows.
     */
    void gameOver() {
        // 60 frames at 20 a second is the three seconds before endGame.
        state = STATE_OVER;
        stateTimer = 60;
    }

    /**
     * The target Actor is kept outside the pool and placed at the boss's position, so
     * findNearestEnemy can return it.
     */
    void startBossIntro() {
        Actor target = new Actor();
        target.motion.position.set(boss.mover.position);
        target.active = true;
        boss.target = target;
    }

    void triggerBurst() {
        Vec2 at = boss.mover.position;
        for (int i = 0; i < 12; i++) {
            // nextInt() % 40 keeps the sign, so each particle lands within 39 pixels either side
            // of the boss on both axes.
            spawnParticle((byte) 0, (short) (at.x.intPart() + random.nextInt() % 40), (short) (at.y.intPart() + random.nextInt() % 40));
        }
        // The score bonus is the boss's maxHitPoints times its row count, e.g. 2 rows give twice
        // maxHitPoints.
        score += boss.maxHitPoints * bossData.rowCount;
        player.beginFlyOut();
    }

    /**
     * Both kinds flash the screen's edge, for ten frames per unit of value.
     */
    void showEffect(int kind, int value) {
        // kind does not change the result here. A value of 3 gives 30 frames, and paintStage draws
        // the border on even counts only, so it blinks.
        effectTimer = (short) (value * 10);
    }

    /**
     * findRank returns -1 when the score does not reach the table. Otherwise a name box of up to 8
     * characters replaces the canvas, and the scores screen is already set for when the canvas
     * returns.
     */
    private void endGame() {
        ScoreStore.ScoreTable table = ScoreStore.getInstance().getTable();
        state = STATE_SCORES;
        if (table.findRank(score) != -1) {
            nameBox = new TextBox(NAME_TITLE, "", 8, TextField.ANY);
            nameBox.addCommand(new Command("OK", Command.OK, 1));
            nameBox.setCommandListener(this);
            Display.getDisplay(FlyMeMidlet.instance).setCurrent(nameBox);
        }
    }

    /**
     * Only the OK command is added to the name box, so any command here inserts the name with the
     * score and brings the canvas back.
     */
    public void commandAction(Command c, Displayable d) {
        ScoreStore.getInstance().getTable().insertScore(nameBox.getString(), score);
        Display.getDisplay(FlyMeMidlet.instance).setCurrent(this);
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        if (state == STATE_MENU) {
            for (int i = 0; i < MENU.length; i++) {
                g.drawString((i == cursor ? "> " : "") + MENU[i], 120, 100 + i * 30, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (state == STATE_SCORES) {
            ScoreStore.ScoreTable table = ScoreStore.getInstance().getTable();
            g.drawString(MENU[1], 120, 40, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < table.scores.length; i++) {
                g.drawString((i + 1) + ". " + table.names[i], 30, 90 + i * 30, Graphics.TOP | Graphics.LEFT);
                g.drawString(String.valueOf(table.scores[i]), 210, 90 + i * 30, Graphics.TOP | Graphics.RIGHT);
            }
        } else if (state == STATE_SELECT) {
            g.drawString(Constants2.SELECT_CRAFT_TITLE, 120, 40, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < crafts.length; i++) {
                g.drawImage(crafts[i].atlasImage, 60 + i * 60, 160, Graphics.VCENTER | Graphics.HCENTER);
            }
            // Craft images are centred at x 60, 120 and 180, so a 40-wide box starting at 40 +
            // cursor * 60 frames the chosen one.
            g.drawRect(40 + cursor * 60, 130, 40, 60);
        } else {
            paintStage(g);
        }
    }

    private void paintStage(Graphics g) {
        grid.paint(g);
        for (int i = 0; i < items.length; i++) {
            if (!items[i].finished) {
                items[i].draw(g);
            }
        }
        for (int i = 0; i < actors.length; i++) {
            if (actors[i].active) {
                actors[i].render(g);
            }
        }
        if (bossFighting()) {
            boss.draw(g);
        }
        if (player.health > 0) {
            player.draw(g);
        }
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i].moving) {
                bullets[i].draw(g, bullets[i].fromPlayer ? Graphics.BOTTOM | Graphics.HCENTER : Graphics.TOP | Graphics.HCENTER);
            }
        }
        for (int i = 0; i < particles.length; i++) {
            if (!particles[i].done) {
                particles[i].draw(g);
            }
        }
        // Heads-up display: score digits at the top left, then one marker per life below it and
        // one per bomb near the bottom edge, each 9 pixels apart.
        BitmapFont.setGraphics(g);
        font.drawInt(score, 4, 4);
        for (int i = 0; i < player.lives; i++) {
            font.drawMarker(g, 4 + i * 9, 16);
        }
        for (int i = 0; i < player.bombs; i++) {
            font.drawMarker(g, 4 + i * 9, 309);
        }
        // The clip is reset because the sprites and font drawn above may have left it narrowed.
        g.setClip(0, 0, 240, 320);
        g.setColor(0xffffff);
        if (effectTimer > 0 && effectTimer % 2 == 0) {
            g.drawRect(0, 0, 239, 319);
        }
        if (state == STATE_OVER) {
            g.drawString(complete ? COMPLETE : GAME_OVER, 120, 150, Graphics.TOP | Graphics.HCENTER);
        } else if (paused) {
            g.drawString(PAUSED, 120, 150, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
