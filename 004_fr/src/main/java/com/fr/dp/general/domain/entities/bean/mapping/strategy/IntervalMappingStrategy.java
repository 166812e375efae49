/*
 * Accepts values inside an inclusive range and passes them through map unchanged. It displays the
 * range as "low~high".
 */
package com.fr.dp.general.domain.entities.bean.mapping.strategy;

public class IntervalMappingStrategy extends MappingStrategy {

    /**
     * Using this as either bound drops the check on that side. Example: Interval(MIN_VALUE, 10)
     * matches any value up to 10.
     */
    private static final int UNLIMITED = Integer.MIN_VALUE;

    int low;
    int high;

    public IntervalMappingStrategy() {
    }

    public IntervalMappingStrategy(int low, int high) {
        this.low = low;
        this.high = high;
    }

    /**
     * Example: low 1 and high 38 reject 0 and accept 38. With both bounds unlimited, every value
     * matches.
     */
    @Override
    public boolean matches(int x) {
        boolean matches = true;
        if (low != UNLIMITED) {
            matches &= (x >= low);
        }
        if (high != UNLIMITED) {
            matches &= (x <= high);
        }
        return matches;
    }

    @Override
    public Integer map(int x) {
        return x;
    }

    /**
     * Ignores pair and prints the raw bounds, so an unlimited bound prints as -2147483648.
     */
    @Override
    public String display(MappingStrategy pair) {
        return String.format("%d~%d", low, high);
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }
}
