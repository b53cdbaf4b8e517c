/*
 * Loads one image entry from a stream: the image by name through the canvas, an optional Animation
 * from a second resource path, and then a fixed header. setSheet hands the loaded image to the
 * animation, so callers get both ready from one load call.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageResource {


    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_9 = 9;
    public static final int KIND_10 = 10;
    public static final int KIND_11 = 11;
    static final int HEADER_SIZE = 12;
    String imageName;
    String secondaryPath;
    byte[] header;
    Image image;
    static final int KIND_4_FIRST = 4;


    static final int KIND_4_SECOND = 4;
    Animation animation;

    public ImageResource() {
        header = new byte[HEADER_SIZE];

        animation = null;
    }


    /**
     * Reads two UTF strings, then HEADER_SIZE (12) header bytes; this order is the stream layout. The
     * image is loaded first so setSheet receives it.
     */
    public void load(InputStream stream) throws IOException {
        DataInputStream data = new DataInputStream(stream);
        imageName = data.readUTF();
        image = FlyMeCanvas.instance.loadImage(imageName);
        secondaryPath = data.readUTF();
        // A path of zero or one character means the entry has no animation, and animation stays
        // null.
        if (secondaryPath.length() > 1) {
            animation = new Animation();
            animation.load(this.getClass().getResourceAsStream(secondaryPath));
            animation.setSheet(image);
        }

        // readFully throws EOFException if fewer than 12 bytes remain, leaving the header partly
        // filled.
        data.readFully(header);

    }
}
