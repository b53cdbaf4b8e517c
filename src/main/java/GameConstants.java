/**
 * Holds package-wide compile-time constants: plain int values, a title string, a run of byte codes
 * and three ID values. Each is static final, so every use is inlined where it is referenced.
 */
public class GameConstants {
	static final int value120 = 120;
	/**
	 * Letter suffixes only keep equal values apart, so value11a and value11b both hold 11 as
	 * separate names.
	 */
	static final int value11a = 11;

	static final int value11b = 11;
	static final int value135 = 135;
	static final int value84 = 84;
	static final int value132 = 132;

	static final int value180 = 180;
	static final int value8 = 8;
	static final int value30a = 30;
	static final int value20a = 20;
	static final int value2 = 2;
	static final int value204 = 204;
	static final int value65 = 65;
	static final int value177 = 177;
	static final int value12 = 12;
	static final int value230 = 230;
	static final int value196a = 196;
	static final int value58a = 58;
	static final int value80 = 80;

	// "aircraft selection" title text
	static final String stringValue = "\u6a5f \u9ad4 \u9078 \u64c7";
	
	static final int value267 = 267;
	static final int value64 = 64;
	static final int value176 = 176;
	static final int value16a = 16;
	static final int value16b = 16;
	static final int value79 = 79;
	static final int value20b = 20;
	static final int value140 = 140;
	static final int value260 = 260;
	static final int value18 = 18;
	static final int value17 = 17;
	
	/**
	 * The byte constants run from 0 to 7 in steps of one, so each byteValueN equals N.
	 */
	static final byte byteValue0 = 0;
	static final byte byteValue1 = 1;
	static final byte byteValue2 = 2;
	static final byte byteValue3 = 3;
	static final byte byteValue4 = 4;
	static final byte byteValue5 = 5;
	static final byte byteValue6 = 6;
	static final byte byteValue7 = 7;
	
	/**
	 * value30b repeats value30a, and the values 38, 58, 119 and 196 are split into a and b pairs
	 * the same way.
	 */
	static final int value30b = 30;
	static final int value60 = 60;
	static final int value19 = 19;
	static final int value55 = 55;
	static final int value89 = 89;
	static final int value23 = 23;
	static final int value31 = 31;
	
	static final int value119a = 119;
	static final int value184 = 184;
	static final int value119b = 119;
	static final int value58b = 58;
	static final int value144 = 144;
	static final int value191 = 191;
	static final int value20c = 20;
	static final int value270 = 270;
	static final int value16c = 16;
	static final int value38a = 38;
	static final int value196b = 196;
	static final int value228 = 228;
	static final int value9 = 9;
	static final int value32 = 32;
	/**
	 * value16a through value16e are five separate names for the same value 16.
	 */
	static final int value16d = 16;
	static final int value16e = 16;
	static final int value293 = 293;
	static final int value26 = 26;
	static final int value66 = 66;
	static final int value214 = 214;
	static final int value38b = 38;

	
	/**
	 * value20a to value20d all hold 20, and ID_12 and ID_20 repeat 12 and 20 under another prefix.
	 */
	static final int value20d = 20;
	static final int ID_12 = 12;
	static final int ID_20 = 20;
	static final int ID_41 = 41;
	}
