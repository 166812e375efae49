/*
 * Returns one precomputed summary value for a cross-tab cell instead of aggregating. The
 * per-target spread index maps a column pair to an offset past the dimension columns of the origin
 * data model. CrossInfo turns the cell's x and y positions into row and column ranges and does the
 * position searches. The value comes from the first origin row found in the cell, and NaN is
 * returned when there is no data, no mapped column or no match.
 */
package com.solberix.adapt.route.model.cross;

import com.solberix.direct.impl.bi.model.cross.summary.CrossInfo;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummary;
import com.solberix.utils.DataModelUtils;

public class SpreadCrossSummary implements CrossSummary {
    private final CrossInfo info;
    private final int dimensionSize;
    private final int[][] spreadIndex;

    public SpreadCrossSummary(CrossInfo info, int[][] spreadIndex) {

        this.info = info;
        // Dimension columns come before summary columns in the origin model, so a summary's real
        // column is this count plus its spread offset.
        this.dimensionSize = info.getColTree().getDimensionSize() + info.getRowTree().getDimensionSize();
        this.spreadIndex = spreadIndex;
    }

    @Override
    public double getSummary(int xColumn, int xPos, int yColumn, int yPos) {

        if (DataModelUtils.isEmpty(info.getOriginDataModel())) {
            return Double.NaN;
        }
        int spreadIndex = this.spreadIndex[xColumn][yColumn];
        // A negative entry means this x/y column pair has no summary for the target, so the cell
        // is empty.
        if(spreadIndex < 0) {
            return Double.NaN;
        }
        int realSummaryColumn = dimensionSize + spreadIndex;

        int rowStart = info.getRowStart(yColumn, yPos);
        int rowEnd = info.getRowEnd(yColumn, yPos);

        int colStart = info.getColStart(xColumn, xPos);
        int colEnd = info.getColEnd(xColumn, xPos);

        int min, max;
        for (int row = rowStart; row < rowEnd; row++) {
            // A one-column range needs an exact search, while a wider range needs an overlap test
            // first.
            if (colEnd - colStart == 1) {
                min = info.offsetAt(row);
                // The row group spans from its own offset to one before the next group's offset,
                // or to the model's last row for the final group; for example, offsets 0, 3 and 7
                // in a 10-row model give row 2 the span 7..9.
                max = row < info.getRowSize() - 1 ? info.offsetAt(row + 1) - 1 : info.getOriginDataModel().getRowSize() - 1;
                int index = info.findCol(min, max, colStart);
                if (index != -1) {
                    return info.getOriginDataModel().getDouble(info.rowIndexAt(index), realSummaryColumn);
                }
            } else {
                min = info.offsetAt(row);
                max = row < info.getRowSize() - 1 ? info.offsetAt(row + 1) - 1 : info.getOriginDataModel().getRowSize() - 1;
                // The group is skipped unless its value indices at min and max overlap the column
                // range.
                if (colStart <= info.valueIndexAt(max)
                        && colEnd - 1 >= info.valueIndexAt(min)) {
                    int colIndexStart = info.findColStart(min, max, colStart);
                    int colIndexEnd = info.findColEnd(min, max, colEnd - 1);
                    if (colIndexStart <= colIndexEnd) {
                        // The value is read from the first matching row only; other matching rows
                        // are not summed.
                        return info.getOriginDataModel().getDouble(info.rowIndexAt(colIndexStart), realSummaryColumn);
                    }
                }
            }
        }
        
        return Double.NaN;
    }

    @Override
    public void flush() {
    }
}
