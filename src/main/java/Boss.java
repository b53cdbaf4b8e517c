/*
 * Runs the player craft as a per-frame state machine. start stores the StageData and calls
 * restart, which rebuilds health, bombs, bounds, speed and the shot tables from level.header and
 * then calls reset to put the craft below the screen in STATE_RISING. update runs each frame and
 * dispatches on phase to climb, updateFlying or updateBombing. Input arrives as flags in
 * heldDirections and bombRequested, which updateFlying reads. Hits pass through isVulnerable and
 * damage, which leads to restart or gameOver. level.spriteSheet.playing is shared between
 * startBomb, updateBombing and draw, and true means no bomb animation is running.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The player's craft rises from below, flies and fires, plays bombs through the craft's sprite
 * sheet, and leaves upward at the stage clear. All tuning comes from level.header.
 */
public class Boss {

    static final int STATE_RISING = 0;
    static final int STATE_FLYING = 1;
    static final int STATE_BOMBING = 2;
    static final int STATE_LEAVING = 3;
    static final int STATE_DEAD = 4;
    static final int DIR_LEFT = 0;
    static final int DIR_RIGHT = 1;
    static final int DIR_UP = 2;
    static final int DIR_DOWN = 3;
    static final int DIR_NONE = 4;
    static final byte ATK_SHOOT = 0;
    static final byte ATK_SWEEP = 1;
    static final byte ATK_JUMP = 2;
    static final byte ATK_BOMB = 3;
    static final byte ATK_RAM = 4;
    static final short NO_LIMIT = -1;
    static final short SCREEN_W = 352;
    static final short SCREEN_H = 230;
    static final short NO_TARGET = -1;
    static final short OFFSCREEN_Y = -10;
    /**
     * posX is the horizontal centre and posY the top edge of the craft image, because draw anchors
     * the image with 17, which is HCENTER plus TOP in MIDP Graphics.
     */
    FixedPoint posX = new FixedPoint((short) 0);
    FixedPoint posY = new FixedPoint((short) 0);
    /**
     * Distance added per frame for each held direction. restart sets the raw value to 768 plus 128
     * per step of header[1].
     */
    FixedPoint speed = new FixedPoint((short) 0);
    /**
     * Starts at getFlags(0). While it is at or below zero, isVulnerable is false and updateFlying
     * neither moves nor fires.
     */
    int health;
    /**
     * Bomb stock. It starts from the header in restart, is capped by getHeaderByte(levels[4]) in
     * upgrade, and is spent by startBomb.
     */
    byte bombs;
    byte lives;
    boolean dying;
    /**
     * Index 0 selects the flag read by getSpeedFor and written by fire, index 2 the main shot
     * level, index 3 the secondary shot level, and index 4 the bomb cap. restart(true) zeroes
     * every entry.
     */
    byte[] levels = new byte[5];
    /**
     * Frames of invulnerability left. update counts it down in every phase, and draw flashes the
     * image while it is positive.
     */
    int hitCooldown = -1;
    int phase;
    StageData level;
    /**
     * Frames until the next main volley. It is reloaded from header[4] after each volley.
     */
    short fireDelay;
    /**
     * Cycle counter that runs down from header[101]. Each time it wraps, the secondary fire
     * counters are reset.
     */
    short burstCount;
    short secondaryDelay;
    short secondaryFired;
    Vec2 secondaryVelocity = new Vec2();
    short climbSpeed;
    /**
     * move reads index 0 as up, 1 as down, 2 as left and 3 as right.
     */
    boolean[] heldDirections = new boolean[4];
    /**
     * Holds the minimum X, minimum Y, maximum X and maximum Y that move clamps the position to.
     * restart rebuilds them each time it runs.
     */
    FixedPoint[] gates = new FixedPoint[4];
    short power = 0;
    short secondaryFrame = 0;
    /**
     * Start index into level.header of the spawn offset pairs for the current main shot level.
     */
    short volleyOffsets = 0;
    short volleySize = 0;
    short secondaryMax = 0;
    /**
     * Start index into level.frames of the velocity pairs for the current main shot level.
     */
    short volleyVelocities = 0;
    ImageResource mainShot = null;
    ImageResource secondaryShot = null;
    /**
     * Homing shots that are still alive. bulletCount counts how many entries are filled, and
     * removeBullet frees an entry by identity.
     */
    Chaser[] bullets = new Chaser[10];
    short bulletCount = 0;
    short shootPhase = 0;
    short waitTimer = 0;
    final static short MAX_ANIM = 50;
    /**
     * Frames left before loseShotLevel may lower the shot levels again.
     */
    short levelLossTimer = 0;
    /**
     * Set by input and consumed on the next updateFlying, so a bomb starts inside the frame update
     * and never from the input handler.
     */
    boolean bombRequested = false;

