/*
 * Base class for lengths stored as one immutable long fu count. A subclass either passes fu
 * directly or converts a float through its scale hooks. Conversions to pixels, cm, inches, mm and
 * points divide by fixed factors of the 3,657,600 fu inch. add and subtract always return cached
 * FU instances, whatever the operands' subclass.
 */
package com.fr.stable.unit;

import com.fr.stable.FCloneable;

import java.io.Serializable;
import java.math.BigDecimal;

public abstract class UNIT implements FCloneable, Serializable {
    public static final int PT_PER_INCH = 72;
    public static final FU ZERO = new FU(0);
    private final long fu;

    protected UNIT(long fuValue) {
        fu = fuValue;
    }


    protected UNIT(float floatValue) {
        // The float goes through a String so BigDecimal sees its short decimal form ("0.1"), not
        // the exact binary expansion. longValue truncates toward zero before the result is
        // multiplied by getMoreFUScale. The hooks run before the subclass constructor body, so
        // they must not read subclass instance fields.
        fu = new BigDecimal(floatValue + "").multiply(getScaleNumber()).longValue() * getMoreFUScale();
    }

    protected abstract BigDecimal getScaleNumber();

    protected abstract long getMoreFUScale();


    public int toPixI(int dpi) {
        // Long division truncates toward zero at each step: 3,657,600 fu at 96 dpi gives 96, and
        // 38,000 fu at 96 dpi gives 0.
        return (int) (fu * dpi / 400L / 127L / 72L);
    }

    public static int toPixI(long fu, int dpi) {
        return (int) (fu * dpi / 400L / 127L / 72L);
    }

    public int toRoundPixI(int dpi) {
        // 36576 × 100 is the same inch factor. Here the value is rounded to the nearest pixel
        // instead of truncated.
        return Math.round(fu * (float) dpi / 36576F / 100F);
    }

    public float toPixF(int dpi) {
        return (float) (fu * dpi) / 100F / 36576F;
    }

    public double toPixD(int dpi) {
        return (double) (fu * dpi) / 100D / 36576D;
    }


    public long toFU() {
        return fu;
    }

    public boolean less_than_zero() {
        return fu < 0;
    }

    public boolean equal_zero() {
        return fu == 0;
    }

    public boolean more_than_zero() {
        return fu > 0;
    }

    public boolean more_than_or_equal_zero() {
        return fu >= 0;
    }

    public boolean less_than_or_equal_zero() {
        return fu <= 0;
    }

    public boolean not_equal_zero() {
        return fu != 0;
    }


    public float toCMValue4Scale2() {
        // 1 cm is 1,440,000 fu. The long division cuts to whole hundredths first: 1,445,000 fu →
        // 100 → 1.0f.
        return fu / 14400L / 100F;
    }

    public float toINCHValue4Scale3() {
        // Multiplying by 10 before dividing by 36576 yields whole thousandths of an inch.
        return fu * 10L / 36576L / 1000F;
    }

    public float toMMValue4Scale2() {
        // 1 mm is 144,000 fu, so fu / 1440 counts hundredths of a millimetre.
        return fu / 1440L / 100F;
    }

    public float toPTValue4Scale2() {
        return fu / 508L / 100F;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UNIT) && (((UNIT) obj).fu == fu);

    }

    public FU add(UNIT obj) {
        if (obj == null) {
            // A null operand returns this length's value as an FU, even when this is another
            // subclass.
            return FU.getInstance(this.fu);
        }
        return FU.getInstance(fu + obj.toFU());
    }

    public FU subtract(UNIT obj) {
        if (obj != null) {
            return FU.getInstance(fu - obj.toFU());
        } else {
            return FU.getInstance(this.fu);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static UNIT max(UNIT length1, UNIT length2) {
        if (length1 == null || length2 == null) {
            // When exactly one argument is null the other is returned; when both are null, null is
            // returned.
            return length1 == null ? length2 : length1;
        }
        // On equal fu, max returns length2 and min returns length1.
        return length1.toFU() > length2.toFU() ? length1 : length2;
    }

    public static UNIT min(UNIT length1, UNIT length2) {
        if (length1 == null || length2 == null) {
            return length1 == null ? length2 : length1;
        }
        return length1.toFU() > length2.toFU() ? length2 : length1;
    }

    public int hashCode() {
        // Folds both halves of fu, so lengths with equal fu hash alike across subclasses, as
        // UNIT.equals requires.
        return 10 + (int) (fu ^ (fu >>> 32));
    }

    @Override
    public String toString() {
        return getClass().getName() + "[fu=" + fu + "]";
    }
}
