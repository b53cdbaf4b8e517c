import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

class ImageEntry {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int NAME_LIMIT = 11;
    public static final int DATA_SIZE = 35;
    public static final int HEADER_SIZE = 4;

    String name;
    Image image = null;
    byte[] data = new byte[DATA_SIZE];

    /**
     * Stream order is a UTF name, then DATA_SIZE bytes of data. The image is looked up by
     * the name just read.
     */
    public void read(InputStream in) throws IOException {
        DataInputStream dis = new DataInputStream(in);
        name = dis.readUTF();
        image = FlyMeCanvas.instance.loadImage(name);
        dis.readFully(data);
    }
}