    /**
     * Releases all four held directions at once, which is the same reset that restart performs.
     */
    public void clearDirections() {
        this.heldDirections[0] = false;
        this.heldDirections[1] = false;
        this.heldDirections[2] = false;
        this.heldDirections[3] = false;
    }

    /**
     * A bomb starts only when the craft is flying, has a bomb left, has health above zero and no
     * bomb animation is running. Otherwise the call changes nothing except the clamp at the end.
     */
    public void startBomb() {
        if (this.phase == Boss.STATE_FLYING) {
            if (this.bombs > 0) {
                // A bomb can start only when playing is true. draw and updateBombing treat false
                // as the sheet running, so one bomb animation cannot overlap another.
                if (this.level.spriteSheet.playing) {
                    if (this.health > 0) {
                        this.level.spriteSheet.play((byte) 0);
                        // When header[106] is not 1, the bomb plays at a fixed spot. X is 120 and
                        // Y is twice the unsigned header[108], so a value of 100 places it at 200.
                        if (this.level.header[106] == 1) {
                            this.level.spriteSheet.originX = (short) this.posX.intPart();
                            this.level.spriteSheet.originY = (short) this.posY.intPart();
                        } else {
                            this.level.spriteSheet.originX = 120;
                            this.level.spriteSheet.originY = (short) (this.level.header[108] & 0xff);
                            this.level.spriteSheet.originY <<= 1;
                        }
                        --this.bombs;
                        this.phase = Boss.STATE_BOMBING;
                        FlyMeCanvas.instance.showEffect(1, this.level.header[111]);
                    }
                }
            }
        }
        // This clamp runs whether or not a bomb started, which keeps a negative count from another
        // path at zero.
        if (this.bombs < 0) {
            this.bombs = 0;
        }
    }

    /**
     * The craft is never vulnerable while rising, bombing or leaving, since the phase must be
     * STATE_FLYING.
     */
    boolean isVulnerable() {
        return this.hitCooldown <= 0 && this.phase == STATE_FLYING && this.health > 0;
    }

    boolean canBeHit() {
        return this.isVulnerable();
    }

    /**
     * Writes x, y, width and height into box. The offsets and size come from header[96] to
     * header[99], relative to the craft position.
     */
    void fillHitBox(final int[] box) {
        if (FlyMeCanvas.hintShown) {
            this.fillGrownHitBox(box);
            return;
        }
        box[0] = this.posX.intPart() + this.level.header[96];
        box[1] = this.posY.intPart() + this.level.header[97];
        box[2] = this.level.header[98];
        box[3] = this.level.header[99];
    }

    /**
     * Grows the normal box by 20 on every side. For example, a 10 by 12 box at (50, 60) becomes 50
     * by 52 at (30, 40).
     */
    void fillGrownHitBox(final int[] box) {
        box[0] = this.posX.intPart() + this.level.header[96] - 20;
        box[1] = this.posY.intPart() + this.level.header[97] - 20;
        box[2] = this.level.header[98] + 40;
        box[3] = this.level.header[99] + 40;
    }

    /**
     * box is written only during a bomb, and the return value tells the caller whether it holds
     * the bomb area. When the result is false, box keeps its old contents.
     */
    boolean fillBombBox(final int[] box) {
        if (this.phase == STATE_BOMBING) {
            this.level.spriteSheet.getPart(box, (byte) 0);
            return true;
        }
        return false;
    }

    /**
     * Maps power 6 to id 1, 7 to id 2 and 8 to id 0. Any other value throws, and because restart
     * calls this, header[2] must hold 6, 7 or 8.
     */
    public int playerId() {
        switch (this.power) {
            case 6: {
                return 1;
            }
            case 7: {
                return 2;
            }
            case 8: {
                return 0;
            }
            default: {
                throw new RuntimeException("don't know player id according to attack power:" + this.power);
            }
        }
    }

