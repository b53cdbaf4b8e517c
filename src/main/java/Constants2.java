/**
 * Groups named compile-time constants of type int, byte and String. Because each is static final
 * with a constant initializer, the compiler copies its value into every place that uses it, so
 * changing one means recompiling those users. Names that differ only by a FIRST/SECOND suffix are
 * separate constants with the same value, so editing one leaves the others unchanged.
 */
public class Constants2 {
    static final int CONST_120 = 120;

    static final int CONST_11_FIRST = 11;

    static final int CONST_11_SECOND = 11;

    static final int CONST_135 = 135;

    static final int CONST_84 = 84;
    static final int CONST_132 = 132;
    static final int CONST_180 = 180;
    static final int CONST_8 = 8;
    static final int CONST_30_FIRST = 30;
    static final int CONST_20_FIRST = 20;
    static final int CONST_2 = 2;
    static final int CONST_204 = 204;
    /**
     * 0x41 is 65 and 0xb1 is 177, as the names say; a hex literal and a decimal literal give the
     * same int.
     */
    static final int CONST_65 = 0x41;
    static final int CONST_177 = 0xb1;
    static final int CONST_12 = 12;
    static final int CONST_230 = 0xe6;
    static final int CONST_196_FIRST = 196;
    static final int CONST_58_FIRST = 58;
    static final int CONST_80 = 80;
    static final String SELECT_CRAFT_TITLE = "\u6a5f \u9ad4 \u9078 \u64c7";
    static final int CONST_267 = 267;
    static final int CONST_64 = 64;
    static final int CONST_176 = 0xb0;
    static final int CONST_16_FIRST = 16;
    static final int CONST_16_SECOND = 16;


    static final int CONST_79 = 0x4f;
    static final int CONST_20_SECOND = 20;
    static final int CONST_140 = 140;
    static final int CONST_260 = 0x104;
    static final int CONST_18 = 18;
    static final int CONST_17 = 17;
    /**
     * These are typed byte, so they can be assigned to byte fields or passed as byte arguments
     * with no cast.
     */
    static final byte CONST_BYTE_0 = 0;
    static final byte CONST_BYTE_1 = 1;
    static final byte CONST_BYTE_2 = 2;
    static final byte CONST_BYTE_3 = 3;
    static final byte CONST_BYTE_4 = 4;
    static final byte CONST_BYTE_5 = 5;
    static final byte CONST_BYTE_6 = 6;

    static final byte CONST_BYTE_7 = 7;


    static final byte CONST_BYTE_8 = 8;


    static final int CONST_30_SECOND = 30;


    static final int CONST_60 = 60;
    static final int CONST_19 = 19;
    static final int CONST_55 = 55;
    static final int CONST_89 = 89;
    static final int CONST_23 = 23;
    static final int CONST_31 = 31;
    static final int CONST_119_FIRST = 119;
    static final int CONST_184 = 184;
    static final int CONST_119_SECOND = 119;
    static final int CONST_58_SECOND = 58;
    static final int CONST_144 = 144;
    static final int CONST_191 = 0xbf;
    static final int CONST_20_THIRD = 20;
    static final int CONST_270 = 0x10e;
    static final int CONST_16_THIRD = 16;

    static final int CONST_38_FIRST = 38;

    static final int CONST_196_SECOND = 196;
    static final int CONST_228 = 228;
    static final int CONST_9 = 9;

    static final int CONST_32 = 0x20;

    static final int CONST_16_FOURTH = 16;

    static final int CONST_16_FIFTH = 16;


    static final int CONST_293 = 293;

    static final int CONST_26 = 26;
    static final int CONST_66 = 66;
    static final int CONST_214 = 214;
    static final int CONST_38_SECOND = 38;

    static final int CONST_20_FOURTH = 20;


}
