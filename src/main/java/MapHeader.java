import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapHeader
{
	public static final int TYPE_NONE=0;
	public static final int TYPE_A=1;
	public static final int TYPE_B=2;
	public static final int TYPE_C=3;
	public static final int TYPE_D=4;
	public static final int TYPE_E=5;
	public static final int TYPE_F=6;
	public static final int TYPE_G=7;
	String nameA;
	String nameB;
	String nameC;
	String nameD;
	String nameE;
	String nameF;
	byte[] keyBytes=new byte[9];
	byte[][] layouts;
	byte[] dataA;
	byte[] dataB;
	ImagePair[] sprites;
	ImageEntry[] spawns;
	ImageResource[] triggers;
	long length;
	short[] palette=null;
	byte version=0;

	public void load(InputStream stream) throws IOException
	{
		DataInputStream dataIn=new DataInputStream(stream);
		// An IOException ends loading silently; arrays not yet reached stay null.
		try
		{
			byte[] bs=new byte[4];
			dataIn.skip(4);
			// nameB comes before nameA in the stream.
			nameB=dataIn.readUTF();
			nameA=dataIn.readUTF();
			nameC=dataIn.readUTF();
			nameD=dataIn.readUTF();
			nameE=dataIn.readUTF();
			nameF=dataIn.readUTF();
			// The unsigned byte is multiplied by 20, e.g. 3 gives 60.
			length=(dataIn.read()&255)*20;
			dataIn.readFully(keyBytes);
			version=dataIn.readByte();
			palette=new short[16];
			for(int i=0;i<16;i++)
			{
				palette[i]=dataIn.readShort();
			}
			dataIn.skip(4);
			short layoutCount=(short)(dataIn.read()&255);
			layouts=new byte[layoutCount][16];
			for(short idx=0;idx<layoutCount;idx++)
			{
				dataIn.readFully(layouts[idx]);
			}
			dataIn.skip(4);
			short spriteCount=(short)(dataIn.read()&255);
			sprites=new ImagePair[spriteCount];
			for(short idx=0;idx<spriteCount;idx++)
			{
				sprites[idx]=new ImagePair();
				// Each ImagePair consumes its own record from this same stream.
				sprites[idx].load(dataIn);
			}
			dataIn.skip(4);
			// The length is a signed short, so the data block holds at most 32767 bytes.
			dataA=new byte[dataIn.readShort()];
			dataIn.readFully(dataA);
			dataIn.skip(4);
			short spawnCount=(short)dataIn.read();
			spawns=new ImageEntry[spawnCount];
			for(int i=0;i<spawnCount;i++)
			{
				spawns[i]=new ImageEntry();
				spawns[i].read(dataIn);
			}
			dataIn.skip(4);
			short triggerCount=(short)dataIn.read();
			triggers=new ImageResource[triggerCount];
			for(int i=0;i<triggerCount;i++)
			{
				triggers[i]=new ImageResource();
				triggers[i].load(dataIn);
			}
		}
		catch(IOException e)
		{
		}
	}

	short dataSize()
	{
		// The result is 8 less than the block length, e.g. a 40-byte block gives 32.
		return (short)(dataA.length-8);
	}
}
