/*
 * Reads two image names and a 26-byte header from a stream; when header byte 25 is zero, both
 * named images are loaded through FlyMeCanvas, otherwise images stays null.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImagePair
{
	public static final int TYPE_0=0;
	public static final int TYPE_1=1;
	public static final int TYPE_2=2;
	public static final int TYPE_3=3;
	public static final int TYPE_4=4;
	public static final int TYPE_5=5;
	public static final int TYPE_6=6;
	public static final int TYPE_7=7;
	public static final int TYPE_15=15;
	public static final int TYPE_16=16;
	public static final int TYPE_17=17;
	public static final int TYPE_18=18;
	public static final int TYPE_19=19;
	public static final int TYPE_20=20;
	public static final int TYPE_21=21;
	public static final int TYPE_22=22;
	public static final int TYPE_23=23;
	public static final int TYPE_24=24;
	public static final int TYPE_25=25;
	public static final int[] HIT_POINTS={8,400,2000};

	byte[] header;
	Image[] images=null;
	String nameA;
	String nameB;

	public void load(InputStream stream) throws IOException
	{
		DataInputStream dataIn=new DataInputStream(stream);
		nameA=dataIn.readUTF();
		nameB=dataIn.readUTF();
		header=new byte[26];
		// readFully throws EOFException if fewer than 26 bytes remain, and load passes that
		// IOException on to its caller.
		dataIn.readFully(header);
		if(header[25]==0)
		{
			images=new Image[2];
			images[0]=FlyMeCanvas.instance.loadImage(nameA);
			images[1]=FlyMeCanvas.instance.loadImage(nameB);
		}
	}
}