    void loseShotLevel() {
        // Calls within 50 frames of the last loss do nothing, so several hits in a row cost only
        // one level.
        if (this.levelLossTimer <= 0) {
            for (int i = 2; i <= 3; ++i) {
                --this.levels[i];
                if (this.levels[i] < 0) {
                    this.levels[i] = 0;
                }
            }
            // Levels fall by one step, never below 0, at most once per 50 frames of updateFlying,
            // which counts levelLossTimer down.
            this.volleyOffsets = (short) (48 + this.levels[2] * 16);
            this.volleySize = (short) this.level.header[15 + this.levels[2]];
            this.volleyVelocities = (short) (this.levels[2] * 8 * 2);
            this.secondaryMax = (short) this.level.header[26 + this.levels[3]];
            this.levelLossTimer = 50;
        }
    }

    /**
     * Argument 0 adds a bomb and 1 raises both shot levels. Any other value changes nothing.
     */
    void upgrade(final byte b) {
        switch (b) {
            case 0: {
                ++this.bombs;
                // A bomb pickup beyond the cap from getHeaderByte(levels[4]) scores 1000
                // instead.
                if (this.bombs > this.level.getHeaderByte(this.levels[4])) {
                    FlyMeCanvas.instance.score += 1000;
                    this.bombs = this.level.getHeaderByte(this.levels[4]);
                    break;
                }
                break;
            }
            case 1: {
                ++this.levels[2];
                // The main level is capped at header[14] minus 1 and an extra pickup pays 1000.
                // With header[14] set to 4, a step from 3 to 4 is undone and scores 1000.
                if (this.levels[2] >= this.level.header[14]) {
                    FlyMeCanvas.instance.score += 1000;
                    this.levels[2] = (byte) (this.level.header[14] - 1);
                }
                ++this.levels[3];
                // The secondary level stops at header[25] minus 1 with no score bonus.
                if (this.levels[3] >= this.level.header[25]) {
                    this.levels[3] = (byte) (this.level.header[25] - 1);
                }
                // Each shot level owns 16 header bytes starting at 48 and 16 frames entries, which
                // is 8 pairs. A volleySize above 8 reads the next level's pairs. Keep these four
                // lines the same in loseShotLevel and restart.
                this.volleyOffsets = (short) (48 + this.levels[2] * 16);
                this.volleySize = (short) this.level.header[15 + this.levels[2]];
                this.volleyVelocities = (short) (this.levels[2] * 8 * 2);
                this.secondaryMax = (short) this.level.header[26 + this.levels[3]];
                break;
            }
        }
    }

    /**
     * Finds the entry by reference. When the chaser is not in the array, neither the array nor
     * bulletCount changes.
     */
    void removeBullet(final Chaser chaser) {
        int i;
        for (i = 0; i < this.bullets.length; ++i) {
            if (this.bullets[i] == chaser) {
                break;
            }
        }
        if (i < this.bullets.length) {
            this.bullets[i] = null;
            --this.bulletCount;
        }
    }

    /**
     * Reads the same flag that restart uses to fill health.
     */
    int getStartHp() {
        return this.level.getFlags((byte) 0);
    }

    void damage(final short n) {
        if (!this.isVulnerable()) {
            return;
        }
        // With the hint on, hits feed difficulty instead of health. Because isVulnerable requires
        // health above zero, the defeat branch below cannot run then.
        if (FlyMeCanvas.hintShown) {
            FlyMeCanvas.difficulty += n;
        } else {
            this.health -= n;
        }
        if (this.health <= 0) {
            // The shot-down notice comes before the lives check, so it is sent on the final defeat
            // too.
            FlyMeCanvas.instance.playerShotDown();
            // Marks the sheet idle, so any bomb animation stops being drawn.
            this.level.spriteSheet.playing = true;
            // Post-decrement compares the old value. Starting from 2 lives the craft restarts
            // twice, and the third defeat ends the fight.
            if (this.lives-- >= 1) {
                this.restart(true);
            } else {
                FlyMeCanvas.instance.gameOver();
            }
        } else {
            // A hit that does not defeat the craft gives 10 frames of invulnerability and
            // flashing.
            this.hitCooldown = 10;
        }
    }

    /**
     * level must be assigned before restart, because restart reads level.header and
     * level.atlasImage.
     */
    void start(final StageData level) {
        this.level = level;
        this.lives = 2;
        this.restart(true);
    }

    /**
     * Starts the exit climb at once, since waitTimer is zeroed, and stops any bomb animation.
     * climb raises the craft toward OFFSCREEN_Y.
     */
    void beginFlyOut() {
        // >> 0 changes nothing. climbSpeed restarts at the negated integer part of speed.
        this.climbSpeed = (short) (-this.speed.intPart() >> 0);
        this.phase = Boss.STATE_LEAVING;
        this.waitTimer = 0;
        this.level.spriteSheet.playing = true;
        FlyMeCanvas.instance.showEffect(3, 1);
    }

