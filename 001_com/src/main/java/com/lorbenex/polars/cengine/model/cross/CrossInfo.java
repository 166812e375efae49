/*
 * Compresses the data model into a row-compressed layout for cross tables: each data model row
 * becomes one entry, grouped by its y group (cross row) and tagged with its x group. offset gives
 * each cross row's entry range, valueIndex each entry's x group and rowIndex its data model row,
 * while singleColRangeFindHelper caches one entry per x group for single-cell lookups. Entries are
 * appended once through addInfo; afterwards summaries read ranges through the lookups and tree
 * delegates, and are attached with setSummaries and queried by index.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;
import com.lorbenex.polars.spi.data.KnownSize;

import java.util.Arrays;

/**
 * This class is the core of calculating the summaries of cross sheets.
 * In this class we compress the DataModel with column-storage to row-storage.
 * And in order to get the summary of a cell,we must check out every value which belongs to the cell,
 * so we must know the range of every cell,
 * this info is record in the {@link #offset} field.
 *
 * In order to speed up the finding action, we record the info in the follow fields:
 *
 * @see #valueIndex
 * @see #rowIndex
 * @see #singleColRangeFindHelper
 */

public class CrossInfo implements KnownSize {

    /**
     * Number of cross rows (y groups); offset has one slot more.
     */
    private int rowSize;
    /**
     * Number of x groups; sizes singleColRangeFindHelper at two slots per group.
     */
    private int colSize;

    /**
     * y坐标轴收敛索引
     */
    private int[] yConvergeIndex;
    private int[] xConvergeIndex;
    private int[] xSortIndex;

    private DataModelTree rowTree;
    private DataModelTree colTree;

    private DataModel dataModel;
    private CrossSummary[] summaries;

    /**
     * 行维度上的范围记录，相同行维度值的列维度值范围
     */
    private int[] offset;
    /**
     * 加速查值的字段,主要是列方向上的查询
     * 第{2*i,2*i+1}个字段记录第i列最后所在的offset索引和value索引
     */
    private int[] singleColRangeFindHelper;
    /**
     * 列维度值
     */
    private int[] valueIndex;
    /**
     * 原始行索引
     */
    private int[] rowIndex;
    /**
     * 当前行
     */
    private int cursorRow;
    /**
     * 当前vlue遍历索引
     */
    private int indexOfValue;
    /**
     * 当前offset遍历索引
     */
    private int indexOfOffset;

    private CrossInfo() {
    }

    private CrossInfo(int rowSize, int colSize, DataModel dataModel, DataModelTree rowTree, DataModelTree colTree) {
        this.rowSize = rowSize;
        this.colSize = colSize;
        this.dataModel = dataModel;
        // Cross row r owns entries offset[r] to offset[r+1]-1; the first and last slots are set
        // here and the middle ones by addInfo at each row change.
        this.offset = new int[this.rowSize + 1];
        this.singleColRangeFindHelper = new int[this.colSize * 2];
        // -1 marks an x group with no entry yet, which findColByHelper treats as a miss.
        Arrays.fill(singleColRangeFindHelper, -1);
        if (offset.length > 0) {
            offset[0] = 0;
            offset[offset.length - 1] = dataModel.getRowSize();
        }
        // One entry per data model row, so addInfo must be called exactly once per row to fill
        // them.
        this.valueIndex = new int[dataModel.getRowSize()];
        this.rowIndex = new int[dataModel.getRowSize()];
        this.cursorRow = 0;
        this.indexOfValue = 0;
        // Starts at 1 because offset[0] is already 0; the next slot written is the end of row 0.
        this.indexOfOffset = 1;
        this.rowTree = rowTree;
        this.colTree = colTree;
    }

    public static CrossInfo create(int rowSize, int colSize, DataModel dataModel, DataModelTree rowTree, DataModelTree colTree) {
        return new CrossInfo(rowSize, colSize, dataModel, rowTree, colTree);
    }

