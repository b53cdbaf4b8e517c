/**
 * Stores a real number in an int as 8.8 fixed point, so the raw value is the real times 256 and
 * new FixedPoint(3) holds 768. The arithmetic methods change the object in place: multiply shifts
 * the product right by 8, and divide shifts the dividend left by 8 first. Each then calls
 * normalize, whose body is empty, so no result is clamped. magnitude estimates sqrt(x² + y²) as
 * max + 5/16 of min, so (3, 4) gives 4.9375. sin and cos take whole degrees from -180 to 180 and
 * fold them onto the 91-entry quarter table, returning 8.8 values: sin(30) is 127.
 */
public class FixedPoint {
    public static final int SHIFT = 8;
    public static final int MASK = 0xff;

    int value = 0;

    // Sine of 0..90 degrees in 8.8 fixed point.
    static short[] SIN_TABLE = new short[]{0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100, 104, 108, 112, 116, 120, 124, 127, 131, 135, 139, 143, 146, 150, 154, 157, 161, 164, 167, 171, 174, 177, 181, 184, 187, 190, 193, 196, 198, 201, 204, 207, 209, 212, 214, 217, 219, 221, 223, 226, 228, 230, 232, 233, 235, 237, 238, 240, 242, 243, 244, 246, 247, 248, 249, 250, 251, 252, 252, 253, 254, 254, 255, 255, 255, 255, 255, 256};

    public FixedPoint() {
        value = 0;
    }

    public FixedPoint(final short value) {
        this.value = value << 8;
    }

    public void setValue(final short value) {
        this.value = value << 8;
    }

    public static FixedPoint of(final short value) {
        return new FixedPoint(value);
    }

    // Approximate length of the vector (x, y) without a square root.
    public static FixedPoint magnitude(final FixedPoint x, final FixedPoint y) {
        final int abx = Math.abs(x.value);
        final int aby = Math.abs(y.value);
        final int min = Math.min(abx, aby);
        final FixedPoint result = new FixedPoint((short) 0);
        result.value = abx + aby - (min >> 1) - (min >> 2) + (min >> 4);
        return result;
    }

    public int intPart() {
        return this.value >> 8;
    }

    public void addShort(final short operand) {
        this.value += operand << 8;
        this.normalize(this.value >> 8);
    }

    public void add(final FixedPoint other) {
        this.value += other.value;
        this.normalize(this.value >> 8);
    }

    public void subtract(final FixedPoint other) {
        this.value -= other.value;
        this.normalize(this.value >> 8);
    }

    public void multiply(final FixedPoint other) {
        this.value = this.value * other.value >> 8;
        this.normalize(this.value >> 8);
    }

    public void multiplyShort(final short operand) {
        this.value = this.value * operand >> 8;
        this.normalize(this.value >> 8);
    }

    public void divide(final FixedPoint other) {
        this.value = (this.value << 8) / other.value;
        this.normalize(this.value >> 8);
    }

    public void multiplyInt(final int i) {
        this.value *= i;
        this.normalize(this.value >> 8);
    }

    public String toString() {
        // The sign goes first and both parts come from the magnitude; the fraction has three digits.
        final int magnitude = Math.abs(this.value);
        final String fraction = String.valueOf(1000 + (magnitude & 0xff) * 999 / 255).substring(1);
        return new StringBuffer().append(this.value < 0 ? "-" : "").append(String.valueOf(magnitude >> 8)).toString() + "." + fraction;
    }

    public void normalize(int whole) {
    }

    void addRaw(final int operand) {
        this.value += operand;
    }

    void divideShort(final short divisor) {
        this.value /= divisor;
    }

    void negate() {
        this.value = -this.value;
    }

    void set(final FixedPoint to) {
        this.value = to.value;
    }

    void setRaw(final int value) {
        this.value = value;
    }

    static short sin(short angle) {
        if (angle < (short) -90) {
            return (short) (-SIN_TABLE[(short) (180 + angle)]);
        }
        if (angle < (short) 0) {
            return (short) (-SIN_TABLE[(short) (-angle)]);
        }
        if (angle < (short) 90) {
            return SIN_TABLE[(short) angle];
        }
        return SIN_TABLE[(short) (180 - angle)];
    }

    static short cos(short angle) {
        if (angle < (short) -90) {
            return (short) (-SIN_TABLE[(short) (-angle - 90)]);
        }
        if (angle < (short) 0) {
            return SIN_TABLE[(short) (angle + 90)];
        }
        if (angle < (short) 90) {
            return SIN_TABLE[(short) (90 - angle)];
        }
        return (short) (-SIN_TABLE[(short) (angle - 90)]);
    }
}
