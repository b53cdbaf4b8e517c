/*
 * Holds one stage description read from a stream. readFrom skips 4 bytes, then reads ten UTF
 * strings, 112 header bytes and 48 ints stored as raw FixedPoint values. readRepeated calls
 * readFrom lastIndex+1 times, so only the last record read remains in the fields. loadImages uses
 * atlasPath, resourcePath and imageResourceName, so it must run after readFrom.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class StageData {
    public static final int DATA_128 = 128;
    public static final int DATA_0 = 0;
    public static final int DATA_1 = 1;
    public static final int DATA_2 = 2;
    public static final int DATA_3 = 3;
    public static final int DATA_4 = 4;
    public static final int DATA_5 = 5;
    public static final int DATA_6 = 6;
    public static final int DATA_7 = 7;
    public static final int DATA_8 = 8;
    public static final int DATA_9 = 9;
    public static final int DATA_14 = 14;
    public static final int DATA_15 = 15;
    public static final int DATA_20 = 20;
    public static final int DATA_25 = 25;
    public static final int DATA_26 = 26;
    public static final int DATA_31 = 31;
    public static final int DATA_36 = 36;
    public static final int DATA_37 = 37;
    public static final int DATA_42 = 42;
    public static final int DATA_43 = 43;
    public static final int DATA_44 = 44;
    public static final int DATA_45 = 45;
    public static final int DATA_46 = 46;
    public static final int DATA_47 = 47;
    public static final int DATA_48 = 48;
    public static final int DATA_64 = 64;
    public static final int DATA_80 = 80;
    public static final int DATA_96 = 96;
    public static final int DATA_97 = 97;
    public static final int DATA_98 = 98;
    public static final int DATA_99 = 99;
    public static final int DATA_100 = 100;
    public static final int DATA_101 = 101;
    public static final int DATA_102 = 102;
    public static final int DATA_103 = 103;
    public static final int DATA_104 = 104;
    public static final int DATA_105 = 105;
    public static final int DATA_106 = 106;
    public static final int DATA_107 = 107;
    public static final int DATA_108 = 108;
    public static final int DATA_109 = 109;
    public static final int DATA_110 = 110;
    public static final int DATA_111 = 111;
    String atlasPath;
    String dataPath;
    String resourcePath;
    String imageResourceName;
    String textureName;
    String musicName;
    String sceneName;
    String labelName;
    Image atlasImage;
    byte[] header;
    FixedPoint[] frames;

    String soundPath;
    String bgmPath;

    Animation spriteSheet;

    public StageData() {
        // Sized to match the record layout: readFrom fills all 112 header bytes and 48 frame
        // values.
        header = new byte[112];
        frames = new FixedPoint[DATA_48];

        spriteSheet = new Animation();
    }

    public void loadImages() throws IOException {
        // The atlas is created straight from its resource path, while the sprite sheet's image
        // goes through the canvas's loadImage and is attached after the animation data is loaded.
        atlasImage = Image.createImage(atlasPath);
        InputStream stream = this.getClass().getResourceAsStream(resourcePath);
        spriteSheet.load(stream);
        Image sheet = FlyMeCanvas.instance.loadImage(imageResourceName);
        spriteSheet.setSheet(sheet);
    }

    /**
     * The loop bound is inclusive: lastIndex 2 reads three records and keeps the third.
     */
    public void readRepeated(InputStream stream, short lastIndex) throws IOException {
        for (int i = 0; i <= lastIndex; ++i) {
            readFrom(stream);
        }

    }

    public void readFrom(InputStream stream) throws IOException {
        // Each record starts with 4 bytes that are passed over before the strings.
        stream.skip(4L);
        DataInputStream data = new DataInputStream(stream);
        // The order of these reads is the record layout; reordering them would shift every later
        // field.
        atlasPath = data.readUTF();
        dataPath = data.readUTF();
        resourcePath = data.readUTF();
        imageResourceName = data.readUTF();
        soundPath = data.readUTF();
        bgmPath = data.readUTF();
        textureName = data.readUTF();
        musicName = data.readUTF();
        sceneName = data.readUTF();
        labelName = data.readUTF();
        data.readFully(header);

        // Each record gets fresh FixedPoint objects, with their raw value set directly from the
        // int.
        for (int i = 0; i < DATA_48; ++i) {
            this.frames[i] = new FixedPoint();
            this.frames[i].value = data.readInt();
        }

    }

    /**
     * Index 0 reads header[37]; index must keep 37+index below 112.
     */
    byte getHeaderByte(byte index) {
        return header[DATA_37 + index];
    }

    /**
     * Both flag methods use header[0] whatever index is passed.
     */
    int getFlags(byte index) {
        return header[DATA_0];
    }

    /**
     * The value is cut to a byte, so 200 is stored as -56, and getFlags then returns -56.
     */
    void setFlags(byte index, int value) {
        header[DATA_0] = (byte) value;
    }
}