    /**
     * Writes n into the level flag chosen by levels[0], the same flag that getSpeedFor returns.
     */
    void fire(final int n) {
        this.level.setFlags(this.levels[0], n);
    }

    // / 移动敌人。
    private void move() {
        // Opposite directions held together cancel. Each held direction moves the craft by speed
        // per update.
        if (this.heldDirections[0]) {
            this.posY.subtract(this.speed);
        }
        if (this.heldDirections[1]) {
            this.posY.add(this.speed);
        }
        if (this.heldDirections[2]) {
            this.posX.subtract(this.speed);
        }
        if (this.heldDirections[3]) {
            this.posX.add(this.speed);
        }
        // / 将敌人位置限制在边界内
        FlyMeCanvas.clampPosition(this.gates[0], this.posX, this.gates[2]);
        FlyMeCanvas.clampPosition(this.gates[1], this.posY, this.gates[3]);
    }

    /**
     * Invulnerability counts down here in every phase, including rising, so the 80 frames set by
     * reset mostly run out during the entry climb.
     */
    public void update() {
        if (this.hitCooldown > 0) {
            --this.hitCooldown;
        }
        switch (this.phase) {
            case STATE_RISING: {
                // Rises from y 352 by climbSpeed, which grows by -1 every 5 frames, until the top
                // reaches 230.
                if (this.climb((short) -1, (short) 230)) {
                    this.phase = STATE_FLYING;
                    this.bombRequested = false;
                }
                break;
            }
            case STATE_FLYING: {
                this.updateFlying();
                break;
            }
            case STATE_BOMBING: {
                this.updateBombing();
                break;
            }
            case STATE_LEAVING: {
                // The result of climb is ignored here, so the craft keeps climbing on every call
                // while leaving.
                this.climb((short) -1, OFFSCREEN_Y);
                break;
            }
            default: {
                break;
            }
        }
    }

    public short getX() {
        return (short) this.posX.intPart();
    }

    /**
     * Because posY is the top edge, adding half the image height gives the vertical centre.
     */
    public short getCenterY() {
        return (short) (this.posY.intPart() + this.level.atlasImage.getHeight() / 2);
    }

    public void draw(final Graphics graphics) {
        // 受击后闪烁控制。
        if (this.hitCooldown <= 0 || (this.hitCooldown > 0 && FlyMeCanvas.instance.frameCounter % 2 == 0)) {
            graphics.drawImage(this.level.atlasImage, this.posX.intPart(), this.posY.intPart(), 17);
        }

        // The bomb animation is drawn only while the sheet is running, which means playing is
        // false.
        if (!this.level.spriteSheet.playing) {
            this.level.spriteSheet.draw(graphics);
        }
    }

    /**
     * Places the craft at x 120, below the screen at y 352, so the rising climb brings it up.
     */
    private void reset() {
        this.posX.setValue((short) 120);
        this.posY.setValue((short) 352);
        this.phase = STATE_RISING;
        this.hitCooldown = 80;
        // Only the first entry, with lives still at 2, climbs at once. damage decrements lives
        // before restart, so later entries wait GameConstants.ID_20 frames first.
        if (this.lives == 2) {
            this.waitTimer = 0;
        } else {
            this.waitTimer = (short) GameConstants.ID_20;
        }

    }

    int getSpeedFor() {
        return this.level.getFlags(this.levels[0]);
    }

    int getMaxBombs() {
        return this.level.getHeaderByte(this.levels[4]);
    }


    /**
     * Stores the chaser in the first empty entry and stores nothing when all ten are filled.
     */
    private void addBullet(final Chaser chaser) {
        for (int i = 0; i < this.bullets.length; ++i) {
            if (this.bullets[i] == null) {
                this.bullets[i] = chaser;
                break;
            }
        }
    }

