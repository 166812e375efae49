/*
 * Computes a cross cell by merging per-entry calculators rather than folding doubles. It walks the
 * same cross-row and x-group ranges as the numeric summary, takes each entry's calculator from the
 * OriginalSummary stored in the data model, merges them into one accumulator and returns its
 * result.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.calculator.OriginalCalculator;
import com.lorbenex.polars.cengine.model.calculator.OriginalSummary;
import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.utils.DataModelUtils;

/**
 * 用于执行和父格子相关的计算
 */
public class AutoOriginalCrossSummary implements CrossSummary {
    private CrossInfo crossInfo;
    /**
     * Supplies the origin objects; entries reach it through crossInfo's rowIndex, so it must share
     * row numbering with crossInfo's data model.
     */
    private DataModel dataModel;
    private int colOfDataModel;
    /**
     * Returned only for the root cell when crossInfo's data model is empty.
     */
    private double initialRootValue;

    private AutoOriginalCrossSummary() {
    }

    public AutoOriginalCrossSummary(CrossInfo crossInfo, DataModel dataModel, int colOfDataModel, double initialRootValue) {
        this.crossInfo = crossInfo;
        this.dataModel = dataModel;
        this.colOfDataModel = colOfDataModel;
        this.initialRootValue = initialRootValue;
    }

    @Override
    public double getSummary(int xColumn, int xPos, int yColumn, int yPos) {
        if (xColumn == 0 && yColumn == 0 && DataModelUtils.isEmpty(crossInfo.getDataModel())) {
            return initialRootValue;
        }
        int rowStart = crossInfo.getRowStart(yColumn, yPos);
        int rowEnd = crossInfo.getRowEnd(yColumn, yPos);

        int colStart = crossInfo.getColStart(xColumn, xPos);
        int colEnd = crossInfo.getColEnd(xColumn, xPos);
        // Stays null until some entry contributes, so a cell with no entries returns NaN.
        OriginalCalculator calculator = null;
        for (int row = rowStart; row < rowEnd; row++) {
            if (colEnd - colStart == 1) {
                calculator = operate(calculator,findSingle(row, colStart));
            } else {
                int min = crossInfo.offsetAt(row);
                // The last cross row has no following offset, so its range ends at the data
                // model's last row; both forms equal offset[row+1]-1.
                int max = row < crossInfo.getRowSize() - 1 ? crossInfo.offsetAt(row + 1) - 1 : crossInfo.getDataModel().getRowSize() - 1;
                if (colStart > crossInfo.valueIndexAt(max) || colEnd - 1 < crossInfo.valueIndexAt(min)) {
                    continue;
                }
                int colIndexStart = crossInfo.findColStart(min, max, colStart);
                int colIndexEnd = crossInfo.findColEnd(min, max, colEnd - 1);
                for (int i = colIndexStart; i <= colIndexEnd; i++) {
                    calculator = operate(calculator, getSingle(crossInfo.rowIndexAt(i)));
                }
            }
        }
        if (calculator == null) {
            return Double.NaN;
        }
        return calculator.result();
    }

    /**
     * Returns the calculator of the entry in this cross row whose x group is col, or null when the
     * row has none.
     */
    private OriginalCalculator findSingle(int row, int col) {
        int min = crossInfo.offsetAt(row);
        int max = row < crossInfo.getRowSize() - 1 ? crossInfo.offsetAt(row + 1) - 1 : crossInfo.getDataModel().getRowSize() - 1;
        int index = crossInfo.findCol(min, max, col);
        if (index == -1) {
            return null;
        }
        return getSingle(crossInfo.rowIndexAt(index));
    }

    /**
     * 取出原始数据中该行summary对应的calculator
     * @param rowOfDateModel 原始数据索引
     */
    private OriginalCalculator getSingle(int rowOfDateModel) {
        // Each origin cell must hold an OriginalSummary; any other non-null object throws
        // ClassCastException.
        return ((OriginalSummary)dataModel.getOriginObject(rowOfDateModel, colOfDataModel)).getCalculator();
    }

    /**
     * A null y is ignored; the first non-null y seeds the accumulator with y.create() and is then
     * merged into it, so the first merge target is the new calculator rather than y.
     */
    private OriginalCalculator operate(OriginalCalculator x, OriginalCalculator y) {
        if (y == null) {
            return x;
        } else if(x == null) {
            x = y.create();
        }
        x.merge(y);
        return x;
    }

    @Override
    public void flush() {

    }
}
