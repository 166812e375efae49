/*
 * Computes one cross cell by folding doubles from column colOfDataModel across every entry whose
 * cross row lies in the y node's range and whose x group lies in the x node's range. Subclasses
 * supply the binary fold and the value for an empty root cell, and must set crossInfo and
 * colOfDataModel, since no constructor here does.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.utils.DataModelUtils;

abstract class AbstractBasicCrossSummary implements CrossSummary {
    protected CrossInfo crossInfo;
    protected int colOfDataModel;

    @Override
    public double getSummary(int xColumn, int xPos, int yColumn, int yPos) {
        // An empty model has no entries to scan, so the root cell returns the subclass's starting
        // value instead.
        if (xColumn == 0 && yColumn == 0 && DataModelUtils.isEmpty(crossInfo.getDataModel())) {
            return initialRootValue();
        }
        int rowStart = crossInfo.getRowStart(yColumn, yPos);
        int rowEnd = crossInfo.getRowEnd(yColumn, yPos);

        int colStart = crossInfo.getColStart(xColumn, xPos);
        int colEnd = crossInfo.getColEnd(xColumn, xPos);
        // NaN means no value yet, so operate must accept NaN as x; a cell with no matching entry
        // returns NaN.
        double result = Double.NaN;
        for (int row = rowStart; row < rowEnd; row++) {
            if (colEnd - colStart == 1) {
                double value = getSummary(row, colStart);
                result = operate(result, value);
            } else {
                int min = crossInfo.offsetAt(row);
                int max = row < crossInfo.getRowSize() - 1 ? crossInfo.offsetAt(row + 1) - 1 : crossInfo.getDataModel().getRowSize() - 1;
                // Skips a row whose x groups all fall outside [colStart, colEnd); if none fall
                // inside but the row passes, e.g. groups {0,5} against [2,4), the start index
                // exceeds the end and nothing is folded.
                if (colStart > crossInfo.valueIndexAt(max) || colEnd - 1 < crossInfo.valueIndexAt(min)) {
                    continue;
                }
                int colIndexStart = crossInfo.findColStart(min, max, colStart);
                int colIndexEnd = crossInfo.findColEnd(min, max, colEnd - 1);
                for (int i = colIndexStart; i <= colIndexEnd; i++) {
                    result = operate(result, crossInfo.getDataModel().getDouble(crossInfo.rowIndexAt(i), colOfDataModel));
                }
            }
        }
        return result;
    }

    public double getSummary(int row, int col) {
        int min = crossInfo.offsetAt(row);
        int max = row < crossInfo.getRowSize() - 1 ? crossInfo.offsetAt(row + 1) - 1 : crossInfo.getDataModel().getRowSize() - 1;
        int index = crossInfo.findCol(min, max, col);
        if (index == -1) {
            return Double.NaN;
        }
        double result = Double.NaN;
        int end = crossInfo.findColEnd(min, max, col);
        for (int i = crossInfo.findColStart(min, max, col); i <= end; i++) {
            result = operate(result, crossInfo.getDataModel().getDouble(crossInfo.rowIndexAt(i), colOfDataModel));
        }
        return result;
    }

    protected abstract double operate(double x, double y);

    protected abstract double initialRootValue();

    @Override
    public void flush() {

    }
}
