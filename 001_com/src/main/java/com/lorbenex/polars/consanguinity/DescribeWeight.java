/*
 * Weight that is just a step count, with DEFAULT holding 10 steps. Adding sums the counts, so 10
 * plus 3 gives 13, while merge always throws.
 */
package com.lorbenex.polars.consanguinity;

public class DescribeWeight implements Weight {
    public static final DescribeWeight DEFAULT = new DescribeWeight();

    private final int step;

    private DescribeWeight() {
        this.step = 10;
    }

    public DescribeWeight(int step) {
        this.step = step;
    }

    @Override
    public int numberOfSteps() {
        return step;
    }

    @Override
    public Weight merge(Weight other) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Weight add(Weight other) {
        return new DescribeWeight(this.numberOfSteps() + other.numberOfSteps());
    }
}
