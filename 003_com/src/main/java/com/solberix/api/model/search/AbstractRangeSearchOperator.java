/*
 * Runs one range comparison over every group value of a column reader and returns the indices that
 * pass. Each typed search overload walks group indices from 0 to groupSize minus one. It reads
 * each value with the matching typed getter and asks the matcher whether that value passes against
 * the target. Subclasses supply only the matcher, and the matcher sets the direction of the
 * comparison.
 */
package com.solberix.api.model.search;

import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
import com.solberix.utils.ByteUtils;

public abstract class AbstractRangeSearchOperator implements RangeSearchOperator {
    /**
     * This is assigned while the superclass part of the object is being built, before any subclass
     * field initializer runs, so a getMatcher implementation must not read subclass instance
     * fields.
     */
    protected RangeSearchMatcher matcher = getMatcher();

    protected AbstractRangeSearchOperator() {
    }

    abstract protected RangeSearchMatcher getMatcher();

    @Override
    public IntList search(ColReadService reader, boolean value) {
        int size = reader.groupSize();
        IntList list = new IntList();
        for (int i = 0; i < size; i++) {
            // Indices are added in ascending order. For example, group values 3, 7, 5 with target
            // 5 under greater-or-equal give 1, 2. A reader with zero groups gives an empty list.
            if (matcher.match(reader.getBoolGroupValue(i), value)) {
                list.add(i);
            }
        }
        return list;
    }

    @Override
    public IntList search(ColReadService reader, int value) {
        int size = reader.groupSize();
        IntList list = new IntList();
        for (int i = 0; i < size; i++) {
            if (matcher.match(reader.getIntGroupValue(i), value)) {
                list.add(i);
            }
        }
        return list;
    }

    @Override
    public IntList search(ColReadService reader, double value) {
        int size = reader.groupSize();
        IntList list = new IntList();
        for (int i = 0; i < size; i++) {
            if (matcher.match(reader.getDoubleGroupValue(i), value)) {
                list.add(i);
            }
        }
        return list;
    }

    @Override
    public IntList search(ColReadService reader, float value) {
        int size = reader.groupSize();
        IntList list = new IntList();
        for (int i = 0; i < size; i++) {
            if (matcher.match(reader.getFloatGroupValue(i), value)) {
                list.add(i);
            }
        }
        return list;
    }

    @Override
    public IntList search(ColReadService reader, long value) {
        int size = reader.groupSize();
        IntList list = new IntList();
        for (int i = 0; i < size; i++) {
            if (matcher.match(reader.getLongGroupValue(i), value)) {
                list.add(i);
            }
        }
        return list;
    }

    @Override
    public IntList search(ColReadService reader, String value) {
        int size = reader.groupSize();
        IntList list = new IntList();
        for (int i = 0; i < size; i++) {
            // String groups are read as bytes and decoded with ByteUtils before each comparison,
            // so every group costs one conversion.
            if (matcher.match(ByteUtils.toString(reader.getGroupStringBytes(i)), value)) {
                list.add(i);
            }
        }
        return list;
    }
}
