/*
 * Produces cross-table totals for cells that have children by walking down the row and column
 * header trees to the leaf cells beneath them. Each leaf's gist summary is fed into a
 * TotalOperation. Cells without children on either axis return the gist summary directly. The
 * single operation instance is reset by init at the start of each total, so its state lasts only
 * for that call.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.cross.total.operation.TotalOperation;

/**
 * 加上统计操作方法返回的CrossSummary
 */
public class MetricCrossSummary implements CrossSummary {
    private CrossInfo crossInfo;
    private CrossSummary gistSummary;

    private TotalOperation operation;

    private final boolean showSummary;

    public MetricCrossSummary(CrossInfo crossInfo, CrossSummary gistSummary, TotalOperation operation) {
        this.crossInfo = crossInfo;
        this.gistSummary = gistSummary;
        this.operation = operation;
        showSummary = true;
    }

    @Override
    public double getSummary(int xColumn, int xPos, int yColumn, int yPos) {
        if (!showSummary) {
            if (isLeafNode(xColumn, yColumn)) {
                return gistSummary.getSummary(xColumn, xPos, yColumn, yPos);
            } else {
                return -Double.MAX_VALUE;
            }
        } else {
            return getShowSummary(xColumn, xPos, yColumn, yPos);
        }
    }

    /**
     * With more than one row level, a leaf is any cell on the last row level; otherwise it must
     * sit on the last column level, and that level must not be 0. For column depth 3 and row depth
     * 1, yColBound is 0, so only xCol 2 qualifies.
     */
    private boolean isLeafNode(int xCol, int yCol) {
        int xColBound = crossInfo.getColTreeDepth() - 1;
        int yColBound = crossInfo.getRowTreeDepth() - 1;

        return yColBound > 0 ? yCol == yColBound : xCol == xColBound && xCol > 0;
    }

    public double getShowSummary(int xColumn, int xPos, int yColumn, int yPos) {
        int rowStart = getRowChildStart(yColumn, yPos);
        int colStart = getColChildStart(xColumn, xPos);
        if (lastColumn(rowStart) && lastColumn(colStart)) {
            return gistSummary.getSummary(xColumn, xPos, yColumn, yPos);
        } else {
            operation.init();
            selectSummary(xColumn, xPos, yColumn, yPos);
            return operation.getSummary();
        }
    }

    private int getColChildStart(int xColumn, int xPos) {
        return crossInfo.getColChildStart(xColumn, crossInfo.getColInfoByPos(xColumn, xPos));
    }

    private int getRowChildStart(int yColumn, int yPos) {
        return crossInfo.getRowChildStart(yColumn, crossInfo.getRowInfoByPos(yColumn, yPos));
    }

    /**
     * Recurses one level down on each axis whose child start is not -1, visiting child positions
     * from start to end inclusive, until both axes are leaves, and then adds that cell's gist
     * summary. A column node with leaf children at positions 3 to 5, on a leaf row, adds three
     * values.
     */
    private void selectSummary(int xColumn, int xPos, int yColumn, int yPos) {
        int rowStart = getRowChildStart(yColumn, yPos);
        int rowEnd = crossInfo.getRowChildEnd(yColumn, crossInfo.getRowInfoByPos(yColumn, yPos));
        int realRowStart = getRowChildStart(yColumn, yPos);
        int colStart = getColChildStart(xColumn, xPos);
        int colEnd = crossInfo.getColChildEnd(xColumn, crossInfo.getColInfoByPos(xColumn, xPos));
        int realCalStart = getColChildStart(xColumn, xPos);
        if (lastColumn(realRowStart) && lastColumn(realCalStart)) {
            operation.add(gistSummary.getSummary(xColumn, xPos, yColumn, yPos));
        } else if (lastColumn(realRowStart)) {
            for (int iPos = colStart; iPos <= colEnd; iPos++) {
                selectSummary(nextColumn(xColumn), iPos, yColumn, yPos);
            }
        } else if (lastColumn(realCalStart)) {
            for (int iPos = rowStart; iPos <= rowEnd; iPos++) {
                selectSummary(xColumn, xPos, nextColumn(yColumn), iPos);
            }
        } else {
            // With children on both axes, each child row is paired with each child column.
            for (int row = rowStart; row <= rowEnd; row++) {
                for (int iPos = colStart; iPos <= colEnd; iPos++) {
                    selectSummary(nextColumn(xColumn), iPos, nextColumn(yColumn), row);
                }
            }
        }
    }

    private int nextColumn(int column) {
        return column + 1;
    }

    private boolean lastColumn(int rowStart) {
        return rowStart == -1;
    }

    @Override
    public void flush() {
        gistSummary.flush();
    }
}
