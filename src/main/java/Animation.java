/*
 * Loads a binary animation description from a stream, then plays and draws it from one sheet
 * image. load fills three tables in order: sprite rectangles on the sheet, per-frame part lists
 * with collision boxes, and animation sequences whose entries index those frames. advance moves
 * the current animation's frame counter, draw blits each part of the resolved frame through a
 * clip, and collides and getPart place the frame's boxes relative to originX and originY. All
 * arrays start null, so load must run first, and setSheet must run before draw.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation
{
	private short frameCount=0;
	private short layerCount=0;
	private short spriteCount=0;
	private short[] spriteX=null;
	private short[] spriteY=null;
	private short[] spriteW=null;
	private short[] spriteH=null;
	private short[] partCount=null;
	private short[][] partSpriteIndex=null;
	private short[][] partX=null;
	private short[][] partY=null;
	private byte[][] partFlags=null;
	private short[] partCountPerLayer=null;
	private short[][] subX=null;
	private short[][] subY=null;
	private short[][] subW=null;
	private short[][] subH=null;
	private short[] frameLengths=null;
	private short[] frameTimes=null;
	boolean[] loopFlags=null;
	private byte[][] frameSeq=null;
	private byte currentAnim=0;
	private byte[] currentFrame=null;
	private short tick=0;
	Image sheet=null;
	short originX=0;
	short originY=0;
	boolean playing=true;

	public void load(InputStream stream)
	{
		DataInputStream dataIn=new DataInputStream(stream);
		try
		{
			// Each section of the stream is preceded by four bytes that load skips without
			// reading.
			dataIn.skip(4);
			// Counts are single unsigned bytes from 0 to 255: frameCount sizes the sprite
			// rectangle tables, layerCount the per-frame part tables and spriteCount the animation
			// sequences.
			frameCount=(short)(dataIn.readByte()&255);
			layerCount=(short)(dataIn.readByte()&255);
			spriteCount=(short)(dataIn.readByte()&255);
			dataIn.skip(4);
			spriteX=new short[frameCount];
			spriteY=new short[frameCount];
			spriteW=new short[frameCount];
			spriteH=new short[frameCount];
			for(int i=0;i<frameCount;i++)
			{
				spriteX[i]=dataIn.readShort();
				spriteY[i]=dataIn.readShort();
				spriteW[i]=dataIn.readShort();
				spriteH[i]=dataIn.readShort();
			}
			dataIn.skip(4);
			partCount=new short[layerCount];
			// Each frame holds at most 128 parts and 7 collision boxes; a larger count byte throws
			// ArrayIndexOutOfBoundsException, which the catch below absorbs, so any tables not yet
			// allocated stay null.
			partSpriteIndex=new short[layerCount][128];
			partX=new short[layerCount][128];
			partY=new short[layerCount][128];
			partFlags=new byte[layerCount][128];
			partCountPerLayer=new short[layerCount];
			subX=new short[layerCount][7];
			subY=new short[layerCount][7];
			subW=new short[layerCount][7];
			subH=new short[layerCount][7];
			for(int i=0;i<layerCount;i++)
			{
				short count=(short)(dataIn.readByte()&255);
				partCount[i]=count;
				for(int j=0;j<count;j++)
				{
					partSpriteIndex[i][j]=dataIn.readShort();
					partX[i][j]=dataIn.readShort();
					partY[i][j]=dataIn.readShort();
					// Flags are stored as two bytes, but only the low byte is kept.
					partFlags[i][j]=(byte)dataIn.readShort();
				}
				short subCount=(short)(dataIn.readByte()&255);
				partCountPerLayer[i]=subCount;
				for(int j=0;j<subCount;j++)
				{
					subX[i][j]=dataIn.readShort();
					subY[i][j]=dataIn.readShort();
					subW[i][j]=dataIn.readShort();
					subH[i][j]=dataIn.readShort();
				}
			}
			dataIn.skip(4);
			frameLengths=new short[spriteCount];
			frameTimes=new short[spriteCount];
			loopFlags=new boolean[spriteCount];
			// Each sequence has a fixed width of 50 entries, so a longer sequence count stops
			// loading the same way.
			frameSeq=new byte[spriteCount][50];
			currentFrame=new byte[spriteCount];
			for(int i=0;i<spriteCount;i++)
			{
				short count=(short)(dataIn.readByte()&255);
				frameLengths[i]=count;
				frameTimes[i]=(short)(dataIn.readByte()&255);
				loopFlags[i]=dataIn.readBoolean();
				for(int j=0;j<count;j++)
				{
					frameSeq[i][j]=dataIn.readByte();
				}
			}
			// Starting animation 0 rewinds it and sets playing to false, but the assignment after
			// the catch sets playing back to true.
			play((byte)0);
		}
		catch(Exception e)
		{
		}
		// Any read error, including a stream that ends early, stops loading without reporting;
		// arrays allocated so far remain.
		playing=true;
	}

	public int unsigned(int value)
	{
		// Maps a signed byte value back into 0..255: -1 gives 255, and non-negative values pass
		// through unchanged.
		return value>=0 ? value : 256+value;
	}

	public void setSheet(Image sheet)
	{
		this.sheet=sheet;
	}

	public void advance()
	{
		tick++;
		// Masking to 15 bits keeps tick non-negative, so the modulo test steps the frame on every
		// fifth call.
		tick&=32767;
		if(tick%5==0)
		{
			short next=(short)((short)currentFrame[currentAnim]+1);
			// At the end of a sequence, a looping animation passes next through
			// FlyMeCanvas.clampShortInverse and a non-looping one through clampShort, both with
			// the range 0 to length-1; only the non-looping case sets playing.
			if(next>=frameLengths[currentAnim])
			{
				if(loopFlags[currentAnim])
				{
					next=FlyMeCanvas.clampShortInverse((short)0,next,(short)(frameLengths[currentAnim]-1));
				}
				else
				{
					next=FlyMeCanvas.clampShort((short)0,next,(short)(frameLengths[currentAnim]-1));
					playing=true;
				}
			}
			currentFrame[currentAnim]=(byte)next;
		}
	}

	/**
	 * Each animation keeps its own counter in currentFrame; play selects one and rewinds only that
	 * counter to 0.
	 */
	public void play(byte anim)
	{
		currentAnim=anim;
		currentFrame[currentAnim]=0;
		playing=false;
	}

	public void draw(Graphics graphics)
	{
		// The sequence entry at the current counter picks the frame whose part list is drawn.
		short frameIndex=(short)frameSeq[currentAnim][currentFrame[currentAnim]];
		short count=partCount[frameIndex];
		for(int i=0;i<count;i++)
		{
			short px=partX[frameIndex][i];
			short py=partY[frameIndex][i];
			short spriteIdx=partSpriteIndex[frameIndex][i];
			short spX=spriteX[spriteIdx];
			short spY=spriteY[spriteIdx];
			short spW=spriteW[spriteIdx];
			short spH=spriteH[spriteIdx];
			// The clip is the part's rectangle on screen, and the whole sheet is drawn shifted so
			// that the sprite lands exactly inside it. For example, a part at 10,5 with origin
			// 100,50 and a sprite at 32,0 on the sheet clips at 110,55 and draws the sheet at
			// 78,55, with anchor 20 meaning top-left.
			graphics.setClip(originX+px,originY+py,spW,spH);
			graphics.drawImage(sheet,originX+px-spX,originY+py-spY,20);
		}
		// The clip is reset to a fixed 240 by 320 area rather than to whatever clip the caller had
		// set.
		graphics.setClip(0,0,240,320);
	}

	/**
	 * Writes each collision box of the current frame into boxB in turn and tests it against boxA,
	 * returning at the first hit. boxB is overwritten and holds the last box tested; a frame with
	 * no boxes returns false.
	 */
	boolean collides(int[] boxA,int[] boxB)
	{
		short frameIndex=(short)frameSeq[currentAnim][currentFrame[currentAnim]];
		for(byte part=0;part<partCountPerLayer[frameIndex];part++)
		{
			getPart(boxB,part);
			if(FlyMeCanvas.intersects(boxA,boxB))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills box as x, y, width, height. When the frame has collision boxes, part selects one,
	 * offset by the origin; when it has none, the result is a 1 by 1 box at the origin.
	 */
	void getPart(int[] box,byte part)
	{
		short frameIndex=(short)frameSeq[currentAnim][currentFrame[currentAnim]];
		if(partCountPerLayer[frameIndex]>0)
		{
			box[0]=(short)(originX+subX[frameIndex][part]);
		}
		else
		{
			box[0]=originX;
		}
		if(partCountPerLayer[frameIndex]>0)
		{
			box[1]=(short)(originY+subY[frameIndex][part]);
		}
		else
		{
			box[1]=originY;
		}
		if(partCountPerLayer[frameIndex]>0)
		{
			box[2]=subW[frameIndex][part];
		}
		else
		{
			box[2]=1;
		}
		if(partCountPerLayer[frameIndex]>0)
		{
			box[3]=subH[frameIndex][part];
		}
		else
		{
			box[3]=1;
		}
	}

	/**
	 * Returns the number of collision boxes in the current frame, the same bound that collides
	 * loops over.
	 */
	short frameLength()
	{
		short frameIndex=(short)frameSeq[currentAnim][currentFrame[currentAnim]];
		return partCountPerLayer[frameIndex];
	}

	/**
	 * The counter is set directly and stays at this value after drawing, so a later advance
	 * continues from it.
	 */
	void drawFrame(Graphics graphics,short frame)
	{
		currentFrame[currentAnim]=(byte)frame;
		draw(graphics);
	}

	void reset()
	{
		currentFrame[currentAnim]=0;
	}
}
