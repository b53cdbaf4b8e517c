/**
 * Gathers program-wide int constants: the 240 by 320 screen size, key codes, and numbers named
 * after their own values. KEY_NUM0 to KEY_NUM9 and KEY_STAR equal the character codes of '0' to
 * '9' and '*', and 999 is the value named for no key. ANCHOR_TOP_LEFT 20 equals Graphics.TOP |
 * Graphics.LEFT, FIXED_ONE 256 is 1.0 in FixedPoint's 8.8 format, and the OFFSCREEN bounds equal
 * the literals that Actor.isOffscreen tests. As compile-time constants they are copied into each
 * class that reads them, so changing one means recompiling its readers.
 */
public class Constants {
	public static final int SCREEN_WIDTH  = 240;
	public static final int SCREEN_HEIGHT = 320;

	public static final boolean DEBUG = false;
	public static final int KEY_SOFT_LEFT = -6;
	public static final int KEY_SOFT_RIGHT = -7;
	public static final int KEY_SEND = -10;
	public static final int KEY_END = -11;
	public static final int KEY_NONE = 999;
	public static final int KEY_FIRE = -5;
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_STAR = 42;

	public static final int KEY_POUND_NONE = 999;

	public static final int ANCHOR_TOP_LEFT = 20;
	public static final int CONST_7 = 7;
	public static final int CONST_50 = 50;
	public static final int CONST_142 = 142;
	public static final int CONST_14 = 14;
	public static final int CONST_7_SECOND = 7;
	public static final int CONST_128 = 128;
	public static final int CONST_7_THIRD = 7;
	public static final int CONST_50_SECOND = 50;
	public static final int CONST_1 = 1;
	public static final int CONST_32 = 32;
	public static final int FIXED_ONE = 256;
	public static final int CONST_128_SECOND = 128;
	public static final byte	 CONST_3 = 3;
	public static final int CONST_80 = 80;
	public static final int CONST_10 = 10;
	public static final int RIGHT_ANGLE = 90;
	public static final int CONST_16 = 16;
	public static final int INDEX_0 = 0;
	public static final int INDEX_1 = 1;
	public static final int INDEX_2 = 2;
	public static final int INDEX_3 = 3;
	public static final int INDEX_4 = 4;
	public static final int INDEX_5 = 5;
	public static final int INDEX_6 = 6;
	public static final int INDEX_7 = 7;
	public static final int INDEX_8 = 8;
	public static final int INDEX_9 = 9;
	public static final int INDEX_10 = 10;
	public static final int INDEX_11 = 11;
	public static final int INDEX_12 = 12;
	public static final int INDEX_13 = 13;
	public static final int INDEX_14 = 14;
	public static final int INDEX_15 = 15;
	public static final int OFFSCREEN_MIN_X = -240;
	public static final int OFFSCREEN_MIN_Y = -240;
	public static final int OFFSCREEN_MAX_X = 560;
	public static final int OFFSCREEN_MAX_Y = 640;
	public static final int CONST_100 = 100;
	public static final int CONST_30 = 30;
	public static final int CONST_20 = 20;
	public static final int CONST_60 = 60;
	public static final int CONST_60_SECOND = 60;
	public static final int CONST_16_SECOND = 16;
	static final int VIEW_WIDTH = 240;
	static final int  CONST_10_SECOND = 10;
	static final short CONST_4 = 4;
}