    DataModel getDataModel() {
        return dataModel;
    }


    public int getRowSize() {
        return rowSize;
    }

    public int getColSize() {
        return colSize;
    }

    int offsetAt(int i) {
        return offset[i];
    }


    int rowIndexAt(int i) {
        return rowIndex[i];
    }

    int valueIndexAt(int i) {
        return valueIndex[i];
    }

    /**
     * 寻找指定rowRange范围下的指定域值的值
     *
     * @param min: 范围标记
     * @param max: 范围标记
     * @param col: 域值标记
     * @return index
     */
    int findCol(int min, int max, int col) {
        // Tries the cached entry first and falls back to a linear scan; both give -1 when the
        // range holds no entry for col.
        int findByHelper = findColByHelper(min, max, col);
        if (findByHelper != -1) {
            return findByHelper;
        }
        return findColByDetail(min, max, col);
    }

    /**
     * Hits only when the range is exactly the cross row where col was last added; e.g. col 2 last
     * added in row 0 stored offsetIndex 1, so min must equal offset[0] and max offset[1]-1.
     */
    private int findColByHelper(int min, int max, int col) {
        int start = col * 2;
        if (col < colSize && singleColRangeFindHelper[start] != -1) {
            int offsetIndex = singleColRangeFindHelper[start];
            if (offsetIndex < offset.length && offset[offsetIndex - 1] == min && offset[offsetIndex] - 1 == max) {
                return singleColRangeFindHelper[start + 1];
            }
        }
        return -1;
    }

