/*
 * Group key that stores long values, filled backward by put and read in put order by get, the same
 * way as IntGroupKey. resetAndHash rewinds the cursor and caches a polynomial hash, and hashCode
 * returns that hash until the next reset.
 */
package com.solberix.booster.analysis.fast.nodic;

public final class LongGroupKey extends ObjectGroupKey {

    private long[] values;


    public LongGroupKey(int size) {
        super(size);
        values = new long[size];
        this.length = size;
        putCursor = length - 1;
    }

    @Override
    public final void resetAndHash() {
        putCursor = length - 1;
        hash = hash0();
    }

    public void put(long value) {
        values[putCursor--] = value;
    }

    @Override
    public Object get(int i) {
        return values[length - i - 1];
    }

    
    public long getInt(int i) {
        return values[length - i - 1];
    }

    @Override
    public boolean equals(Object o) { //不使用object.equal()方式比较，直接使用block对象中的类型进行比较。


        LongGroupKey k = (LongGroupKey) o;


        for (int i = 0; i < this.length; i++) {
            if (values[i] !=k.values[i]) return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }


    private int hash0() {
        // For the array {1, 2}: 17*31+1 = 528, then 528*31+2 = 16370. The long result is cast to
        // int at the end.
        long result = 17;
        for (long element : values) {
            result = 31 * result + element;
        }
        return (int) result;
    }

}
