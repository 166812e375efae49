package com.solberix.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public enum SizeUnit {
    /**
     * one byte.
     */
    B(0),
    /**
     * one kilobyte.
     */
    KB(10),
    /**
     * one megabyte.
     */
    MB(20),
    /**
     * one gigabyte.
     */
    GB(30),
    /**
     * one terabyte.
     */
    TB(40);
    private final int offset;
    private final long oneUnitBytes;

    /**
     * oneUnitBytes is 2^offset, so KB is 1024 and MB is 1048576.
     */
    SizeUnit(int offset) {
        this.offset = offset;
        this.oneUnitBytes = 1L << offset;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * compute target capacity
     *
     * @param size    capacity
     * @param srcUnit source unit
     * @return target capacity
     */
    public double convertFrom(long size, SizeUnit srcUnit) {
        if (this.getOffset() > srcUnit.getOffset()) {
            int i = this.getOffset() - srcUnit.getOffset();
            return format((double) size / (1L << i));
        } else {
            int i = srcUnit.getOffset() - this.getOffset();
            return format((size * (1L << i)));
        }
    }

    /**
     * 保留两位小数
     *
     * @param num 任意数字
     * @return 保留两位小数的数字
     */
    private double format(double num) {
        // The BigDecimal(double) constructor keeps the exact binary value, so rounding sees that
        // value rather than the decimal text.
        BigDecimal bigDecimal = new BigDecimal(num);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }


    /**
     * The limit is inclusive, so KB.moreThanOneUnit(1024) is true.
     */
    public boolean moreThanOneUnit(long size) {
        return size >= oneUnitBytes;
    }

}