    private int findColByDetail(int min, int max, int col) {
        // valueIndex ascends within a range, so the first value not below col decides: equal is a
        // hit, larger means col is absent.
        for (int i = min; i <= max; i++) {
            if (col <= valueIndex[i]) {
                if (col == valueIndex[i]) {
                    return i;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    int findColStart(int min, int max, int col) {
        // Returns the first entry whose x group is at least col, or max if none; callers check
        // that the range overlaps first.
        for (int i = min; i <= max; i++) {
            if (col <= valueIndex[i]) {
                return i;
            }
        }
        return max;
    }

    int findColEnd(int min, int max, int col) {
        // Mirror of findColStart: the last entry whose x group is at most col, or min if none.
        for (int i = max; i >= min; i--) {
            if (col >= valueIndex[i]) {
                return i;
            }
        }
        return min;
    }

    /**
     * Appends one entry; calls must come in cross-row order, each row either the current one or
     * the next, with x groups ascending inside a row. E.g. adding (0,1), (0,2), (1,0) with rowSize
     * 2 gives offset {0,2,3} and valueIndex {1,2,0}.
     */
    public void addInfo(int row, int col, int rowOfDataModel) {
        // 这是排过序的
        if (row != cursorRow) {
            // A new row closes the previous one at the current entry count; cursorRow steps by
            // one, so a skipped row number would misalign offset.
            offset[indexOfOffset] = indexOfValue;
            cursorRow++;
            indexOfOffset++;
        }
        valueIndex[indexOfValue] = col;
        rowIndex[indexOfValue] = rowOfDataModel;
        if (col < colSize) {
            // Stores the offset slot that will hold this row's end, and the entry index; a later
            // entry with the same x group overwrites both.
            singleColRangeFindHelper[col * 2] = indexOfOffset;
            singleColRangeFindHelper[col * 2 + 1] = indexOfValue;
        }
        indexOfValue++;
    }

    /**
     * Must be set before getSummary or getSummaryObject, which index this array directly.
     */
    public void setSummaries(CrossSummary[] summaries) {
        this.summaries = summaries;
    }

    public double getSummary(int summaryIndex, int xColumn, int xPos, int yColumn, int yPos) {
        return summaries[summaryIndex].getSummary(xColumn, xPos, yColumn, yPos);
    }

    public SummaryObject getSummaryObject(int summaryIndex, int xColumn, int xPos, int yColumn, int yPos) {
        return summaries[summaryIndex].getSummaryObject(xColumn, xPos, yColumn, yPos);
    }

    /**
     * @return y收敛索引
     */
    public int[] getYConvergeIndex() {
        return yConvergeIndex;
    }

    public int[] getXConvergeIndex() {
        return this.xConvergeIndex;
    }

    public int[] getXSortIndex() {
        return this.xSortIndex;
    }

    public DataModelTree getRowTree() {
        return rowTree;
    }

    public DataModelTree getColTree() {
        return colTree;
    }


    int getRowStart(int column, int pos) {
        return rowTree.getRowStart(column, pos);
    }

    int getRowEnd(int column, int pos) {
        return rowTree.getRowEnd(column, pos);
    }

    /**
     * colTree's row range is read as a half-open range of x groups and compared directly with
     * valueIndex values.
     */
    int getColStart(int column, int pos) {
        return colTree.getRowStart(column, pos);
    }

    int getColEnd(int column, int pos) {
        return colTree.getRowEnd(column, pos);
    }

    int getAbovePos(int column, int pos) {
        return rowTree.getAbovePos(column, pos);
    }

    int getGroupAbovePos(int column, int pos) {
        return rowTree.getGroupAbovePos(column, pos);
    }

    int getBelowPos(int column, int pos) {
        return rowTree.getBelowPos(column, pos);
    }

    int getFirstPos(int column) {
        return rowTree.getFirstPos(column);
    }

    int getFatherInfo(int column, int pos) {
        return rowTree.getFatherInfo(column, pos);
    }

    int getChildStart(int column, int info) {
        return rowTree.getChildStart(column, info);
    }

    int getChildEnd(int column, int info) {
        return rowTree.getChildEnd(column, info);
    }

    int compareValue(int column, int info1, int info2) {
        return rowTree.compareValue(column, info1, info2);
    }

    int getRowInfoByPos(int column, int pos) {
        return rowTree.getInfoByPos(column, pos);
    }

    int getColInfoByPos(int column, int pos) {
        return colTree.getInfoByPos(column, pos);
    }

    int getPosByInfo(int column, int info) {
        return rowTree.getPosByInfo(column, info);
    }

    int getColumnDeep(int column) {
        return rowTree.getColumnDeep(column);
    }

    int getColColumnDeep(int colColumn) {
        return colTree.getColumnDeep(colColumn);
    }

    int getRowTreeDepth() {
        return rowTree.getDimensionSize() + 1;
    }

    int getRowChildStart(int column, int info) {
        return rowTree.getChildStart(column, info);
    }

    int getColChildEnd(int column, int info) {
        return colTree.getChildEnd(column, info);
    }

    int getColChildStart(int column, int info) {
        return colTree.getChildStart(column, info);
    }

    int getRowChildEnd(int column, int info) {
        return rowTree.getChildEnd(column, info);
    }

    int getColTreeDepth() {
        return colTree.getDimensionSize() + 1;
    }

    /**
     * A null array means no summaries were attached, so nothing is flushed.
     */
    public void flush() {
        if (summaries != null) {
            for (CrossSummary crossSummary : summaries) {
                crossSummary.flush();
            }
        }
    }

    public DataModel getOriginDataModel() {
        return dataModel;
    }

    /**
     * 基本类型占用字节长度
     *
     * @return 基本类型占用字节长度
     */
    @Override
    public long getRetainedSize() {
        // Counts only the int arrays held here; the trees, data model and summaries are not
        // included.
        return SizeUtils.getRetainedSize(offset) +
                SizeUtils.getRetainedSize(valueIndex) +
                SizeUtils.getRetainedSize(rowIndex) +
                SizeUtils.getRetainedSize(yConvergeIndex) +
                SizeUtils.getRetainedSize(xConvergeIndex) +
                SizeUtils.getRetainedSize(singleColRangeFindHelper) +
                SizeUtils.getRetainedSize(xSortIndex);
    }
}