    /**
     * Uses level and atlasImage throughout, so start must have set level before the first call.
     */
    void restart(final boolean b) {
        // Marks the bomb sheet idle and empties the homing list, so nothing from before the
        // restart is drawn or counted.
        this.level.spriteSheet.playing = true;
        this.bulletCount = 0;
        for (int i = 0; i < this.bullets.length; ++i) {
            this.bullets[i] = null;
        }
        this.health = this.level.getFlags((byte) 0);
        this.bombs = this.level.header[GameConstants.ID_41 - 34];
        this.dying = false;
        this.hitCooldown = 0;
        this.fireDelay = 0;
        this.burstCount = 0;
        for (int i = 0; i < this.heldDirections.length; ++i) {
            this.heldDirections[i] = false;
        }
        this.bombRequested = false;
        // Passing false keeps the shot levels and the indices in levels across the restart.
        if (b) {
            for (int j = 0; j < this.levels.length; ++j) {
                this.levels[j] = 0;
            }
        }
        // Clamping the centre between half the image width and 240 minus half the width keeps the
        // whole image within x 0 to 240.
        this.gates[0] = new FixedPoint((short) (this.level.atlasImage.getWidth() / 2));
        this.gates[1] = new FixedPoint((short) 0);
        this.gates[2] = new FixedPoint((short) (240 - this.level.atlasImage.getWidth() / 2));
        this.gates[3] = new FixedPoint((short) 230);
        this.speed.value = 768 + 128 * this.level.header[1];
        // The entry climb speed starts at the negated integer part of speed. climb then makes it
        // steeper by 1 every 5 frames.
        this.climbSpeed = (short) (-this.speed.intPart() >> 0);
        this.power = (short) this.level.header[2];
        final int n = (this.playerId() == 0) ? 0 : GameConstants.ID_12;
        // Lets the craft move 12 lower for non-zero player ids.
        this.gates[3].addShort((short) n);
        this.volleyOffsets = (short) (48 + this.levels[2] * 16);
        this.volleySize = (short) this.level.header[15 + this.levels[2]];
        this.volleyVelocities = (short) (this.levels[2] * 8 * 2);
        this.secondaryMax = (short) this.level.header[26 + this.levels[3]];
        final short n2 = (short) this.level.header[3];
        // Shot types are looked up in FlyMeCanvas.instance.stageData, not in this.level.
        this.mainShot = FlyMeCanvas.instance.stageData.bulletTypes[n2];
        final short n3 = (short) this.level.header[5];
        this.secondaryShot = FlyMeCanvas.instance.stageData.bulletTypes[n3];
        this.secondaryFrame = (short) this.level.header[104];

        // The secondary shots travel along UNIT_Y negated and scaled by header[47].
        this.secondaryVelocity.set(Vec2.UNIT_Y);
        this.secondaryVelocity.negate();
        this.secondaryVelocity.scale((short) this.level.header[47]);

        // Read unsigned, so header values above 127 stay positive.
        this.shootPhase = (short) (this.level.header[44] & 0xFF);
        // reset must stay last. It overrides the zero hitCooldown above with 80 and puts the craft
        // back in STATE_RISING.
        this.reset();
    }

