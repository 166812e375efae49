/*
 * Holds the grouping values of one record in an Object array that put fills backward and get reads
 * forward. The hash is computed once in resetAndHash, after all values are put, and cached for
 * hashCode; equals compares element by element with Objects.equals. Static counters shared by all
 * instances add up the hashCode calls, the equals calls, the elements compared and the nanoseconds
 * spent in equals.
 */
package com.solberix.booster.analysis.fast.nodic;

import java.io.Serializable;
import java.util.Objects;

/**
 * 它承装了一条record的group key
 *
 */
public class ObjectGroupKey implements Serializable {

    public  static  int count4equal = 0;
    public static int count4hash = 0;
    public static long count4equalTime = 0;
    public static long count4equalPiece = 0;


    public Object[] values;
    protected int putCursor;

    protected int hash;


    protected int length;

    public ObjectGroupKey(int size) {
        values = new Object[size];
        this.length = size;
        // The cursor starts at the last slot. With size 3, the puts fill index 2, then 1, then 0,
        // and get(0) reads index 2, which holds the first value put.
        putCursor = length - 1;
    }

    public void resetAndHash() {
        putCursor = length - 1;
        hash = hash0();
    }

    public void put(Object value) {
        values[putCursor--] = value;
    }

    public Object get(int i) {
        return values[length - i - 1];
    }

    public void put(int value) {
        values[putCursor--] = value;
    }

    @Override
    public boolean equals(Object o) { //逐个比较并统计比较次数和耗时

        count4equal++;

        long s = System.nanoTime();
        ObjectGroupKey k = (ObjectGroupKey) o;


        for (int i = 0; i < this.length; i++) {
            count4equalPiece++;
            if (!Objects.equals(values[i],k.values[i]))  {
                count4equalTime += System.nanoTime() - s;
                return false;
            }
        }

        count4equalTime += System.nanoTime() - s;
        return true;
    }

    @Override
    public int hashCode() {
        count4hash++;
        return hash;
    }


    private int hash0() {
        int result = 17;
        for (Object element : values) {
            result = 31 * result + (element == null ? 0 : element.hashCode());
        }

        return result;
    }
    

    @Override
    public String toString() {
        String result = "";
        for (Object element : values) {
            if (element != null ) {
                result += element + " ";
            } else {
                result += "null ";
            }
        }

        return result;
    }



}
