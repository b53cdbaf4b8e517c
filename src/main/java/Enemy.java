/*
 * Runs a boss whose rows and attack units come from a LevelData. setup loads one row's parts, hit
 * points and movement script. update then moves through three states: idle until
 * stage.layerA.playing is true, active while the script moves it and it fires, and done while it
 * spawns particles for a cooldown. After the cooldown it either calls setup on the next row or
 * sets finished. In the active state, updatePhase alternates between attack slots on even phases
 * and delays on odd phases, both read from row columns 44 onward. Damage arrives through
 * applyDamage, and the mover position is copied into target.motion.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy {
    byte state;
    static final byte STATE_IDLE = 0;
    static final byte STATE_ACTIVE = 1;
    static final byte STATE_DONE = 2;
    byte unitIndex;
    short dataOffset;
    ScriptRunner mover;
    /**
     * Marks a phase slot with no attack unit.
     */
    private static final byte NO_UNIT = 123;
    byte phase;
    byte currentUnit;
    short shotDelay;
    short frameCounter;
    short shotIndex;
    short attackPattern;
    short baseX;
    short baseY;
    private static final short WAIT_TICKS = 40;
    private static final short STEP_COUNT = 2;
    /**
     * Particles spawned on each side in drawPath; it also divides the 180-degree half turn into
     * steps of 36.
     */
    private static final short PART_COUNT = 5;
    /**
     * Cooldown ticks in STATE_DONE. A tick with cooldown 40 counts down through 40 updates; since
     * fireShots runs when the frame counter is a multiple of 8, that gives 5 bursts.
     */
    private static final short ATTACK_WAIT = 40;
    boolean finished;
    short spriteId;
    boolean showTarget;
    Vec2 tmpPoint;
    Vec2 origin;
    ImageResource sprite;
    short attackType;
    short drawMode;
    short frameInterval;
    /**
     * Filled in setup with one entry per part row: column 3 of that frameTable row goes into
     * partIndices, and column 2 == 1 goes into partVisible.
     */
    int[] partIndices;
    boolean[] partVisible;
    /**
     * Loaded in setup through LevelData.HIT_POINTS; applyDamage passes it through clampShort with
     * bounds 0 and maxHitPoints.
     */
    short hitPoints;
    short maxHitPoints;
    LevelData stage;
    Actor target;
    short cooldown;
    FixedPoint circlePath;
    FixedPoint anglePath;
    short attackSize;
    short attackRange;


    public Enemy() {

        this.dataOffset = 0;
        this.mover = new ScriptRunner();
        this.phase = 0;
        this.currentUnit = 0;
        this.shotDelay = 0;
        this.frameCounter = 0;
        this.frameInterval = 0;
        this.shotIndex = 0;
        this.attackType = 0;
        this.attackPattern = 0;
        this.attackSize = 0;
        this.attackRange = 0;
        this.spriteId = 0;
        this.showTarget = true;
        this.baseX = 0;
        this.baseY = 0;
        this.tmpPoint = new Vec2();
        this.origin = new Vec2();
        this.sprite = null;
        this.drawMode = 0;
        this.partIndices = null;
        this.partVisible = null;
        this.hitPoints = 0;
        this.maxHitPoints = 0;
        this.stage = null;
        this.circlePath = new FixedPoint();
        this.anglePath = new FixedPoint();

        this.cooldown = 0;


        this.finished = false;

        state = 0;
        unitIndex = 0;
        target = null;
    }

    /**
     * Damage counts only in STATE_ACTIVE, so hits during the intro or the death cooldown are
     * ignored. The first time hitPoints drops to 0 or below, layerB.playing is set; update then
     * sees hitPoints <= 0 and switches to STATE_DONE.
     */
    void applyDamage(short damage) {
        if (state == STATE_ACTIVE) {
            hitPoints -= damage;
            hitPoints = (short) FlyMeCanvas.clampShort((short) 0, hitPoints, maxHitPoints);
            if (hitPoints <= 0) {
                stage.layerB.playing = true;
            }
        }
    }

    /**
     * Reads from the row: columns 0.. are part rows, 24 is the hit-point index, 25 is layerA's
     * animation, 28 onward is the movement script, 44 onward are phase slots and 60 is the part
     * count. stage and unitIndex must be set first, because selectUnit reads rowTable[unitIndex].
     */
    void setup(LevelData stage, byte unitIndex) {
        this.stage = stage;
        this.unitIndex = unitIndex;
        byte useFrame = this.stage.rowTable[this.unitIndex][25];
        this.stage.layerA.play(useFrame);
        phase = 0;
        // Yields between loading steps so other threads can run; StageLoader calls setup off the
        // main thread.
        Thread.yield();
        selectUnit(phase);
        Thread.yield();
        state = 0;
        // The part count sits at column 60, and each part's frameTable row number is in columns 0
        // to count-1.
        byte partCount = this.stage.rowTable[this.unitIndex][60];
        partIndices = new int[partCount];
        partVisible = new boolean[partCount];
        for (int i = 0; i < partCount; i++) {
            byte partRow = this.stage.rowTable[this.unitIndex][0 + i];
            partIndices[i] = this.stage.frameTable[partRow][3];
            partVisible[i] = (this.stage.frameTable[partRow][2] == 1);
        }
        hitPoints = this.stage.rowTable[this.unitIndex][24];
        // Column 24 is an index into HIT_POINTS, not the hit points themselves.
        hitPoints = LevelData.HIT_POINTS[hitPoints];
        maxHitPoints = (short) hitPoints;
        // The mover interprets this same row as its script, starting at column 28. stage.originX
        // and originY are loaded into maxValue and acceleration.
        mover.setCode(this.stage.rowTable[this.unitIndex]);
        mover.startOffset = 28;
        mover.reset();
        mover.speed = 0;
        mover.maxValue = this.stage.originX;
        mover.acceleration = this.stage.originY;
        phase = 0;
    }

    /**
     * True when the current slot has no attack unit and layerB.playing is false; that is the case
     * in which updatePhase drives layerB through checkPlayer.
     */
    boolean isBeaming() {
        return currentUnit == NO_UNIT && !stage.layerB.playing;
    }


    /**
     * layerA is drawn in every state, while layerB is drawn only in STATE_ACTIVE and only while
     * layerB.playing is false.
     */
    void draw(Graphics graphics) {
        switch (state) {
            case STATE_IDLE:
            case STATE_DONE:
                if (stage != null && stage.layerA != null) {
                    stage.layerA.draw(graphics);
                }
                break;
            case STATE_ACTIVE:
                if (stage != null && stage.layerA != null) {
                    stage.layerA.draw(graphics);
                    if (!stage.layerB.playing) {
                        stage.layerB.draw(graphics);
                    }
                }
        }

    }

    void update() {
        switch (state) {
            case STATE_IDLE:
                // While idle, the script still moves layerA, so the boss travels before it becomes
                // active. On the first tick layerA.playing is true, the state changes and
                // showFrame(unitIndex, 1) is called.
                if (!stage.layerA.playing) {
                    stage.layerA.advance();
                    mover.step();
                    stage.layerA.originX = (short) mover.position.x.intPart();
                    stage.layerA.originY = (short) mover.position.y.intPart();
                } else {
                    state = STATE_ACTIVE;
                    stage.showFrame(unitIndex, (byte) 1);
                }
                break;
            case STATE_ACTIVE:
                stage.layerA.advance();
                // layerA is advanced before this check, so its animation keeps running on the tick
                // the boss dies; the cooldown for STATE_DONE is armed here.
                if (hitPoints <= 0) {
                    state = STATE_DONE;
                    cooldown = ATTACK_WAIT;
                } else {
                    mover.step();
                    stage.layerA.originX = (short) mover.position.x.intPart();
                    stage.layerA.originY = (short) mover.position.y.intPart();
                    updatePhase();
                }
                break;
            case STATE_DONE:
                // The post-decrement runs this branch for ATTACK_WAIT ticks. It sprays 2 particles
                // of type stage.flags per layerA part whenever the global frame counter is a
                // multiple of 8.
                if (cooldown-- > 0) {
                    if (!stage.layerA.playing) {
                        stage.layerA.advance();
                    }
                    if ((FlyMeCanvas.instance.frameCounter % 8) == 0) {
                        fireShots(stage.flags, (byte) 2);
                    }
                } else if (stage.isRowValid(unitIndex)) {
                    drawPath();
                    unitIndex++;
                    stage.showFrame(unitIndex, (byte) 0);
                    state = STATE_IDLE;
                    setup(stage, unitIndex);
                    return;
                } else {
                    redrawPath();
                    FlyMeCanvas.instance.triggerBurst();
                    finished = true;
                }
        }

        // Keeps target.motion on the mover every tick except the one that switches rows.
        target.motion.position.set(mover.position);
    }

    // Spawns particles on a half circle to each side of the mover.
    private void drawPath() {
        // Step is 180/5 = 36. The first loop uses angles 0, 36, 72, 108 and 144, and the second
        // uses -36 down to -180, giving ten particles 40 units from the mover.
        FixedPoint step = new FixedPoint((short) 180);
        step.divideShort((short) PART_COUNT);
        FixedPoint angle = new FixedPoint((short) 0);
        int count = 0;
        Vec2 offset = new Vec2((short) 0, (short) 40);

        while (count < PART_COUNT) {
            offset.setXY((short) 0, (short) 40);
            offset.rotate((short) angle.intPart());
            FlyMeCanvas.instance.spawnParticle(stage.spawnCount, (short) (mover.position.x.intPart() + offset.x.intPart()), (short) (mover.position.y.intPart() + offset.y.intPart()));
            ++count;
            angle.add(step);
        }

        offset.setXY((short) 0, (short) 40);
        // The second side starts at -step so the 0 angle from the first loop is not repeated.
        angle.set(step);
        angle.negate();

        for (count = 0; count < PART_COUNT; ++count) {
            offset.setXY((short) 0, (short) 40);
            offset.rotate((short) angle.intPart());
            FlyMeCanvas.instance.spawnParticle(stage.spawnCount, (short) (mover.position.x.intPart() + offset.x.intPart()), (short) (mover.position.y.intPart() + offset.y.intPart()));
            angle.subtract(step);
        }

    }

    private void redrawPath() {
        drawPath();
    }

    /**
     * For each current layerA part, getPart fills the shared FlyMeCanvas.attackBox with x, y, w
     * and h, and each particle lands at a random point inside it. The & 65535 keeps the random
     * value non-negative before the %; for a box {10,20,30,40}, px falls in 10..39. A box width or
     * height of 0 makes the % throw.
     */
    void fireShots(byte particleType, byte perPart) {
        short partCount = stage.layerA.frameLength();
        int[] box = FlyMeCanvas.attackBox;

        for (byte part = 0; part < partCount; ++part) {
            stage.layerA.getPart(box, part);

            for (int n = 0; n < perPart; ++n) {
                short px = (short) (box[0] + ((FlyMeCanvas.random.nextInt() & 65535) % box[2]));
                short py = (short) (box[1] + ((FlyMeCanvas.random.nextInt() & 65535) % box[3]));
                FlyMeCanvas.instance.spawnParticle(particleType, px, py);
            }
        }

    }

    /**
     * The slot's unit number comes from column 44+slot. The unit's frameTable row gives: column 4
     * as the index into bulletTypes, 9 the draw mode, 18 the frame interval, 19 the size, 20 the
     * range, 26 the attack type, 27 the aim flag, and 10 onward the bullet count for each shot.
     */
    private void selectUnit(byte slot) {
        currentUnit = stage.rowTable[unitIndex][44 + slot];
        if (currentUnit != NO_UNIT) {
            dataOffset = (short) (currentUnit * 28);
            spriteId = (short) stage.frameTable[currentUnit][4];
            sprite = FlyMeCanvas.instance.stageData.bulletTypes[spriteId];
            drawMode = (short) stage.frameTable[currentUnit][9];
            attackPattern = (short) stage.frameTable[currentUnit][1];
            attackSize = (short) stage.frameTable[currentUnit][19];
            attackRange = (short) stage.frameTable[currentUnit][20];
            // Unless aimed later, shots point along +y with length attackRange.
            origin.setXY((short) 0, (short) attackRange);
            attackType = (short) stage.frameTable[currentUnit][26];
            frameInterval = (short) stage.frameTable[currentUnit][18];
            // Starting frameCounter equal to frameInterval makes the first stepAttack call fire at
            // once.
            frameCounter = (short) frameInterval;
            shotIndex = 0;
            attackPattern = (short) stage.frameTable[currentUnit][10 + shotIndex];
            showTarget = (stage.frameTable[currentUnit][27] == 1);
            // Column 8+2*unit holds a column index, and the next two columns from there are the
            // muzzle offsets added to the mover position.
            short baseOffset = (short) stage.rowTable[unitIndex][8 + currentUnit * 2];
            baseX = (short) stage.rowTable[unitIndex][baseOffset];
            baseY = (short) stage.rowTable[unitIndex][baseOffset + 1];
        } else {
            // A slot with no unit starts layerB on animation 0, and checkPlayer then advances it.
            stage.layerB.play((byte) 0);
        }

    }

    /**
     * Fires when frameCounter equals frameInterval, then counts down and resets once it drops
     * below 0. With interval 3, it fires on ticks 1 and 5, so the period is interval+1. It returns
     * true, ending the slot, on the first firing tick after 8 shots or when the next count is -1.
     */
    private boolean stepAttack() {
        if (frameCounter-- == frameInterval) {
            if (shotIndex >= 8 || attackPattern == -1) {
                return true;
            }

            // When aiming is on, origin is rebuilt from the player position and the muzzle point
            // (base offset plus mover position). normalizeStep and scale(attackRange) then set its
            // length.
            if (showTarget) {
                origin.set(FlyMeCanvas.instance.player.posX, FlyMeCanvas.instance.player.posY);
                origin.shift((short) (baseX + mover.position.x.intPart()), (short) (baseY + mover.position.y.intPart()));
                origin.normalizeStep();
                origin.scale(attackRange);
            }

            // Types 0 and 3 both fire a spread. Any other value fires nothing but still advances
            // shotIndex.
            switch (attackType) {
                case 0:
                    fireSpread(attackPattern, attackSize, attackRange);
                    break;
                case 1:
                    fireRandomShots(attackPattern, attackSize, attackRange);
                    break;
                case 2:
                    fireRing(attackPattern, attackSize, attackRange);
                    break;
                case 3:
                    fireSpread(attackPattern, attackSize, attackRange);
            }

            ++shotIndex;
            attackPattern = (short) stage.frameTable[currentUnit][10 + shotIndex];
        } else if (frameCounter < 0) {
            frameCounter = (short) frameInterval;
        }

        return false;
    }

    /**
     * Only x and y (bounds[0] and bounds[1]) are moved by the mover position; columns 7 and 8 are
     * copied as they are.
     */
    public void getBounds(byte unit, int[] bounds) {
        bounds[0] = stage.frameTable[unit][5];
        bounds[1] = stage.frameTable[unit][6];
        bounds[2] = stage.frameTable[unit][7];
        bounds[3] = stage.frameTable[unit][8];
        bounds[0] += mover.position.x.intPart();
        bounds[1] += mover.position.y.intPart();
    }

    /**
     * Bullets go in mirrored pairs around origin, and an odd count adds one on origin itself. With
     * count 3 and spread 10, half is 1 and offset is 10, giving angles -10, +10 and 0. With count
     * 4, offset is 5, giving -5, +5, -15 and +15.
     */
    private void fireSpread(short count, short spread, short range) {
        if (count > 0) {
            int half = count >> 1;
            int offset = count % 2 == 0 ? spread >> 1 : spread;


            for (int i = 0; i < half; ++i) {
                tmpPoint.set(origin.x, origin.y);
                tmpPoint.rotate((short) (-i * spread - offset));
                FlyMeCanvas.instance.spawnBullet(sprite, (short) (mover.position.x.intPart() + baseX), (short) (mover.position.y.intPart() + baseY), drawMode, tmpPoint.x, tmpPoint.y);
                tmpPoint.set(origin.x, origin.y);
                tmpPoint.rotate((short) (i * spread + offset));
                FlyMeCanvas.instance.spawnBullet(sprite, (short) (mover.position.x.intPart() + baseX), (short) (mover.position.y.intPart() + baseY), drawMode, tmpPoint.x, tmpPoint.y);
            }

            if (count % 2 == 1) {
                FlyMeCanvas.instance.spawnBullet(sprite, (short) (mover.position.x.intPart() + baseX), (short) (mover.position.y.intPart() + baseY), drawMode, origin.x, origin.y);
            }
        }

    }

    private void fireRandomShots(short count, short spread, short range) {
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                tmpPoint.set(origin.x, origin.y);
                // (0..65535) % 90 is 0..89, so the angle lies in -45..44.
                short angle = (short) ((FlyMeCanvas.random.nextInt() & 65535) % 90 - 45);
                tmpPoint.rotate(angle);
                FlyMeCanvas.instance.spawnBullet(sprite, (short) (mover.position.x.intPart() + baseX), (short) (mover.position.y.intPart() + baseY), drawMode, tmpPoint.x, tmpPoint.y);
            }
        }

    }

    /**
     * Step is 360/count. The first loop uses angles 0, step, and so on, while the second uses
     * -step, -2·step, and so on, each for count>>1 bullets. Count 4 gives 0, 90, -90 and -180.
     * Count 5 fires only 4 bullets, at 0, 72, -72 and -144. The division runs before the count > 0
     * check.
     */
    private void fireRing(short count, short spread, short range) {
        circlePath.setValue((short) 360);
        circlePath.divideShort(count);
        anglePath.setValue((short) 0);
        int half = count >> 1;

        if (count > 0) {
            int i;
            for (i = 0; i < half; ++i) {
                tmpPoint.set(origin.x, origin.y);
                tmpPoint.rotate((short) anglePath.intPart());
                FlyMeCanvas.instance.spawnBullet(sprite, (short) (mover.position.x.intPart() + baseX), (short) (mover.position.y.intPart() + baseY), drawMode, tmpPoint.x, tmpPoint.y);
                anglePath.add(circlePath);
            }

            anglePath.set(circlePath);
            anglePath.negate();

            for (i = 0; i < half; ++i) {
                tmpPoint.set(origin.x, origin.y);
                tmpPoint.rotate((short) anglePath.intPart());
                FlyMeCanvas.instance.spawnBullet(sprite, (short) (mover.position.x.intPart() + baseX), (short) (mover.position.y.intPart() + baseY), drawMode, tmpPoint.x, tmpPoint.y);
                anglePath.subtract(circlePath);
            }
        }

    }

    /**
     * With columns 44.. holding [u0, 20, u1, 10, -1], the phases go: attack with u0, wait 21
     * ticks, attack with u1, wait 11 ticks. The next slot then reads -1, phase returns to 0 and u0
     * starts again.
     */
    private void updatePhase() {
        boolean stepDone;
        if ((phase & 1) == 0) {
            if (currentUnit == NO_UNIT) {
                stepDone = checkPlayer();
            } else {
                stepDone = stepAttack();
            }

            if (stepDone) {
                ++phase;
                // Odd columns hold delays; & 255 reads them as 0..255.
                shotDelay = (short) (stage.rowTable[unitIndex][44 + phase] & 255);
            }
        } else if (shotDelay-- == 0) {
            ++phase;
            currentUnit = stage.rowTable[unitIndex][44 + phase];
            if (currentUnit == -1) {
                phase = 0;
            }

            selectUnit(phase);
        }

    }

    private boolean checkPlayer() {
        stage.layerB.originX = (short) mover.position.x.intPart();
        stage.layerB.originY = (short) mover.position.y.intPart();
        // layerB follows the mover, offset by the row's pair in stage.reserved at 2*unitIndex and
        // 2*unitIndex+1. The slot ends when layerB.playing becomes true.
        stage.layerB.originX = (short) (stage.layerB.originX + stage.reserved[unitIndex << 1]);
        stage.layerB.originY = (short) (stage.layerB.originY + stage.reserved[(unitIndex << 1) + 1]);
        stage.layerB.advance();
        return stage.layerB.playing;
    }
}
