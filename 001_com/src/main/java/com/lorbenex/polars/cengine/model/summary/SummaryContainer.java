/*
 * Keeps an ordered array of summary values addressed by index and folds another container into it
 * position by position. Once the values only need reading, it can collapse the leading ones into a
 * plain double array.
 */
package com.lorbenex.polars.cengine.model.summary;

import java.util.Arrays;

public class SummaryContainer {

    private transient SummaryValue[] values = new SummaryValue[0];
    private double[] primitiveValues; //调用usePrimitive后，前reduceTargetSize个值以double保存，values置空

    /**
     * Inserts at index and shifts later values right. Index may equal size to append: with size 2
     * and index 2 the result is [a, b, value]. Each call copies the whole array.
     */
    public void add(SummaryValue value, int index) {
        SummaryValue[] grow = new SummaryValue[values.length + 1];
        System.arraycopy(values, 0, grow, 0, index);
        System.arraycopy(values, index, grow, index + 1, values.length - index);
        grow[index] = value;
        this.values = grow;
    }

    public SummaryValue get(int summaryIndex) {
        return values[summaryIndex];
    }

    public double getPrimitive(int summaryIndex) {
        return primitiveValues[summaryIndex];
    }

    /**
     * After this call, get and merge no longer work; only getPrimitive, size and toString do.
     */
    public void usePrimitive(int reduceTargetSize) {
        primitiveValues = Arrays.stream(values).limit(reduceTargetSize).mapToDouble(SummaryValue::getDouble).toArray();
        values = null;
    }

    public int size() {
        return primitiveValues != null ? primitiveValues.length : values.length;
    }

    /**
     * Pairs values by position, and a null argument is ignored.
     */
    public void merge(SummaryContainer container) {
        if (container != null) {
            for (int i = 0; i < values.length; i++) {
                values[i].merge(container.get(i));
            }
        }
    }

    @Override
    public String toString() {
        return primitiveValues != null ? Arrays.toString(primitiveValues) : Arrays.toString(Arrays.stream(values).mapToDouble(SummaryValue::getDouble).toArray());
    }
}
