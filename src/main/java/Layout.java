/**
 * Holds package-visible int constants, each named after its own value; 0, 25, 36, 56 and 95 appear
 * twice, the copy suffixed _SECOND. They are compile-time constants, so readers get them inlined
 * and must be recompiled after a change.
 */
public class Layout {
	static final int CONST_181 = 181;
	static final int CONST_284 = 284;
	static final int CONST_211 = 211;
	static final int CONST_308 = 308;
	static final int CONST_150 = 150;
	static final int CONST_0 = 0;
	static final int CONST_158 = 158;
	static final int CONST_8 = 8;
	static final int CONST_0_SECOND = 0;
	static final int CONST_286 = 286;
	static final int CONST_36 = 36;
	static final int CONST_306 = 306;
	static final int CONST_10 = 10;
	static final int CONST_36_SECOND = 36;
	static final int CONST_291 = 291;
	static final int CONST_56 = 56;
	static final int CONST_95 = 95;
	static final int CONST_56_SECOND = 56;
	static final int CONST_95_SECOND = 95;
	static final int CONST_112 = 112;
	static final int CONST_30 = 30;
	static final int CONST_25 = 25;
	static final int CONST_25_SECOND = 25;
	static final int CONST_113 = 113;
	static final int CONST_144 = 144;
	static final int CONST_115 = 115;
	static final int CONST_146 = 146;
}
