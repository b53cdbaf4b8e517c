/**
 * Holds a 2-D vector as two FixedPoint parts; its methods change it in place. rotate computes
 * x·cos - y·sin and x·sin + y·cos from the table sine and cosine, keeping the new x aside until
 * the new y has been built from the old x, so rotating (1, 0) by 90 yields (0, 1). normalizeStep
 * divides both parts by the approximate length from FixedPoint.magnitude; when that length is 0 it
 * leaves the vector as is and returns false. scale multiplies the raw parts by a whole number,
 * while scaleShort treats its factor as 8.8. UNIT_X and UNIT_Y are shared objects, so Actor copies
 * UNIT_Y with set before scaling it.
 */
public class Vec2 {
    public FixedPoint x = new FixedPoint((short) 0);
    public FixedPoint y = new FixedPoint((short) 0);

    public Vec2() {
        this.x.setValue((short) 0);
        this.y.setValue((short) 0);
    }

    public Vec2(final short x, final short y) {
        this.x.setValue(x);
        this.y.setValue(y);
    }

    public void setXY(final short x, final short y) {
        this.x.setValue(x);
        this.y.setValue(y);
    }

    public void rotate(final short degrees) {
        final FixedPoint result = new FixedPoint();
        result.set(this.x);
        result.multiplyShort(FixedPoint.cos(degrees));
        final FixedPoint temp = new FixedPoint();
        temp.set(this.y);
        temp.multiplyShort((short) -FixedPoint.sin(degrees));
        result.add(temp);
        final FixedPoint newX = new FixedPoint();
        newX.set(result);
        result.set(this.x);
        result.multiplyShort(FixedPoint.sin(degrees));
        temp.set(this.y);
        temp.multiplyShort(FixedPoint.cos(degrees));
        result.add(temp);
        this.x.set(newX);
        this.y.set(result);
    }

    public FixedPoint length() {
        return FixedPoint.magnitude(this.x, this.y);
    }

    public void subtract(final Vec2 other) {
        this.x.subtract(other.x);
        this.y.subtract(other.y);
    }

    public void add(final Vec2 other) {
        this.x.add(other.x);
        this.y.add(other.y);
    }

    public boolean normalizeStep() {
        final FixedPoint length = this.length();
        if (length.value > 0) {
            this.x.divide(length);
            this.y.divide(length);
            return true;
        }
        return false;
    }

    public void scale(final short s) {
        this.x.multiplyInt(s);
        this.y.multiplyInt(s);
    }

    public void shift(final short x, final short y) {
        this.x.value -= (x << 8);
        this.y.value -= (y << 8);
    }

    short chebyshevDistance(final short x, final short y) {
        return (short) Math.max(Math.abs(this.x.intPart() - x), Math.abs(this.y.intPart() - y));
    }

    void negate() {
        this.x.value = -this.x.value;
        this.y.value = -this.y.value;
    }

    void scaleShort(final int factor) {
        this.x.multiplyShort((short) factor);
        this.y.multiplyShort((short) factor);
    }

    void set(final FixedPoint newX, final FixedPoint newY) {
        this.x.set(newX);
        this.y.set(newY);
    }

    void set(final Vec2 other) {
        this.x.set(other.x);
        this.y.set(other.y);
    }

    public String toString() {
        return new StringBuffer().append("[").append(this.x).append(",").append(this.y).append("]").toString();
    }

    public static final Vec2 UNIT_X = new Vec2((short) 1, (short) 0);
    public static final Vec2 UNIT_Y = new Vec2((short) 0, (short) 1);
}
