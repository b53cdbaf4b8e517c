/*
 * Draws text from a strip image that holds fixed-width glyph cells in the order of the glyphs
 * string. Each glyph is drawn by clipping to one cell and shifting the strip so that the wanted
 * glyph falls inside the clip. Drawing goes through the static graphics set by setGraphics, which
 * must be called first. The shorter drawChars overload, drawString and drawInt all end in the
 * five-argument drawChars.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
    Image glyphImage;
    static Graphics graphics;
    String glyphs;
    int glyphWidth;
    int glyphHeight;
    int spacing;
    int baseline;
    int ascent;

    public int getWidth() {
        return this.glyphWidth;
    }

    public int getHeight() {
        return this.glyphHeight;
    }

    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    public void setup(String glyphs, int charWidth, int charHeight, int spacing, Image image) {
        this.glyphs = glyphs;
        this.glyphWidth = charWidth;
        this.glyphHeight = charHeight;
        this.spacing = spacing;
        this.glyphImage = image;
    }

    public void drawMarker(Graphics g, int x, int y) {
        // Shows the 7 by 7 area at (60, 19) of the glyph image and leaves the clip set to that
        // square.
        g.setClip(x, y, 7, 7);
        g.drawImage(this.glyphImage, x - 60, y - 19, 20);
    }

    // Propagates carries and borrows between the decimal digit characters.
    public static void normalizeDigits(char[] digits, boolean repeat) {
        boolean done;
        do {
            // Working right to left, a digit above '9' drops by 10 and carries one, so "1:"
            // becomes "20". A digit below '0' borrows, so "2/" becomes "19", unless its left
            // neighbour is '0', in which case the digit is set to '0' with no borrow.
            for (int i = digits.length - 1; i > 0; i--) {
                if (digits[i] > '9') {
                    digits[i] = (char) (digits[i] - 10);
                    digits[(i - 1)] = (char) (digits[(i - 1)] + 1);
                } else if (digits[i] < '0') {
                    if (digits[(i - 1)] > '0') {
                        digits[(i - 1)] = (char) (digits[(i - 1)] - 1);
                        digits[i] = (char) (digits[i] + '\n');
                    } else {
                        digits[i] = '0';
                    }
                }
            }
            // The first digit takes the last carry and is never folded, so only the digits after it
            // decide whether another pass is needed.
            done = true;
            for (int i = digits.length - 1; i > 0; i--) {
                if (digits[i] > '9' || digits[i] < '0') {
                    done = false;
                }
            }
        } while (!done & repeat);
    }

    public static void normalizeDigits(char[] digits) {
        normalizeDigits(digits, false);
    }

    public void drawChars(char[] chars, int x, int y, boolean trimLeadingZeros, boolean unusedFlag) {
        // trimLeadingZeros skips '0' glyphs, without advancing x, until the first other character;
        // an all-zero array draws nothing.
        boolean zeroCheck = trimLeadingZeros;
        if (graphics != null) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipW = graphics.getClipWidth();
            int clipH = graphics.getClipHeight();
            for (int i = 0; i < chars.length; i++) {
                if ((chars[i] != '0') || (!zeroCheck)) {
                    zeroCheck = false;
                    graphics.setClip(x, y, this.glyphWidth, this.glyphHeight);
                    // A char missing from glyphs gives indexOf -1, which puts the strip one cell
                    // to the right of the clip, so that cell stays blank while x still advances.
                    graphics.drawImage(this.glyphImage, x - this.baseline - this.glyphs.indexOf(chars[i]) * this.glyphWidth, y - this.ascent, 20);
                    x += this.glyphWidth + this.spacing;
                }
            }
            // Each glyph narrowed the clip, so the caller's clip saved above is put back.
            graphics.setClip(clipX, clipY, clipW, clipH);
        } else {
            System.out.println("graphics is null.");
        }
    }

    public void drawChars(char[] chars, int x, int y) {
        drawChars(chars, x, y, false, false);
    }

    public void drawString(String message, int x, int y) {
        drawChars(message.toCharArray(), x, y, false, false);
    }

    public void drawInt(int value, int x, int y) {
        drawChars(String.valueOf(value).toCharArray(), x, y, false, false);
    }
}
