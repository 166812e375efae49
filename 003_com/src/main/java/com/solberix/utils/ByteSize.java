/*
 * Holds a size value together with its unit. Conversion shifts by the difference between the two
 * units' offsets, and preferred() picks the largest unit that holds at least one whole unit.
 * toString prints up to two decimals followed by the unit.
 */
package com.solberix.utils;

import java.text.DecimalFormat;

/**
 * bytes size
 */
public class ByteSize {
    private static final String DOUBLE_FORMAT = "#.##";

    private final double value;

    private final SizeUnit unit;

    public ByteSize(double value, SizeUnit sizeUnit) {
        this.value = value;
        this.unit = sizeUnit;
    }

    public double getValue() {
        return value;
    }

    public SizeUnit getUnit() {
        return unit;
    }

    public ByteSize(long sizeInBytes) {
        this(sizeInBytes, SizeUnit.B);
    }

    /**
     * When the source unit's offset is 10 higher than the target's, 1.5 becomes 1.5 * 2^10 = 1536;
     * converting the other way divides by the same power of two.
     */
    public ByteSize to(SizeUnit newUnit) {
        int thisOffset = unit.getOffset();
        int newOffset = newUnit.getOffset();

        if (thisOffset == newOffset) {
            return this;
        }

        double newValue;
        if (thisOffset > newOffset) {
            int i = thisOffset - newOffset;
            // The shift is done on a long, so offset differences up to 62 produce a positive
            // factor.
            newValue = value * ((long) 1 << i);
        } else {
            int i = newOffset - thisOffset;
            newValue = value / ((long) 1 << i);
        }
        return new ByteSize(newValue, newUnit);
    }

    /**
     * The byte count used for the choice is truncated to a whole number. Units are scanned from
     * last to index 1, taking the first whose moreThanOneUnit holds, with B as the fallback. The
     * original value is then converted, not the truncated one.
     */
    public ByteSize preferred() {
        ByteSize bytesSize = to(SizeUnit.B);
        long bytes = (long) bytesSize.value;
        SizeUnit[] sizeUnits = SizeUnit.values();
        SizeUnit selected = SizeUnit.B;
        for (int i = sizeUnits.length - 1; i > 0; i--) {
            SizeUnit unit = sizeUnits[i];
            if (unit.moreThanOneUnit(bytes)) {
                selected = unit;
                break;
            }
        }
        return to(selected);
    }

    @Override
    public String toString() {
        // "#.##" keeps at most two fraction digits and drops trailing zeros, so 1.5 prints as
        // "1.5" and 2.0 as "2".
        DecimalFormat format = new DecimalFormat(DOUBLE_FORMAT);
        return format.format(value) + unit.toString();
    }
}
