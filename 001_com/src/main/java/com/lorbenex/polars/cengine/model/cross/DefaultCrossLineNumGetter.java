/*
 * Object summary that collects, as an IntArrayList, the integer value of one origin data model
 * column for every record inside a cell; the numeric getSummary form is not supported.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.summary.object.ObjectSummaryObject;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;

import it.unimi.dsi.fastutil.ints.IntArrayList;

public class DefaultCrossLineNumGetter  implements CrossSummary {
	protected CrossInfo crossInfo;
	private final int colOfDataModel;

	public DefaultCrossLineNumGetter(CrossInfo crossInfo, int colOfDataModel) {
		this.crossInfo = crossInfo;
		this.colOfDataModel = colOfDataModel;
	}

	/**
	 * Row r owns entries offsetAt(r) through offsetAt(r+1)-1, and the last row runs to the data
	 * model's last row; e.g. offsets 0, 3, 5 over 7 data rows give rows 0..2, 3..4 and 5..6.
	 */
	private IntArrayList getLineNums(int xColumn, int xPos, int yColumn, int yPos){
		int rowStart = crossInfo.getRowStart(yColumn, yPos);
		int rowEnd = crossInfo.getRowEnd(yColumn, yPos);
		int colStart = crossInfo.getColStart(xColumn, xPos);
		int colEnd = crossInfo.getColEnd(xColumn, xPos);

		IntArrayList result = new IntArrayList();
		for(int row = rowStart; row < rowEnd; ++row) {
			int min = crossInfo.offsetAt(row);
			int max = row < crossInfo.getRowSize() - 1 ? crossInfo.offsetAt(row + 1) - 1 : crossInfo.getDataModel().getRowSize() - 1;
			// A one-column cell needs a single findCol lookup, where -1 means the row has no entry
			// in that column.
			if (colEnd - colStart == 1) {
				int index = crossInfo.findCol(min, max, colStart);
				if (index != -1) {
					result.add(crossInfo.getOriginDataModel().getInt(crossInfo.rowIndexAt(index), colOfDataModel));
				}
			} else if (colStart <= crossInfo.valueIndexAt(max) && colEnd - 1 >= crossInfo.valueIndexAt(min)) {
				int colIndexStart = crossInfo.findColStart(min, max, colStart);
				int colIndexEnd = crossInfo.findColEnd(min, max, colEnd - 1);
				for(int i = colIndexStart; i <= colIndexEnd; ++i) {
					result.add(crossInfo.getOriginDataModel().getInt(crossInfo.rowIndexAt(i), colOfDataModel));
				}
			}
		}
		return result;
	}

	@Override
	public double getSummary(int xColumn, int xPos, int yColumn, int yPos) {
		throw new UnsupportedOperationException();
	}

	@Override
	public SummaryObject getSummaryObject(int xColumn, int xPos, int yColumn, int yPos) {
		return new ObjectSummaryObject(getLineNums(xColumn, xPos, yColumn, yPos));
	}

	@Override
	public void flush() {}
}
