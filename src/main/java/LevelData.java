/*
 * Reads a level description from a stream: four resource names, counts and settings, a frame table
 * and a row table, and then loads two images and two Animation layers named by those paths. Each
 * layer gets its image as sheet only after its own load. showFrame then starts an animation on
 * layerA chosen by a row-table entry. Thread.yield between steps lets other threads run during the
 * long load.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class LevelData
{
	static final short[] HIT_POINTS={15000,15000,15000,15000};

	static final byte typeNone=0;
	static final byte typeOne=1;
	static final byte typeTwo=2;
	static final byte typeThree=3;

	/**
	 * rowCount stays 2 until load replaces it.
	 */
	byte rowCount=2;

	short originX;
	short originY;

	byte[] reserved=null;
	byte flags=0;
	short tileSize=0;
	byte speed=0;
	byte spawnCount=0;
	short timeLimit=0;

	String layerPath;
	String backgroundPath;
	Animation layerA;
	Image backgroundImage;

	String layerPathB;
	String foregroundPath;
	Animation layerB;
	Image foregroundImage;

	static final byte stateIdle=0;
	static final byte stateWalk=1;
	static final byte stateRun=2;
	static final byte stateJump=3;
	static final byte stateFall=4;
	static final byte stateHurt=5;

	static final byte stateAttack=9;
	static final byte stateDie=10;

	static final byte stateClimb=18;
	static final byte stateSwim=19;
	static final byte stateSlide=20;
	static final byte stateCrouch=21;
	static final byte stateGuard=22;
	static final byte stateStun=23;
	static final byte stateRecover=24;
	static final byte stateFly=25;
	static final byte stateLand=26;
	static final byte stateTaunt=27;
	static final byte stateVictory=28;

	static final byte stateDefault=8;

	byte[][] frameTable=null;

	static final byte flagNone=0;

	static final byte flagSolid=8;

	static final byte flagHazard=24;
	static final byte flagWater=25;
	static final byte flagLadder=26;
	static final byte flagSpring=27;
	static final byte flagBreakable=28;
	static final byte flagMoving=44;
	static final byte flagHidden=60;
	static final byte flagLocked=61;

	static final byte sizeSmall=16;
	static final byte sizeLarge=16;

	byte[][] rowTable=null;

	boolean isRowValid(byte row)
	{
		// True only for rows below rowCount-1, so the last row is not accepted: with rowCount 2,
		// only row 0 passes.
		return rowCount-1 > row;
	}

	void load(InputStream stream) throws IOException
	{
		DataInputStream dataIn=new DataInputStream(stream);
		dataIn.skip(4);
		layerPath=dataIn.readUTF();
		backgroundPath=dataIn.readUTF();
		layerPathB=dataIn.readUTF();
		foregroundPath=dataIn.readUTF();
		// rowCount and frameTableSize are signed bytes and set the number of rows in the two
		// tables allocated below.
		rowCount=dataIn.readByte();
		byte frameTableSize=dataIn.readByte();
		// read returns -1 at the end of the stream, which the mask turns into 255.
		originX=(short)(dataIn.read()&255);
		originY=(short)(dataIn.read()&255);
		reserved=new byte[4];
		dataIn.readFully(reserved);
		flags=(byte)dataIn.read();
		tileSize=(short)(dataIn.read()&255);
		speed=(byte)dataIn.read();
		spawnCount=(byte)dataIn.read();
		timeLimit=(short)dataIn.readShort();
		dataIn.skip(4);
		Thread.yield();
		// Frame-table rows are 28 bytes each and row-table rows are 61 bytes each.
		frameTable=new byte[frameTableSize][28];
		for(int row=0;row<frameTableSize;row++)
		{
			dataIn.readFully(frameTable[row]);
		}
		Thread.yield();
		dataIn.skip(4);
		Thread.yield();
		rowTable=new byte[rowCount][61];
		for(int row=0;row<rowCount;row++)
		{
			dataIn.readFully(rowTable[row]);
		}
		Thread.yield();
		backgroundImage=FlyMeCanvas.instance.loadImage(backgroundPath);
		Thread.yield();
		layerA=new Animation();
		// getResourceAsStream returns null for a missing resource; Animation.load's catch then
		// absorbs the resulting exception, leaving the layer's tables unset.
		layerA.load(getClass().getResourceAsStream(layerPath));
		Thread.yield();
		layerA.setSheet(backgroundImage);
		foregroundImage=FlyMeCanvas.instance.loadImage(foregroundPath);
		Thread.yield();
		layerB=new Animation();
		layerB.load(getClass().getResourceAsStream(layerPathB));
		Thread.yield();
		layerB.setSheet(foregroundImage);
	}

	void showFrame(byte row,byte offset)
	{
		// The animation number sits at byte 25 plus offset in the row, so offset must stay in
		// 0..35 to fit inside the 61-byte row.
		byte frame=(byte)rowTable[row][25+offset];
		layerA.play(frame);
	}
}
