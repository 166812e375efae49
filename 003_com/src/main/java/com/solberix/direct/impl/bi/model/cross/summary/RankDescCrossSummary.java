package com.solberix.direct.impl.bi.model.cross.summary;

/**
 * Rank of the gist among the row nodes of the row column, largest first. Equal values share a rank; a cell without a value has none.
 */
public class RankDescCrossSummary extends AbstractRowTableCalCrossSummary {

    public RankDescCrossSummary(CrossInfo crossInfo) {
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
        int rank = 1;
        for (int p = start; p <= end; p++) {
            double other = gist(rowColumn, p, colColumn, colPos);
            if (!isNull(other) && other > value) {
                rank++;
            }
        }
        return rank;
    }
}
