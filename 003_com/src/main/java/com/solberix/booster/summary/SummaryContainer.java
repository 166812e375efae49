/*
 * Holds one result row's summary values, one per target, each created by a TargetContainer by
 * position. Rows combine position by position through merge. usePrimitive can then freeze the
 * first N results into a double array and drop the SummaryValue objects, after which size,
 * getPrimitive and toString read the array.
 */
package com.solberix.booster.summary;

import com.solberix.booster.context.TargetContainer;

import java.util.Arrays;

/**
 * 每个SummaryContainer代表一行，包含多个目标指标
 */
public class SummaryContainer {
    private transient SummaryValue[] values;
    private double[] primitiveValues;

    public SummaryContainer() {
        this.values = new SummaryValue[0];
    }

    public SummaryContainer(TargetContainer container) {
        this.values = new SummaryValue[container.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = container.createSummaryValue(i);
        }
    }


    /**
     * Inserts at index by copying into an array one slot longer and shifting later entries right.
     * For example, inserting x at 1 into [a,b] gives [a,x,b]. The index must lie between 0 and the
     * current length.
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

    public double getPrimitive(int summaryIndex){
        return primitiveValues[summaryIndex];
    }

    public void usePrimitive(int reduceTargetSize){
        // limit keeps only the first reduceTargetSize results. Setting values to null afterwards
        // releases the summary objects.
        primitiveValues = Arrays.stream(values).limit(reduceTargetSize).mapToDouble(SummaryValue::getDouble).toArray();
        this.values = null;
    }

    public int size() {
        if(primitiveValues != null){
            return primitiveValues.length;
        }
        return values.length;
    }

    public void merge(SummaryContainer container) {
        if (container != null) {
            // Entries are paired by position, so the other container needs at least as many
            // entries, in the same target order.
            for (int i = 0; i < values.length; i++) {
                values[i].merge(container.get(i));
            }
        }
    }

    @Override
    public String toString() {
        if(primitiveValues != null){
            return Arrays.toString(primitiveValues);
        }
        return Arrays.toString(Arrays.stream(values).mapToDouble(SummaryValue::getDouble).toArray());
    }
}
