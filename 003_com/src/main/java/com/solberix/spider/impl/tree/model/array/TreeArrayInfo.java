package com.solberix.spider.impl.tree.model.array;

import com.solberix.api.model.DataModel;
import com.lorbenex.polars.cengine.model.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

/**
 * Index arrays for a trapezoid tree over DataModel rows. Column 0 is the root and column
 * dimensionSize is the last depth. Every column at or after firstUniqueDeep reuses the arrays of
 * firstUniqueDeep.
 */
public class TreeArrayInfo {

    /**
     * 指向DataModel的指针
     */
    private int[][] infoIndex;

    /**
     * 指向DataModel的行数据
     */
    private int[][] valueInfo;

    /**
     * 同样也是指向DataModel的行数据
     */
    private int[][] startInfo;

    /**
     * 最后一列的值域的结束点
     */
    private int[] lastEndInfo;

    /**
     * 索引对应
     */
    private int[][] posInfo;

    private Summary[] summaries;

    private DataModel dataModel;

    private int dimensionSize;

    /**
     * 第一个不唯一的列的index
     */
    private int firstUniqueDeep;

    private TreeArrayInfo() {
    }

    public TreeArrayInfo(int[][] infoIndex, int[][] valueInfo, int[][] startInfo,
                         int[][] endInfo, int firstUniqueDeep, DataModel dataModel, int dimensionSize) {
        this.firstUniqueDeep = firstUniqueDeep;
        this.infoIndex = infoIndex;
        this.valueInfo = valueInfo;
        this.startInfo = startInfo;
        // Only the last end per column is stored, because every other end is the next start minus
        // 1. A null row in endInfo leaves 0 here.
        this.lastEndInfo = new int[endInfo.length];
        for (int i = 0; i < lastEndInfo.length; i++) {
            if (endInfo[i] != null) {
                this.lastEndInfo[i] = endInfo[i][endInfo[i].length - 1];
            }
        }
        // posInfo needs infoIndex already assigned.
        this.initPosInfo(infoIndex);
        this.dataModel = dataModel;
        this.dimensionSize = dimensionSize;
    }

    public int[][] getValueInfo() {
        return valueInfo;
    }

    private void initPosInfo(int[][] infoIndex) {
        this.posInfo = new int[infoIndex.length][];
        for (int i = 0; i < infoIndex.length; i++) {
            // Used as the reverse of infoIndex: infoIndex maps pos to info, and posInfo maps info
            // back to pos.
            this.posInfo[i] = CommonUtils.transposeArray(infoIndex[i]);
        }
    }

    public void setSummaries(Summary[] summaries) {
        this.summaries = summaries;
    }

    /**
     * 纬度长度
     *
     * @return 纬度长度
     */
    public int getDimensionSize() {
        return dimensionSize;
    }

    /**
     * 梯形数组的深度：维度长度+1
     *
     * @return 树深度
     */
    public int getTreeDepth() {
        return dimensionSize + 1;
    }

    public int getFirstUniqueDeep() {
        return firstUniqueDeep;
    }

    public int[][] getInfoIndex() {
        return infoIndex;
    }

    public void setInfoIndexWithColumn(int[] index, int column) {
        this.infoIndex[column] = index;
        // posInfo is rebuilt for every column so it stays the reverse of infoIndex.
        this.initPosInfo(this.infoIndex);
    }

    public int getValueInfo(int column, int infoIndex) {
        // An input of -1 passes through unchanged. An info past the end maps to the row count,
        // which is the exclusive end of the last range.
        if (infoIndex == -1) {
            return -1;
        }
        if (isAfterEqualsUniqueColumn(column)) {
            return infoIndex < valueInfo[firstUniqueDeep].length ? valueInfo[firstUniqueDeep][infoIndex] : dataModel.getRowSize();
        }
        return infoIndex < valueInfo[column].length ? valueInfo[column][infoIndex] : dataModel.getRowSize();
    }

    public int getStartInfo(int column, int infoIndex) {
        // The last depth has no children, so it returns start -1 here and end 0 in getEndInfo.
        if (isLastDeep(column)) {
            return -1;
        }
        if (isAfterEqualsUniqueColumn(column)) {
            return startInfo[firstUniqueDeep][infoIndex];
        }
        return startInfo[column][infoIndex];
    }

    public int getEndInfo(int column, int infoIndex) {
        if (isLastDeep(column)) {
            return 0;
        }
        if (isAfterEqualsUniqueColumn(column)) {
            if (infoIndex == startInfo[firstUniqueDeep].length - 1) {
                return lastEndInfo[firstUniqueDeep];
            }
            // The end is inclusive: the next node's start minus 1. The last node uses lastEndInfo.
            return startInfo[firstUniqueDeep][infoIndex + 1] - 1;
        }
        if (infoIndex == startInfo[column].length - 1) {
            return lastEndInfo[column];
        }
        return startInfo[column][infoIndex + 1] - 1;
    }

