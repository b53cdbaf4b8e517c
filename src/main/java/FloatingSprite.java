/*
 * Moves a sprite that alternates between two images. It starts with a random downward drift,
 * bounces inside a box while its lifetime lasts, then moves on in a straight line and marks itself
 * finished once it is fully off screen. start must run before update, draw or getBounds, because
 * they read frames and bounds. In update, lifetime only counts down after an entry phase ends,
 * which happens when the sprite rises above the lower bound or idleTimer runs out.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FloatingSprite
{
	static final byte FRAME_A=0;
	static final byte FRAME_B=1;
	byte kind;
	Vec2 position=new Vec2();
	Vec2 velocity=new Vec2();
	static final short frameCount=3;
	Image[] frames=new Image[2];
	private static final int MODE_A=0;
	private static final int MODE_B=1;
	private static final int MODE_C=2;
	private static final int MODE_D=3;
	short[] bounds=new short[4];
	static final short MAX_BOUNDS=240;
	short lifetime=0;
	boolean finished=true;
	short idleTimer=0;

	public void releaseFrames()
	{
		for(int i=0;i<frames.length;i++)
		{
			frames[i]=null;
		}
	}

	public void moveStep()
	{
		// Aims velocity at the point 120,160 with length 3; if normalizeStep returns false, UNIT_Y
		// is used instead.
		velocity.setXY((short)120,(short)160);
		velocity.subtract(position);
		if(!velocity.normalizeStep())
		{
			velocity.set(Vec2.UNIT_Y);
		}
		velocity.scale((short)3);
	}

	public void start(short startX,short startY,byte itemKind,Image imageA,Image imageB)
	{
		position.setXY(startX,startY);
		velocity.setXY((short)0,(short)1);
		// nextInt can be negative, so the remainder lies in -44..44 and the rotation can go either
		// way.
		velocity.rotate((short)(FlyMeCanvas.random.nextInt()%45));
		velocity.scale((short)3);
		finished=false;
		lifetime=240;
		idleTimer=240;
		kind=itemKind;
		frames[0]=imageA;
		frames[1]=imageB;
		bounds[0]=0;
		bounds[1]=0;
		// The bounds keep the image's top-left corner inside a 240-wide, 266-high area; for a 20
		// by 20 image, the right and bottom limits are 220 and 246.
		bounds[2]=(short)(240-imageA.getWidth());
		bounds[3]=(short)(266-imageA.getHeight());
	}

	public void draw(Graphics graphics)
	{
		// A counter value of 0 or 1 modulo 4 shows the first image and 2 or 3 shows the second, so
		// each image shows for two frames.
		int index=FlyMeCanvas.instance.frameCounter%4<2 ? 0 : 1;
		graphics.drawImage(frames[index],position.x.intPart(),position.y.intPart(),20);
	}

	public void update()
	{
		if(lifetime>0)
		{
			if(idleTimer>0)
			{
				// During the entry phase, the sprite moves without bouncing until it is above the
				// bottom bound or 240 ticks pass.
				if(position.y.intPart()<bounds[3])
				{
					idleTimer=0;
				}
				else
				{
					idleTimer--;
				}
			}
			else
			{
				// Each edge check clamps the position onto the edge and reverses that velocity
				// component.
				if(position.x.intPart()<=bounds[0])
				{
					position.x.setValue(bounds[0]);
					velocity.x.negate();
				}
				if(position.x.intPart()>=bounds[2])
				{
					position.x.setValue(bounds[2]);
					velocity.x.negate();
				}
				if(position.y.intPart()<=bounds[1])
				{
					position.y.setValue(bounds[1]);
					velocity.y.negate();
				}
				if(position.y.intPart()>=bounds[3])
				{
					position.y.setValue(bounds[3]);
					velocity.y.negate();
				}
				lifetime--;
			}
			position.add(velocity);
		}
		else
		{
			position.add(velocity);
			// The sprite counts as gone only when it is a full image size past an edge, so none of
			// it remains visible.
			if(position.x.intPart()<-frames[0].getWidth()
				||position.x.intPart()>240+frames[0].getWidth()
				||position.y.intPart()<-frames[0].getHeight()
				||position.y.intPart()>320+frames[0].getHeight())
			{
				finished=true;
			}
		}
	}

	void getBounds(int[] box)
	{
		box[0]=position.x.intPart();
		box[1]=position.y.intPart();
		box[2]=frames[0].getWidth();
		box[3]=frames[0].getHeight();
	}

	void centerAt(short x,short y)
	{
		// Subtracts half the image size so that the image's centre, not its corner, lands on x,y.
		position.x.setValue((short)(x-frames[0].getWidth()/2));
		position.y.setValue((short)(y-frames[0].getHeight()/2));
	}
}
