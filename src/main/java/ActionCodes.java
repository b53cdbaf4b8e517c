/**
 * Holds integer constants for direction, frame-key, state-slot and entity-state codes, plus NONE
 * and MAX_ACTIONS; the class has no methods, so it only groups these values under one name.
 * Several groups reuse the same numbers, so a value alone does not tell which group it came from.
 */
public class ActionCodes
{
	// Action/stance codes
	static final int NONE =0x00;
	static final int MAX_ACTIONS   =30;

				// Direction codes
				static final int DIR_UP     =0x00;
				static final int DIR_DOWN   =0x01;
				static final int DIR_LEFT   =0x02;
				static final int DIR_NE     =0x04;
				static final int DIR_NW     =0x05;
				static final int DIR_SE     =0x06;
				static final int DIR_SW     =0x07;
				static final int DIR_CENTER =0x08;

				// Frame key codes
				static final int KEY_A      =0x09;
				static final int KEY_B      =0x0A;
				static final int KEY_C      =0x0B;
				static final int KEY_D      =0x0C;
				static final int KEY_E      =0x0D;
				static final int KEY_F      =0x0E;
				static final int KEY_G      =0x0F;

				// State slot codes
				static final int SLOT_A     =0x00;
				static final int SLOT_B     =0x01;
				static final int SLOT_C     =0x02;
				static final int SLOT_D     =0x03;
				static final int SLOT_E     =0x04;
				static final int SLOT_F     =0x05;
				static final int SLOT_G     =0x06;
				static final int SLOT_H     =0x07;
				static final int SLOT_I     =0x08;
				static final int SLOT_J     =0x09;
				static final int SLOT_K     =0x0A;
				static final int SLOT_L     =0x0B;
				static final int SLOT_M     =0x0C;
				static final int SLOT_N     =0x0D;
				static final int SLOT_O     =0x0E;
				static final int SLOT_P     =0x0F;
				static final int SLOT_Q     =0x10;
				static final int SLOT_R     =0x11;
				static final int SLOT_S     =0x12;
				static final int SLOT_T     =0x13;
				static final int SLOT_U     =0x14;
				static final int SLOT_V     =0x15;
				static final int SLOT_W     =0x16;
				static final int SLOT_X     =0x17;
				static final int SLOT_Y     =0x18;

				// Entity state codes
				static final int STATE_OFF   =0x00;
				static final int STATE_ON    =0x01;
				static final int STATE_PAUSED=0x02;
				static final int STATE_DONE  =0x03;
				static final int STATE_ERROR =0x04;
}