    public boolean isLastDeep(int column) {
        return column == dimensionSize;
    }

    public double getSummary(int summaryIndex, int column, int pos) {
        return summaries[summaryIndex].getSummary(column, pos);
    }

    public boolean isAfterEqualsUniqueColumn(int column) {
        return column >= firstUniqueDeep;
    }

    public boolean isAfterUniqueColumn(int column) {
        return column > firstUniqueDeep;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    /**
     * 获取值
     *
     * @param rowOfDataModel 数据模型行数
     * @param column         列
     * @return 具体的一个数值
     */
    public Object getValue(int rowOfDataModel, int column) {
        // Tree columns are shifted by one because column 0 is the root, so tree column 1 reads
        // DataModel column 0. Returns null when there is no DataModel.
        return dataModel == null ? null : dataModel.getObject(rowOfDataModel, column - 1);
    }

    /**
     * 得到汇总类的数量
     *
     * @return 汇总类的数量
     */
    public int getSummarySize() {
        return summaries.length;
    }


    public int getColumnDeep(int column) {
        if (isAfterUniqueColumn(column)) {
            return valueInfo[firstUniqueDeep].length;
        }
        return valueInfo[column].length;
    }

    public boolean isDimensionEmpty() {
        // Only the root level is present.
        return valueInfo.length <= 1;
    }

    public int[] getInfoIndex(int column) {
        if (isAfterEqualsUniqueColumn(column)) {
            return infoIndex[firstUniqueDeep];
        }
        return infoIndex[column];
    }

    private int[] getInfoIndexForTreeDataModel(int column) {
        if (isAfterUniqueColumn(column)) {
            // Past the unique column, info and pos are identical, so an identity index is used.
            int[] index = new int[infoIndex[firstUniqueDeep].length];
            for (int i = 0; i < index.length; i++) {
                index[i] = i;
            }
            return index;
        }
        return infoIndex[column];
    }

    /**
     * column 在dataModel的列的位置
     */
    private int[] getStartInfo(int column) {
        if (isAfterEqualsUniqueColumn(column)) {
            return startInfo[firstUniqueDeep];
        }
        return startInfo[column];
    }

    /**
     * Binary search over the parent's child ranges [index[m], index[m+1]). high starts at length-2
     * so that m+1 stays in bounds. A child past the last start falls through to the last parent.
     * For starts {0,2,5}: child 3 gives 1, and child 6 gives 2.
     */
    public int getFatherInfoIndex(int childColumn, int childInfoIndex) {
        // 先搞出来 childColumn - 1对应的startInfo
        // 再二分查找 childInfoIndex 所在的区间
        int[] index = getStartInfo(childColumn - 1);

        int low = 0;
        int high = (index.length - 2);

        while (low <= high) {
            int middle = (low + high) / 2;
            if (childInfoIndex >= index[middle] && childInfoIndex < index[middle + 1]) {
                return middle;
            }
            if (childInfoIndex < index[middle]) {
                high = (middle - 1);
            } else {
                low = middle + 1;
            }
        }
        return index.length - 1;
    }

    public int getPosByInfoIndex(int column, int infoIndex) {
        if (isAfterUniqueColumn(column)) {
            return infoIndex;
        }
        return posInfo[column][infoIndex];
    }

    public int getInfoIndex(int column, int pos) {
        if (isAfterUniqueColumn(column)) {
            return pos;
        }
        return infoIndex[column][pos];
    }

    public void flushSummary() {
        if (summaries == null || summaries.length == 0) {
            return;
        }
        for (Summary s : summaries) {
            s.flush();
        }
    }

    /**
     * Previous node in display order at this column. Within the same parent it is pos-1. Otherwise
     * it is the last child of the parent's previous node, found by recursing up the columns.
     * Returns -1 at the top.
     */
    public int getAbovePos(int column, int pos) {
        if (pos == -1) {
            return -1;
        }
        if (column <= 1) {
            return pos - 1;
        }
        if (pos > 0) {
            int myFatherInfo = getFatherInfoIndex(column, getInfoIndex(column, pos));
            int yourFatherInfo = getFatherInfoIndex(column, getInfoIndex(column, pos - 1));
            if (myFatherInfo == yourFatherInfo) {
                return pos - 1;
            } else {
                int myFatherPos = getPosByInfoIndex(column - 1, myFatherInfo);
                int myFatherAbovePos = getAbovePos(column - 1, myFatherPos);
                if (myFatherAbovePos == -1) {
                    return -1;
                }
                return getEndChildPos(column - 1, myFatherAbovePos);
            }
        }
        int myFatherInfo = getFatherInfoIndex(column, getInfoIndex(column, pos));
        int myFatherPos = getPosByInfoIndex(column - 1, myFatherInfo);
        int myFatherAbovePos = getAbovePos(column - 1, myFatherPos);
        if (myFatherAbovePos == -1) {
            return -1;
        }
        return getEndChildPos(column - 1, myFatherAbovePos);
    }

    /**
     * Mirror of getAbovePos. Returns -1 past the bottom.
     */
    public int getBelowPos(int column, int pos) {
        if (column <= 1) {
            return pos == getColumnDeep(column) - 1 ? -1 : pos + 1;
        }
        if (pos < getColumnDeep(column) - 1) {
            int myFatherInfo = getFatherInfoIndex(column, getInfoIndex(column, pos));
            int yourFatherInfo = getFatherInfoIndex(column, getInfoIndex(column, pos + 1));
            if (myFatherInfo == yourFatherInfo) {
                return pos + 1;
            } else {
                int myFatherPos = getPosByInfoIndex(column - 1, myFatherInfo);
                int myFatherBelowPos = getBelowPos(column - 1, myFatherPos);
                if (myFatherBelowPos == -1) {
                    return -1;
                }
                return getStartChildPos(column - 1, myFatherBelowPos);
            }
        }
        int myFatherInfo = getFatherInfoIndex(column, getInfoIndex(column, pos));
        int myFatherPos = getPosByInfoIndex(column - 1, myFatherInfo);
        int myFatherBelowPos = getBelowPos(column - 1, myFatherPos);
        if (myFatherBelowPos == -1) {
            return -1;
        }
        return getStartChildPos(column - 1, myFatherBelowPos);
    }


    /**
     * Tries every pos with getAbovePos, which is recursive. Throws if no pos lacks a node above.
     */
    public int getFirstPos(int column) {
        if (column <= 1) {
            return 0;
        }
        int[] array = getInfoIndex(column);
        for (int i = 0; i < array.length; i++) {
            if (getAbovePos(column, i) == -1) {
                return i;
            }
        }
        throw new IllegalStateException("Error on find First Pos!");
    }

    /**
     * Unlike getAbovePos, this never crosses a parent boundary. It returns -1 at pos 0 or at the
     * first child of a parent.
     */
    public int getGroupAbovePos(int column, int pos) {
        if (pos == -1) {
            return -1;
        }
        if (column <= 1) {
            return pos - 1;
        }
        if (pos > 0) {
            int myFatherInfo = getFatherInfoIndex(column, getInfoIndex(column, pos));
            int yourFatherInfo = getFatherInfoIndex(column, getInfoIndex(column, pos - 1));
            if (myFatherInfo == yourFatherInfo) {
                return pos - 1;
            } else {
                return -1;
            }
        }
        return -1;

    }

    /**
     * 节点最后一个子节点的位置
     *
     * @return 下一层中最后一个子节点的pos
     */
    public int getEndChildPos(int column, int pos) {
        int info = getInfoIndex(column, pos);
        return getEndInfo(column, info);
    }

    public int getStartChildPos(int column, int pos) {
        int info = getInfoIndex(column, pos);
        return getStartInfo(column, info);
    }

    /**
     * Row order after reordering each depth from mergedDeep down to 1. Each pass concatenates row
     * ranges in infoIndex order. For example, with valueInfo {0,3}, infoIndex {1,0} and 5 rows,
     * the result is {3,4,0,1,2}.
     */
    public int[] mergeInfo(int column) {
        // 先确定两个的逻辑深度，valueInfo是通过第几个值找到dataModel中的位置
        // infoIndex是找到原表中的值在valueInfo中对应位置
        int mergedDeep = Math.min(column, firstUniqueDeep);
        int[] trans = new int[dataModel.getRowSize()];

        //有序的
        int[] base = CommonUtils.initPrimitiveIndexArray(dataModel.getRowSize());

        // 逐层重排
        for (int deep = mergedDeep; deep > 0; deep--) {
            int cursor = 0;
            for (int i = 0; i < infoIndex[deep].length; i++) {
                int startIndex = this.infoIndex[deep][i];
                int endIndex = startIndex + 1;
                // 每次从base里面挑值放在trans中
                int start = valueInfo[deep][startIndex];
                int end = endIndex == valueInfo[deep].length ? dataModel.getRowSize() : valueInfo[deep][endIndex];
                for (int j = start; j < end; j++) {
                    trans[cursor] = base[j];
                    cursor++;
                }
            }
            base = trans;
            // A fresh array is required because base now aliases the previous trans.
            trans = new int[dataModel.getRowSize()];
        }

        return base;
    }

    /**
     * Same reordering as mergeInfo, but counted in nodes of mergedDeep instead of rows.
     */
    private int[] realInfo(int column) {
        // 先确定两个的逻辑深度，valueInfo是通过第几个值找到dataModel中的位置
        // infoIndex是找到原表中的值在valueInfo中对应位置
        int mergedDeep = Math.min(column, firstUniqueDeep);
        int[] trans = new int[infoIndex[mergedDeep].length];
        int[] base = CommonUtils.initPrimitiveIndexArray(infoIndex[mergedDeep].length);

        int[][] realValueInfo = refactorValueInfo(mergedDeep);
        for (int deep = mergedDeep; deep > 0; deep--) {
            int cursor = 0;
            for (int i = 0; i < infoIndex[deep].length; i++) {
                int startIndex = this.infoIndex[deep][i];
                int endIndex = startIndex + 1;
                // 每次从base里面挑值放在trans中
                int start = realValueInfo[deep][startIndex];
                int end = endIndex == valueInfo[deep].length ? infoIndex[mergedDeep].length : realValueInfo[deep][endIndex];
                for (int j = start; j < end; j++) {
                    trans[cursor] = base[j];
                    cursor++;
                }
            }
            base = trans;
            trans = new int[infoIndex[mergedDeep].length];
        }

        return base;
    }


    /**
     * Rewrites the start rows of the upper columns as indices into valueInfo[column], so that
     * ranges count nodes. Every such start row must occur in valueInfo[column]; otherwise unboxing
     * null throws a NullPointerException.
     */
    private int[][] refactorValueInfo(int column) {
        int[][] newValueInfo = new int[column + 1][];
        if (column == firstUniqueDeep) {
            return valueInfo;
        }
        newValueInfo[0] = valueInfo[0];
        // 最后一列
        newValueInfo[column] = CommonUtils.initPrimitiveIndexArray(valueInfo[column].length);

        Map<Integer, Integer> indexMap = buildIndexMap(valueInfo[column]);

        for (int i = column - 1; i > 0; i--) {
            int[] ints = new int[valueInfo[i].length];
            for (int j = 0; j < valueInfo[i].length; j++) {
                Integer index = indexMap.get(valueInfo[i][j]);
                ints[j] = index;
            }
            newValueInfo[i] = ints;
        }

        return newValueInfo;
    }

    private Map<Integer, Integer> buildIndexMap(int[] columnIndex) {
        Map<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
        for (int i = 0; i < columnIndex.length; i++) {
            indexMap.put(columnIndex[i], i);
        }
        return indexMap;
    }


    /**
     * Converts the merged info order into positions at this column.
     */
    public int[] mergePos(int column) {
        // 得到info
        int[] info = realInfo(column);

        // pos -> info ->pos实际位置

        int infoLength = getInfoIndex(column).length;

        int[] array = IntStream.range(0, infoLength).map(pos -> getInfoIndex(column, pos)).toArray();

        int[] indexArray = CommonUtils.transposeArray(array);


        int[] posArray = new int[info.length];
        for (int i = 0; i < posArray.length; i++) {
            posArray[i] = indexArray[info[i]];
        }

        return posArray;
    }

    /**
     * 所有汇总值的二维数组
     *
     * @param infoArray info单位的数组
     * @return 对应汇总值
     */
    public double[][] getSummary(int[] infoArray) {
        // Returns one array per summary with one value per DataModel row. infoArray must hold at
        // least getRowSize() entries.
        int column = dimensionSize;
        int[] array = getInfoIndexForTreeDataModel(column);
        int[] indexArray = CommonUtils.transposeArray(array);
        int[] posArray = new int[infoArray.length];
        for (int i = 0; i < posArray.length; i++) {
            posArray[i] = indexArray[infoArray[i]];
        }

        double[][] result = new double[summaries.length][];

        for (int i = 0; i < result.length; i++) {
            result[i] = new double[dataModel.getRowSize()];
            for (int j = 0; j < result[i].length; j++) {
                result[i][j] = getSummary(i, column, posArray[j]);
            }
        }

        return result;
    }

    public int getInfoIndexByValueInfo(int column, int value) {
        if (value == -1) {
            // -1 maps to info 0.
            return 0;
        }
        int[] valueInfoArr = null;

        if (isAfterEqualsUniqueColumn(column)) {
            valueInfoArr = valueInfo[firstUniqueDeep];
        } else {
            valueInfoArr = valueInfo[column];
        }
        return CommonUtils.sectionBinarySearch(value, valueInfoArr);
    }

}
