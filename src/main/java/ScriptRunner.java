/**
 * Interprets a byte program, one tick per step call, starting at startOffset in code. An
 * instruction's second byte times 20 gives how many ticks it runs; pc counts those ticks, then
 * codeOffset advances by STEP_SIZES for that opcode. Opcode 0 drifts position by a fixed vector, 5
 * ramps target.x, 6 steers position toward a point, 3 restarts and 4 halts; opcodes 1 and 2 have
 * no case and only wait. setCode must run before step.
 */
public class ScriptRunner
{
	static final int OP_NOP=0;
	static final int OP_MOVE=1;
	static final int OP_WAIT=2;
	static final int OP_JUMP=3;
	static final int OP_SET=4;
	static final int OP_LOOP=5;
	static final int OP_END=6;
	static final int MODE_A=0;
	static final int MODE_B=1;
	static final int MODE_C=2;
	static final int MODE_D=3;
	static final int MODE_E=4;
	static final byte[] STEP_SIZES={4,4,4,1,1,4,4};
	static final byte[] PROGRAM_HEADER={0,74,0,1,4};
	static final byte[] PROGRAM_TAIL={0,0,0,0,3};
	Vec2 position=new Vec2((short)0,(short)0);
	Vec2 target=new Vec2((short)0,(short)0);
	Vec2 scratch=new Vec2((short)0,(short)0);
	byte[] code=null;
	private short pc=0;
	short codeOffset=0;
	short startOffset=0;
	boolean halted=false;
	private short accumulator=0;
	private short stepDelta=0;
	private short stepLimit=0;
	short maxValue;
	short speed=0;
	short acceleration=0;
	short argA=0;
	short argB=0;
	static final short WAIT_STEP=10;
	static final short MOVE_EPS=2;

	public void setCode(byte[] code)
	{
		this.code=code;
		reset();
	}

	void reset()
	{
		pc=0;
		codeOffset=startOffset;
		halted=false;
	}

	public void step()
	{
		byte op=code[codeOffset+0];
		if(!halted)
		{
			// each instruction runs for code[codeOffset+1]*20 ticks before advancing
			if(pc>=code[codeOffset+1]*20)
			{
				codeOffset+=STEP_SIZES[op];
				pc=0;
				op=code[codeOffset+0];
			}
			// When pc is 0, the instruction has just started, so its one-time setup runs here.
			if(pc==0)
			{
				switch(op)
				{
					case 0:
						target.setXY((short)code[codeOffset+2],(short)code[codeOffset+3]);
						break;
					case 3:
						reset();
						return;
					case 4:
						halted=true;
						return;
					case 5:
						accumulator=0;
						stepDelta=(short)code[codeOffset+2];
						stepLimit=(short)code[codeOffset+3];
						break;
					case 6:
					{
						argA=(short)(code[codeOffset+2]&255);
						argB=(short)(code[codeOffset+3]&255);
						scratch.setXY(argA,argB);
						scratch.subtract(position);
						scratch.normalizeStep();
						speed=0;
						break;
					}
				}
			}
			switch(op)
			{
				case 0:
					position.add(target);
					break;
				case 5:
					accumulator+=stepDelta;
					if(stepLimit>0)
					{
						// The clamp direction follows the sign of stepLimit: with a delta of 2 and
						// a limit of 6, the accumulator goes 2, 4, 6, 6.
						accumulator=FlyMeCanvas.clampShort((short)0,accumulator,stepLimit);
					}
					else
					{
						accumulator=FlyMeCanvas.clampShort(stepLimit,accumulator,(short)0);
					}
					target.x.addShort(accumulator);
					break;
				case 6:
				{
					// Speed grows by acceleration up to maxValue while the target is more than 10
					// away, and shrinks toward 1 when it is closer. Resetting pc to 1 keeps the
					// instruction running until it gets within 2 of the point, whatever its
					// duration.
					short distance=position.chebyshevDistance(argA,argB);
					if(distance>MOVE_EPS)
					{
						if(distance>WAIT_STEP)
						{
							speed+=acceleration;
							if(speed>maxValue)
							{
								speed=maxValue;
							}
						}
						else
						{
							speed-=acceleration;
							if(speed<1)
							{
								speed=1;
							}
						}
						target.set(scratch);
						target.scale(speed);
						position.add(target);
						pc=1;
					}
					break;
				}
			}
			pc++;
			// The mask keeps pc non-negative once it passes 32767.
			pc&=32767;
		}
	}
}
