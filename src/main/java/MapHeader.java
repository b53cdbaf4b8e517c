/*
 * Reads a map description section by section: names, a length, segment bytes, spawn cells, 16-byte
 * scripts, enemy ImagePairs, a wave byte block, ImageEntry particles and ImageResource bullets.
 * Each later section is preceded by four skipped bytes, and each list by its own count. An
 * IOException anywhere stops reading and is absorbed, leaving the later fields at their defaults.
 */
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
	String mapName;
	String tilesName;
	String bombItemNameA;
	String bombItemNameB;
	String shotItemNameA;
	String shotItemNameB;
	byte[] segments=new byte[9];
	byte[][] scripts;
	byte[] waves;
	byte[] dataB;
	ImagePair[] enemyTypes;
	ImageEntry[] particleTypes;
	ImageResource[] bulletTypes;
	long length;
	short[] spawnCells=null;
	byte groundEnemyType=0;

	public void load(InputStream stream) throws IOException
	{
		DataInputStream dataIn=new DataInputStream(stream);
		try
		{
			dataIn.skip(4);
			// tilesName comes before mapName in the stream.
			tilesName=dataIn.readUTF();
			mapName=dataIn.readUTF();
			bombItemNameA=dataIn.readUTF();
			bombItemNameB=dataIn.readUTF();
			shotItemNameA=dataIn.readUTF();
			shotItemNameB=dataIn.readUTF();
			// Length is one unsigned byte times 20, so a byte of 12 gives 240.
			length=(dataIn.read()&255)*20;
			dataIn.readFully(segments);
			groundEnemyType=dataIn.readByte();
			spawnCells=new short[16];
			for(int i=0;i<16;i++)
			{
				spawnCells[i]=dataIn.readShort();
			}
			dataIn.skip(4);
			short layoutCount=(short)(dataIn.read()&255);
			scripts=new byte[layoutCount][16];
			for(short idx=0;idx<layoutCount;idx++)
			{
				dataIn.readFully(scripts[idx]);
			}
			dataIn.skip(4);
			short spriteCount=(short)(dataIn.read()&255);
			enemyTypes=new ImagePair[spriteCount];
			for(short idx=0;idx<spriteCount;idx++)
			{
				enemyTypes[idx]=new ImagePair();
				// Nested loaders read from the same stream, so each must consume exactly its own
				// bytes; ImagePair.load takes two UTF names and 26 header bytes.
				enemyTypes[idx].load(dataIn);
			}
			dataIn.skip(4);
			waves=new byte[dataIn.readShort()];
			dataIn.readFully(waves);
			dataIn.skip(4);
			// Unlike the earlier counts, this one is not masked with 255, so end of stream gives
			// -1 and a NegativeArraySizeException, which is not an IOException and escapes the
			// catch.
			short spawnCount=(short)dataIn.read();
			particleTypes=new ImageEntry[spawnCount];
			for(int i=0;i<spawnCount;i++)
			{
				particleTypes[i]=new ImageEntry();
				particleTypes[i].read(dataIn);
			}
			dataIn.skip(4);
			short triggerCount=(short)dataIn.read();
			bulletTypes=new ImageResource[triggerCount];
			for(int i=0;i<triggerCount;i++)
			{
				bulletTypes[i]=new ImageResource();
				bulletTypes[i].load(dataIn);
			}
		}
		catch(IOException e)
		{
		}
	}

	short dataSize()
	{
		// Returns the wave block length minus 8: a 20-byte block gives 12.
		return (short)(waves.length-8);
	}
}
