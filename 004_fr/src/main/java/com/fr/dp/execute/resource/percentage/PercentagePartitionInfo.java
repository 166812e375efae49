/*
 * Immutable name-and-fraction description of one partition, built through a builder whose fraction
 * is checked when the info is constructed.
 */
package com.fr.dp.execute.resource.percentage;

import com.fr.dp.execute.resource.AbstractDPRunTimeResourcePartitionInfo;

/**
 * 按比例分区信息
 */
public class PercentagePartitionInfo extends AbstractDPRunTimeResourcePartitionInfo {
    private final double percent;

    protected PercentagePartitionInfo(String partitionName, double percent) {
        super(partitionName);
        // Fractions outside [0,1] beyond a 1e-8 tolerance throw IllegalArgumentException, so 1.2
        // fails while 1.000000005 passes.
        PercentageUtils.checkPercentageValid(percent);
        this.percent = percent;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public double getPercent() {
        return percent;
    }

    @Override
    public String toString() {
        return "{"
                + "partitionName" + getPartitionName() + " percent=" + percent
                + '}';
    }

    public static final class Builder {
        private String partitionName;
        /**
         * Defaults to 0.0 when setPercent is never called, which is a valid fraction.
         */
        private double percent;

        private Builder() {
        }

        public Builder setPartitionName(String partitionName) {
            this.partitionName = partitionName;
            return this;
        }

        public Builder setPercent(double percent) {
            this.percent = percent;
            return this;
        }

        /**
         * Validation happens here, not in the setters.
         */
        public PercentagePartitionInfo build() {
            return new PercentagePartitionInfo(partitionName, percent);
        }
    }
}
