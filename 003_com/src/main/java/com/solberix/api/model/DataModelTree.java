/*
 * Tree node over a data model that exposes the span of rows it covers and navigates between nodes
 * of different dimensions by position and by info values. Most navigation methods take a dimension
 * size along with a position or info, and pos, info and value info are separate coordinates
 * converted through getPosByInfo, getInfoByPos, getInfoByValueInfo and getValueInfoByInfo. It also
 * ranks KPI summaries per row, top or bottom N, locally or globally, and can turn itself back into
 * a flat data model.
 */
package com.solberix.api.model;

public interface DataModelTree extends SortableTree {
    /**
     * Together with getRowEnd, this bounds the span that getRowIndex maps to positions in the
     * tree.
     */
    int getRowStart();

    int getRowEnd();

    int getPos();

    int getColumn();

    int getDimensionSize();

    int getRowStart(int pos, int dimensionSize);

    int getRowEnd(int pos, int dimensionSize);

    /**
     * 当前节点在上一层维度的位置
     */
    int getAbovePos(int pos, int dimensionSize);

    int getGroupAbovePos(int pos, int dimensionSize);

    int getBelowPos(int pos, int dimensionSize);

    int getFirstPos(int dimensionSize);

    int getPosByInfo(int info, int dimensionSize);

    int getFatherInfo(int info, int dimensionSize);

    int getChildStart(int info, int dimensionSize);

    int getChildEnd(int info, int dimensionSize);

    int compareValue(int modelSummaryIndex, int i, int j);

    int getInfoByPos(int originPos, int dimensionSize);

    int getInfoByValueInfo(int valueInfo, int dimensionSize);

    int getValueInfoByInfo(int modelIndex, int dimensionSize);

    int getColumnDeep(int modelSummaryIndex);

    Object getValue(int modelParentIndex, int dimensionSize);

    double getSummary(int modelSummaryIndex, int i, int modelRowStartIndex);

    /**
     * 返回该kpi在该行（column方向） 的平均值
     *
     * @param rowIndex 当前行的index
     * @param kpiCount 要返回的kpi个数
     * @return rowIndex下所有kpi的平均值
     */
    double[] getAvgSummary(int rowIndex, int kpiCount);

    /**
     * 获取该紫度列该行（column方向 返回的kpi列表中 将additionalCount个kpi 替换掉要取的kpi列表 原来的最后additionalCount个kpi
     *
     * @param rowIndex        列index
     * @param additionalCount 需要替换的kpi个数
     * @param kpiCount        当前行的index
     * @return kpi列表
     */
    boolean[] getTopNSummary(int rowIndex, int additionalCount, int kpiCount);

    /**
     * Same arguments as getTopNSummary; the two global variants below take the same three
     * arguments as well.
     */
    boolean[] getBottomNSummary(int rowIndex, int additionalCount, int kpiCount);

    boolean[] getGlobalTopNSummary(int rowIndex, int additionalCount, int kpiCount);

    boolean[] getGlobalBottomNSummary(int rowIndex, int additionalCount, int kpiCount);

    DataModel getBaseDataModel();

    DataModel toDataModel();

    /**
     * 获getRowStart-getRowEnd对应的实际的tree中的位置
     */
    int[] getRowIndex();

    /**
     * Covariant overrides keep node lookups typed as DataModelTree, so callers need no casts.
     */
    @Override
    DataModelTree getNode(int originPos);

    @Override
    DataModelTree getNode(Object key);
}
