/*
 * Group key that stores int values in an array. put fills the array from its last slot backward,
 * and get reads it in put order. resetAndHash must run after a full set of puts: it rewinds the
 * cursor and caches an xxHash of the values, which hashCode returns.
 */
package com.solberix.booster.analysis.fast.nodic;

import net.openhft.hashing.LongHashFunction;

/**
 * 用int数组存放的group key
 */
public final class IntGroupKey extends ObjectGroupKey {
    private static LongHashFunction hashFunction = LongHashFunction.xx();
    private int[] values;

    public IntGroupKey(int size) {
        super(size);
        values = new int[size];
        this.length = size;
        putCursor = length - 1;
    }

    @Override
    public final void resetAndHash() {
        putCursor = length - 1;
        hash = hash0();
    }

    @Override
    public void put(int value) {
        values[putCursor--] = value;
    }

    @Override
    public Object get(int i) {
        return values[length - i - 1];
    }

    
    public int getInt(int i) {
        return values[length - i - 1];
    }

    @Override
    public boolean equals(Object o) { //不使用object.equal()方式比较，直接使用block对象中的类型进行比较。

        
        // The cast has no type check, so o must be an IntGroupKey with at least length values.
        IntGroupKey k = (IntGroupKey) o;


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
        // The 64-bit hash is cast to int, which keeps only its low 32 bits.
        return  (int)hashFunction.hashInts(values);
    }

}
