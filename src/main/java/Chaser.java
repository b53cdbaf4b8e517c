import javax.microedition.lcdui.Graphics;

public class Chaser
{
	static final int maxTurnRate=537;
	static final short maxSpeed=20;
	static final short idleSpeed=5;
	static final int steeringStep=384;

	short lastX=0;
	Vec2 position=new Vec2();
	Vec2 velocity=new Vec2();
	Actor target=null;
	boolean moving=false;
	ImageResource owner=null;
	boolean fromPlayer=true;
	boolean searching=false;
	FixedPoint steering=new FixedPoint();
	short aimX=0;
	short aimY=0;
	byte heading=0;
	short timer=0;
	short cooldown=0;

	public void update()
	{
		// The chaser only moves while flagged as moving and inside the 240x320 area. Otherwise it
		// is stopped on every update.
		if(moving && !isOutOfBounds())
		{
			// When header[9] is 1 the chaser steers. Any other value makes it drift by
			// velocity each tick.
			if(owner.header[9]==1)
			{
				think();
			}
			else
			{
				position.add(velocity);
			}
		}
		else
		{
			stop();
		}
	}

	void stop()
	{
		moving=false;
		if(owner.header[9]==1 && fromPlayer)
		{
			FlyMeCanvas.instance.player.removeBullet(this);
		}
	}

	void getBounds(int[] bounds)
	{
		if(owner.animation==null)
		{
			bounds[2]=owner.header[3];
			bounds[3]=owner.header[4];
			// An enemy bullet's box hangs below the position; a player bullet's box sits on top of it.
			// In both cases it is centred horizontally, e.g. x 100 with width 20 gives left 90.
			if(!fromPlayer)
			{
				bounds[0]=position.x.intPart()-(bounds[2]>>1);
				bounds[1]=position.y.intPart();
			}
			else
			{
				bounds[0]=position.x.intPart()-(bounds[2]>>1);
				bounds[1]=position.y.intPart()-bounds[3];
			}
		}
		else
		{
			owner.animation.getPart(bounds,(byte)0);
		}
	}

	void draw(Graphics graphics,int anchor)
	{
		if(owner.animation!=null)
		{
			owner.animation.originX=(short)position.x.intPart();
			owner.animation.originY=(short)position.y.intPart();
			owner.animation.drawFrame(graphics,(short)heading);
		}
		else
		{
			graphics.drawImage(owner.image,position.x.intPart(),position.y.intPart(),anchor);
		}
	}

	private boolean isOutOfBounds()
	{
		short sx=(short)position.x.intPart();
		short sy=(short)position.y.intPart();
		// The limits are inclusive, so x 240 or y 320 still counts as inside.
		return 0>sx||sx>240||0>sy||sy>320;
	}

	private void think()
	{
		// Because of the short-circuit, timer counts down only while not searching. Once it reaches
		// 0 the search branch runs on every tick.
		if(!searching&&timer-->0)
		{

			steering.addRaw(steeringStep);
			if(steering.intPart()>maxSpeed)
			{
				steering.setValue(maxSpeed);
			}
			if(fromPlayer)
			{
				if(target==null||!target.active)
				{
					searching=true;
				}
				else
				{
					// The aim point is the target's position plus its motion.target offset; the
					// aimX and aimY fields hold that point.
					aimX=(short)target.motion.position.x.intPart();
					aimY=(short)target.motion.position.y.intPart();
					aimX+=target.motion.target.x.intPart();
					aimY+=target.motion.target.y.intPart();
				}
			}
			else
			{
				aimX=(short)FlyMeCanvas.instance.player.posX.intPart();
				aimY=(short)FlyMeCanvas.instance.player.posY.intPart();
			}
			Vec2 delta=new Vec2();
			delta.setXY(aimX,aimY);
			delta.subtract(position);
			// A fixed-size pull toward the aim point is added to the current direction and then
			// rescaled to the steering speed, so the course bends gradually instead of snapping.
			delta.normalizeStep();
			delta.scaleShort(maxTurnRate);
			velocity.add(delta);
			velocity.normalizeStep();
			velocity.scaleShort(steering.value);
		}
		else
		{
			target=FlyMeCanvas.instance.findNearestEnemy();
			if(target!=null&&target.active)
			{
				searching=false;
			}
			// Without a target the steering value swings up and down around idleSpeed.
			if(steering.intPart()<idleSpeed)
			{
				steering.addRaw(steeringStep);
			}
			else
			{
				steering.addRaw(-steeringStep);
			}
			velocity.normalizeStep();
			velocity.scaleShort(steering.value);
		}
		position.add(velocity);
		// turn the heading one step toward the movement direction, the short way round
		byte bucket=(byte)FlyMeCanvas.angleBucket(velocity);
		if((byte)Math.abs(heading-bucket)<=8)
		{
			if(heading>bucket)
			{
				heading--;
			}
			else if(heading<bucket)
			{
				heading++;
			}
		}
		else
		{
			if(heading>bucket)
			{
				heading++;
			}
			else if(heading<bucket)
			{
				heading--;
			}
		}
		// Headings wrap over 16 steps. For example, heading 0 and bucket 12 differ by 12, so
		// heading steps down to -1 and wraps to 15, and 16 wraps to 0.
		if(heading<0)
		{
			heading+=16;
		}
		if(heading>15)
		{
			heading-=16;
		}
	}
}
