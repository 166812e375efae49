package com.solberix.direct.impl.bi.model.cross.summary;

import java.util.Arrays;

/**
 * A cross summary calculated from another one, its gist. Subclasses give the value of a row (y)
 * node within a column (x) node; getSummary passes the two nodes in that order.
 */
public abstract class AbstractTableCalCrossSummary implements CrossSummary {

    protected CrossInfo crossInfo;
    protected CrossSummary gistSummary;

    public void setGistSummary(CrossSummary gistSummary) {
        this.gistSummary = gistSummary;
    }

    public CrossSummary getGistSummary() {
        return gistSummary;
    }

    @Override
    public double getSummary(int xColumn, int xPos, int yColumn, int yPos) {
        return getShowSummary(yColumn, yPos, xColumn, xPos);
    }

    public abstract double getShowSummary(int rowColumn, int rowPos, int colColumn, int colPos);

    /**
     * One array per row tree column, sized by that column's nodes, all NaN (not yet computed).
     */
    protected double[][] initValues() {
        int depth = crossInfo.getRowTree().getDimensionSize() + 1;
        double[][] values = new double[depth][];
        for (int col = 0; col < depth; col++) {
            values[col] = new double[col == 0 ? 1 : crossInfo.getRowTree().getColumnDeep(col)];
            Arrays.fill(values[col], Double.NaN);
        }
        return values;
    }
}
