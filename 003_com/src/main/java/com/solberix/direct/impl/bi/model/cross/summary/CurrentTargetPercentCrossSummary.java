package com.solberix.direct.impl.bi.model.cross.summary;

/**
 * Share of the gist in its total over the row column, within the column node. A zero total gives 0.
 */
public class CurrentTargetPercentCrossSummary extends AbstractRowTableCalCrossSummary {

    public CurrentTargetPercentCrossSummary(CrossInfo crossInfo) {
        super(crossInfo);
    }

    @Override
    protected double calculate(int rowColumn, int rowPos, int colColumn, int colPos) {
        double value = gist(rowColumn, rowPos, colColumn, colPos);
        if (isNull(value)) {
            return Double.NaN;
        }
        int start = 0;
        int end = columnSize(rowColumn) - 1;
        double sum = 0;
        for (int p = start; p <= end; p++) {
            double other = gist(rowColumn, p, colColumn, colPos);
            if (!isNull(other)) {
                sum += other;
            }
        }
        return sum == 0 ? 0 : value / sum;
    }
}
