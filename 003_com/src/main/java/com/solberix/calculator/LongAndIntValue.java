package com.solberix.calculator;

/**
 * A 64-bit hash together with a 32-bit fold of it, taken as one value.
 */
public class LongAndIntValue {

    private long longValue;
    private int intValue;

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }
}
