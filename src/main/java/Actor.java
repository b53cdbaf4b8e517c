/*
 * Runs one on-screen actor tied to an ImagePair, whose header array supplies hit points, bullet
 * type, speeds, timing and flags, and to a motion script. init binds both and calls reset. Each
 * step advances the script and deactivates the actor once the script halts or it leaves the play
 * area; while the shared graceTimer is at or below zero, step also runs fire. fire paces volleys
 * with shotCountdown, frameTimer and partIndex, re-aims heading when the header asks for it, and
 * fireBurst spawns the bullets through FlyMeCanvas. init must run before any other method, since
 * reset, fire, bounds and render all read sprite.header.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor {
    ImagePair sprite;
    ScriptRunner motion = new ScriptRunner();

    int hitPoints;
    boolean active = false;
    boolean carriesItem;

    short frameTimer;
    short shotCountdown;
    /**
     * Which burst of the current volley comes next; it indexes header[7] to header[15] for burst
     * sizes, and bursts stop after index 8.
     */
    short partIndex = 0;
    /**
     * Shared by all actors; each init takes the next value as its spawnId, starting from 1.
     */
    static short spawnCounter = 0;
    short spawnId = 0;

    ImageResource resource = null;
    Vec2 offset = new Vec2();
    Vec2 heading = new Vec2((short) 0, (short) 1);
    boolean done = false;
    /**
     * angleBucket is the target frame for turning sprites and frameIndex the frame actually shown.
     */
    byte angleBucket = 0;
    byte frameIndex = 0;

    /**
     * Shared by all actors; fire runs only while it is at or below zero, and nothing in this class
     * counts it down.
     */
    static short graceTimer = 140;

    /**
     * Routine -1 picks PROGRAM_HEADER and -2 picks PROGRAM_TAIL. Any other value must index
     * scripts. spawnCounter is a short, so ids turn negative after 32767 particleTypes.
     */
    public void init(final ImagePair sprite, final short routine) {
        ++spawnCounter;
        this.spawnId = spawnCounter;
        this.sprite = sprite;
        this.hitPoints = ImagePair.HIT_POINTS[this.sprite.header[3]];
        if (routine != -1 && routine != -2) {
            this.motion.setCode(FlyMeCanvas.instance.stageData.scripts[routine]);
        } else if (routine == -2) {
            this.motion.setCode(ScriptRunner.PROGRAM_TAIL);
        } else {
            this.motion.setCode(ScriptRunner.PROGRAM_HEADER);
        }

        // header[1] selects the bullet type every burst spawns. Heading starts as (0, header[21]),
        // straight along +y, and fireBurst passes rotated copies of it to spawnBullet.
        final short resourceIdx = (short) this.sprite.header[1];
        this.resource = FlyMeCanvas.instance.stageData.bulletTypes[resourceIdx];
        final short baseSpeed = (short) this.sprite.header[21];
        this.heading.set(Vec2.UNIT_Y);
        this.heading.scale(baseSpeed);
        this.reset();
    }

    public void damage(final short amount) {
        this.hitPoints -= amount;
        // Deactivates the actor and reports it once its hit points run out.
        if (this.hitPoints <= 0) {
            this.active = false;
            FlyMeCanvas.instance.onEnemyDestroyed(this);
        }

    }

    public void reset() {
        this.active = true;
        this.carriesItem = false;
        this.frameTimer = (short) this.sprite.header[6];
        // The low byte of header[5] is the volley period and must not be zero. Masking nextInt to
        // 0..65535 keeps the remainder non-negative, so each actor starts at a random point of the
        // period: with period 40 and a masked value of 1003, the countdown starts at 3.
        final short modulo = (short) (this.sprite.header[5] & 255);
        this.shotCountdown = (short) (((FlyMeCanvas.random.nextInt()) & 65535) % modulo);
        this.partIndex = 0;
        this.motion.reset();
        // fire turns frame 2 into 90 degrees, the same +y direction that init gives heading.
        this.angleBucket = 2;
        this.frameIndex = 2;
    }

    public void step() {
        this.motion.step();
        // Deactivation does not end this call; fire below can still run in the same step.
        if (this.motion.halted || this.isOffscreen()) {
            this.active = false;
        }

        // graceTimer is shared by every actor. Setting it to -1 keeps it at or below zero, so all
        // actors keep firing on each step.
        if (graceTimer <= 0) {
            this.fire();
            graceTimer = -1;
        }

    }

    private boolean isOffscreen() {
        final short posX = (short) this.motion.position.x.intPart();
        final short posY = (short) this.motion.position.y.intPart();
        // True when x leaves -240..560, or when y is below -240 or above 352.
        return -240 > posX || posX > 560 || -240 > posY || posY > 640 || posY > 352;
    }

    /**
     * Fills rect as {left, top, width, height}, a header[18] by header[19] box centred on the
     * position: at (100, 50) with size 20 by 10 it gives {90, 45, 20, 10}.
     */
    public void bounds(final int[] rect) {
        rect[2] = this.sprite.header[18];
        rect[3] = this.sprite.header[19];
        rect[0] = this.motion.position.x.intPart() - (rect[2] >> 1);
        rect[1] = this.motion.position.y.intPart() - (rect[3] >> 1);
    }

    public void render(final Graphics g) {
        // With header[25] at 0 the sprite blinks between two images, each shown for header[4]
        // frames, so header[4] must be nonzero: with header[4] = 3, frames 0 to 2 use images[0]
        // and frames 3 to 5 use images[1]. Anchor 3 is HCENTER | VCENTER, so the position marks
        // the image centre.
        if (this.sprite.header[25] == 0) {
            final short cycle = (short) (FlyMeCanvas.instance.frameCounter % (this.sprite.header[4] << 1));
            final Image image = cycle < this.sprite.header[4] ? this.sprite.images[0] : this.sprite.images[1];
            g.drawImage(image, this.motion.position.x.intPart(), this.motion.position.y.intPart(), 3);
        } else {
            g.drawImage(this.sprite.images[this.frameIndex], this.motion.position.x.intPart(), this.motion.position.y.intPart(), 3);
        }

    }

    // Fires a fan of bullets spread symmetrically around the current heading.
    private void fireBurst(final short count, final short spreadAngle, final short speed) {
        // Odd counts put one bullet on the heading and pairs at plus and minus one step, two steps
        // and so on; even counts start the pairs half a step out. With spread 20, three bullets go
        // at -20, 0 and +20 degrees, and four go at -30, -10, +10 and +30.
        if (count > 0) {
            final short angleStep = spreadAngle;
            final short pairs = (short) (count >> 1);
            short firstAngle = (short) (count % 2 == 0 ? angleStep >> 1 : angleStep);

            for (int n = 0; n < pairs; n++) {
                // rotate works in place, so offset is reloaded from heading before each turn.
                this.offset.set(this.heading.x, this.heading.y);
                this.offset.rotate((short) ((-n * angleStep) - firstAngle));
                FlyMeCanvas.instance.spawnBullet(this.resource, (short) this.motion.position.x.intPart(), (short) this.motion.position.y.intPart(), (short) this.sprite.header[22], this.offset.x, this.offset.y);
                this.offset.set(this.heading.x, this.heading.y);
                this.offset.rotate((short) ((n * angleStep) + firstAngle));
                FlyMeCanvas.instance.spawnBullet(this.resource, (short) this.motion.position.x.intPart(), (short) this.motion.position.y.intPart(), (short) this.sprite.header[22], this.offset.x, this.offset.y);
            }

            if (count % 2 == 1) {
                FlyMeCanvas.instance.spawnBullet(this.resource, (short) this.motion.position.x.intPart(), (short) this.motion.position.y.intPart(), (short) this.sprite.header[22], this.heading.x, this.heading.y);
            }
        }

    }

    private void fire() {
        // Bullets are fired only while the actor is above y 240; the turning block further down
        // runs at any height.
        if (this.motion.position.y.intPart() < 240) {
            // Post-decrement: the call that finds the countdown at its reload value starts a
            // volley at part 0 and fires nothing. The reload happens in the call where the
            // countdown drops to -1, so a volley starts every period + 1 calls.
            if (this.shotCountdown-- == (short) (this.sprite.header[5] & 255)) {
                this.partIndex = 0;
                this.frameTimer = (short) this.sprite.header[6];
            } else {
                if (this.shotCountdown < 0) {
                    this.shotCountdown = (short) (this.sprite.header[5] & 255);
                }

                // Bursts use the same pattern: one fires when frameTimer still equals header[6],
                // and the reload comes in the call where it drops below zero. With header[6] = 2,
                // bursts fire on calls 1, 4 and 7.
                if (this.frameTimer-- == this.sprite.header[6]) {
                    if (this.partIndex <= 8) {
                        final short fireFrame = (short) this.sprite.header[7 + this.partIndex];
                        final short spread = (short) (this.sprite.header[20] & 255);
                        final short speed = (short) this.sprite.header[21];
                        // When header[24] is 1, the offset to the player is normalised to a length
                        // of about 1 and scaled by header[21] + sizeBase + 1.
                        if (this.sprite.header[24] == 1) {
                            // Aim at the player.
                            this.heading.set(FlyMeCanvas.instance.player.posX, FlyMeCanvas.instance.player.posY);
                            this.heading.subtract(this.motion.position);
                            this.heading.normalizeStep();
                            final short aimedSpeed = (short) (this.sprite.header[21] + FlyMeCanvas.sizeBase + 1);
                            this.heading.scale(aimedSpeed);
                        }

                        this.fireBurst(fireFrame, spread, speed);
                        ++this.partIndex;
                    }
                } else if (this.frameTimer < 0) {
                    this.frameTimer = (short) this.sprite.header[6];
                }
            }
        }

        if (this.sprite.header[25] == 1) {
            // Turn the sprite frame step by step towards the player.
            this.heading.set(FlyMeCanvas.instance.player.posX, FlyMeCanvas.instance.player.posY);
            this.heading.subtract(this.motion.position);
            // frameIndex moves one step towards angleBucket only on every fifth frameCounter
            // value, so the turn is gradual.
            this.angleBucket = (byte) (FlyMeCanvas.angleBucket(this.heading) / 2);
            final byte diff = (byte) (this.frameIndex - this.angleBucket);
            if (diff != 0) {
                if (diff < 0) {
                    if (FlyMeCanvas.instance.frameCounter % 5 == 0) {
                        ++this.frameIndex;
                    }
                } else if (FlyMeCanvas.instance.frameCounter % 5 == 0) {
                    --this.frameIndex;
                }
            }

            // The heading is rebuilt from the shown frame, not from the true player direction.
            // Frame k points k times 45 degrees from +x, wrapped into -180..180: frame 5 gives
            // 225, used as -135. The next burst that is not aimed uses this heading.
            this.heading.setXY((short) 1, (short) 0);
            short angle = (short) (this.frameIndex * 45);
            if (angle > 180) {
                angle = (short) (angle - 360);
            } else if (angle < -180) {
                angle = (short) (angle + 360);
            }

            this.heading.rotate(angle);
            final short aimedSpeed = (short) (this.sprite.header[21] + FlyMeCanvas.sizeBase + 1);
            this.heading.scale(aimedSpeed);
        }

    }
}
