/*
 * Gives, for a cell, the value of one data model column at the first record found in it, either as
 * a double or as an object. Rows of the cell are scanned in order, and the first row holding an
 * entry in the cell's column range wins, so the result depends on row order, not on the values.
 * Values are read from crossInfo.getDataModel(), not from the origin data model that
 * DefaultCrossLineNumGetter reads.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.summary.object.ObjectSummaryObject;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.utils.DataModelUtils;

public class FirstItemSummary implements CrossSummary {

	protected CrossInfo crossInfo;
	private final int colOfDataModel;

	public FirstItemSummary(CrossInfo crossInfo, int colOfDataModel) {
		this.crossInfo = crossInfo;
		this.colOfDataModel = colOfDataModel;
	}

	/**
	 * When both column levels are 0 and the data model is empty the result is -Double.MAX_VALUE; a
	 * cell with no matching entry gives NaN.
	 */
	@Override
	public double getSummary(int xColumn, int xPos, int yColumn, int yPos) {
		if (xColumn == 0 && yColumn == 0 && DataModelUtils.isEmpty(this.crossInfo.getDataModel())) {
			return -1.7976931348623157E308D;
		} else {
			int rowStart = this.crossInfo.getRowStart(yColumn, yPos);
			int rowEnd = this.crossInfo.getRowEnd(yColumn, yPos);
			int colStart = this.crossInfo.getColStart(xColumn, xPos);
			int colEnd = this.crossInfo.getColEnd(xColumn, xPos);
			int index;

			for(int row = rowStart; row < rowEnd; ++row) {
				int min = this.crossInfo.offsetAt(row);
				// Each row's entries end one before the next row's offset, or at the data model's
				// last row for the final row.
				int max = row < this.crossInfo.getRowSize() - 1 ? this.crossInfo.offsetAt(row + 1) - 1 : this.crossInfo.getDataModel().getRowSize() - 1;
				// A one-column cell is a direct findCol lookup, and -1 moves on to the next row.
				if (colEnd - colStart == 1) {
					index = this.crossInfo.findCol(min, max, colStart);
					if (index != -1) {
						return this.crossInfo.getDataModel().getDouble(this.crossInfo.rowIndexAt(index), colOfDataModel);
					}
				} else if (colStart <= this.crossInfo.valueIndexAt(max) && colEnd - 1 >= this.crossInfo.valueIndexAt(min)) {
					index = this.crossInfo.findColStart(min, max, colStart);
					if (index != -1) {
						return this.crossInfo.getDataModel().getDouble(this.crossInfo.rowIndexAt(index), colOfDataModel);
					}
				}
			}

			return Double.NaN;
		}
	}

	/**
	 * Same scan as getSummary, but reads with getObject and returns ObjectSummaryObject.NULL_RET
	 * both for the empty-model case and when nothing matches.
	 */
	@Override
	public SummaryObject getSummaryObject(int xColumn, int xPos, int yColumn, int yPos) {
		int index;
		if (xColumn == 0 && yColumn == 0 && DataModelUtils.isEmpty(crossInfo.getDataModel())) {
			return ObjectSummaryObject.NULL_RET;
		} else {
			int rowStart = this.crossInfo.getRowStart(yColumn, yPos);
			int rowEnd = this.crossInfo.getRowEnd(yColumn, yPos);
			int colStart = this.crossInfo.getColStart(xColumn, xPos);
			int colEnd = this.crossInfo.getColEnd(xColumn, xPos);

			for(int row = rowStart; row < rowEnd; ++row) {
				int min = this.crossInfo.offsetAt(row);
				int max = row < this.crossInfo.getRowSize() - 1 ? this.crossInfo.offsetAt(row + 1) - 1 : this.crossInfo.getDataModel().getRowSize() - 1;
				if (colEnd - colStart == 1) {
					index = this.crossInfo.findCol(min, max, colStart);
					if (index != -1) {
						return new ObjectSummaryObject(this.crossInfo.getDataModel().getObject(this.crossInfo.rowIndexAt(index), colOfDataModel));
					}
				} else if (colStart <= this.crossInfo.valueIndexAt(max) && colEnd - 1 >= this.crossInfo.valueIndexAt(min)) {
					index = this.crossInfo.findColStart(min, max, colStart);
					if (index != -1) {
						return new ObjectSummaryObject(this.crossInfo.getDataModel().getObject(this.crossInfo.rowIndexAt(index), colOfDataModel));
					}
				}
			}

			return ObjectSummaryObject.NULL_RET;
		}
	}

	@Override
	public void flush() {
	}
}