    private void updateFlying() {
        // A craft with no health neither moves nor fires, but levelLossTimer below still counts
        // down.
        if (this.health > 0) {
            this.move();
            // A queued bomb request is consumed this frame whether or not startBomb starts one.
            if (this.bombRequested) {
                this.startBomb();
                this.bombRequested = false;
            }
            // Main fire continues during a bomb only when header[107] is 1.
            if (this.phase == STATE_FLYING || (this.phase == STATE_BOMBING && this.level.header[107] == 1)) {
                // The counter is decremented before the test. With header[4] at 6, the counter
                // falls from 6 to 0 and fires on every sixth frame.
                if (--this.fireDelay <= 0) {
                    FixedPoint k = null;
                    FixedPoint n = null;
                    for (int i = 0; i < this.volleySize; ++i) {
                        // Velocities come from the frames pairs at volleyVelocities and spawn offsets
                        // from the header pairs at volleyOffsets, one pair per bullet.
                        k = this.level.frames[this.volleyVelocities + (i << 1)];
                        n = this.level.frames[this.volleyVelocities + (i << 1) + 1];
                        int n2 = this.level.header[this.volleyOffsets + (i << 1)];
                        final int n3 = this.level.header[this.volleyOffsets + (i << 1) + 1];
                        // Spawn offsets are relative to the craft position, so the volley follows
                        // the craft.
                        n2 = this.posX.intPart() + n2;
                        final int n4 = this.posY.intPart() + n3;
                        FlyMeCanvas.instance.spawnBullet(this.mainShot, (short) n2, (short) n4, this.power, k, n);
                    }
                    this.fireDelay = (short) this.level.header[4];
                }
                // The old value is compared before the decrement. With header[101] at 3, the
                // values run 3, 2, 1, 0 and then wrap to 3, so the secondary counters reset every
                // 4 frames.
                if (this.burstCount-- == (short) (this.level.header[101] & 0xFF)) {
                    this.secondaryDelay = (short) this.level.header[6];
                    this.secondaryFired = 0;
                } else {
                    int q;
                    if (this.burstCount < 0) {
                        this.burstCount = (short) (this.level.header[101] & 0xFF);
                    }
                    // Secondary fire happens only on the frame secondaryDelay still equals header[6],
                    // right after a reload, and only while secondaryFired is below secondaryMax.
                    if (this.secondaryDelay-- != this.level.header[6] || this.secondaryFired >= this.secondaryMax) {
                        if (this.secondaryDelay < 0) {
                            this.secondaryDelay = (short) this.level.header[6];
                        }
                    } else if (this.secondaryShot.header[9] == 0) {
                        FlyMeCanvas.instance.spawnBullet(this.secondaryShot, (short) (this.posX.intPart() - this.level.header[102]), (short) (this.posY.intPart() + this.level.header[103]), this.secondaryFrame, this.secondaryVelocity.x, this.secondaryVelocity.y);
                        FlyMeCanvas.instance.spawnBullet(this.secondaryShot, (short) (this.posX.intPart() + this.level.header[102]), (short) (this.posY.intPart() + this.level.header[103]), this.secondaryFrame, this.secondaryVelocity.x, this.secondaryVelocity.y);
                        ++this.secondaryFired;
                    } else if (this.bulletCount < this.secondaryMax) {
                        short n6;
                        int r;
                        // Homing shots fill the slots from bulletCount up to secondaryMax in a row
                        // centred on header[102]. With secondaryMax 4 and header[105] 10 the
                        // offsets are -20, -10, 0 and 10.
                        for (n6 = this.bulletCount, q = this.secondaryMax >> 1, r = this.secondaryMax; n6 < r; ++n6) {
                            final Actor nearestEnemy = FlyMeCanvas.instance.findNearestEnemy();
                            // Stops adding shots as soon as no active enemy exists, leaving the
                            // remaining entries for a later volley.
                            if (nearestEnemy == null || !nearestEnemy.active) {
                                break;
                            }
                            final Chaser shot = FlyMeCanvas.instance.spawnBullet(this.secondaryShot, (short) (this.posX.intPart() + this.level.header[102] + (n6 - q) * this.level.header[105]), (short) (this.posY.intPart() + this.level.header[103]), this.secondaryFrame, this.secondaryVelocity.x, this.secondaryVelocity.y);
                            // Each homing shot is marked as the player's own and starts at rest
                            // with its steering cleared.
                            shot.fromPlayer = true;
                            shot.steering.value = 0;
                            shot.velocity.setXY((short) 0, (short) 0);
                            shot.heading = 12;
                            shot.timer = 20;
                            this.addBullet(shot);
                            ++this.bulletCount;
                        }
                        // Pushing secondaryFired up by secondaryMax blocks further secondary volleys
                        // until the next counter reset.
                        this.secondaryFired += this.secondaryMax;
                    }
                }
            }
        }
        // This countdown runs only through updateFlying, so it advances while flying or bombing
        // but not while rising or leaving.
        if (this.levelLossTimer > 0) {
            --this.levelLossTimer;
        }
    }

    /**
     * Called only in STATE_BOMBING. startBomb cleared playing, so this branch runs until the sheet
     * sets it back.
     */
    private void updateBombing() {
        if (!this.level.spriteSheet.playing) {
            // When header[106] is 1 the bomb animation follows the craft every frame.
            if (this.level.header[106] == 1) {
                this.level.spriteSheet.originX = (short) this.posX.intPart();
                this.level.spriteSheet.originY = (short) this.posY.intPart();
            }
            // After advancing the animation, the craft still moves and may fire through
            // updateFlying during the bomb.
            this.level.spriteSheet.advance();
            this.updateFlying();
            return;
        }
        // Once the sheet reports playing, the bomb is over and the craft returns to flying.
        this.phase = STATE_FLYING;

    }

    /**
     * Does nothing but count waitTimer down until it reaches zero. After that, each frame adds
     * climbSpeed to posY and shifts climbSpeed by n on frames that are multiples of 5. The result
     * tells whether posY has reached n2 or gone above it.
     */
    private boolean climb(final short n, final short n2) {
        if (this.waitTimer <= 0) {
            if (FlyMeCanvas.instance.frameCounter % 5 == 0) {
                this.climbSpeed += n;
            }
            this.posY.addShort(this.climbSpeed);
        } else {
            --this.waitTimer;
        }
        return this.posY.intPart() <= n2;
    }

}
