/*
 * Plays a frame animation described by an ImageEntry's byte table, drawn from its image sheet.
 * setSprite stores the entry and calls reset, which reads the loop count from data[2]. advance
 * moves frameIndex forward every data[1] ticks of the canvas frame counter and sets done when play
 * ends. draw clips to the current frame's rectangle, centred on originX/originY. setSprite must
 * run before draw or advance, because both read sprite.data.
 */
import javax.microedition.lcdui.Graphics;

class Animator {
    ImageEntry sprite;
    short originX = 0;
    short originY = 0;
    boolean done = true;
    private byte loopCount;
    private byte frameIndex;

    Animator() {
        this.loopCount = 0;
        this.frameIndex = 0;
    }

    public void setSprite(ImageEntry sprite) {
        this.sprite = sprite;
        reset();
    }

    public void reset() {
        done = false;
        frameIndex = 0;
        // Taken from data[2]; when that byte is 0, advance never sets done, so the animation loops
        // forever.
        loopCount = (byte) sprite.data[2];
    }

    public void draw(Graphics graphics) {
        // Each frame has four bytes (x, y, width, height) starting at offset 11.
        short base = (short) (frameIndex * 4 + 11);
        // For example, frameIndex 2 gives base 19, so bytes 19 to 22 are read; the & 255 turns
        // each signed byte into 0..255.
        short frameX = (short) (sprite.data[base] & 255);
        short frameY = (short) (sprite.data[base + 1] & 255);
        short width = (short) (sprite.data[base + 2] & 255);
        short height = (short) (sprite.data[base + 3] & 255);
        // The clip is a width×height box centred on the origin; for example, width 20 starts the
        // clip at originX-10. Shifting the sheet left by frameX and up by frameY puts the frame's
        // corner at the clip corner, so only that frame shows. Anchor 20 is Graphics.TOP|LEFT
        // (16+4).
        graphics.setClip(originX - (width >> 1), originY - (height >> 1), width, height);
        graphics.drawImage(sprite.image, originX - frameX - (width >> 1), originY - frameY - (height >> 1), 20);
        // Resets the clip to 240×320 so later drawing on the same Graphics is not cut to this
        // frame.
        graphics.setClip(0, 0, 240, 320);
    }

    void advance() {
        short tick = FlyMeCanvas.instance.frameCounter;
        byte frameDelay = sprite.data[1];
        byte lastFrame = (byte) (sprite.data[3] - 1);
        byte loops = sprite.data[2];
        // Frames change only on ticks that are multiples of data[1]; a delay of 3 steps on ticks
        // 0, 3, 6 and so on. A delay byte of 0 makes the % throw ArithmeticException.
        if (!done && tick % frameDelay == 0) {
            ++frameIndex;
            // When data[2] is 1, play stops after the last frame. With any other value, play wraps
            // to frame 0 and counts loopCount down, stopping when it reaches 0, except when
            // data[2] is 0. For example, 2 loops of 4 frames set done after 8 frame steps.
            if (loops != 1) {
                if (frameIndex > lastFrame) {
                    --loopCount;
                    frameIndex = 0;
                    if (loops != 0 && loopCount <= 0) {
                        done = true;
                    }
                }
            } else if (frameIndex > lastFrame) {
                done = true;
            }
        }

    }
}
