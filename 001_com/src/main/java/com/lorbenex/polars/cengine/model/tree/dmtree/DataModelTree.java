package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.tree.SortableTree;

/**
 * Nodes are addressed by (col, pos), where col 0 is the root level. pos, info and valueInfo are
 * separate index spaces, converted by the methods below.
 */
public interface DataModelTree extends SortableTree {
    /**
     * @return 当前位置的第一个子节点的开始行号，如果是根节点，则为0
     */
    int getRowStart();

    /**
     * @return 当前位置的最后一个子节点的结束行号，如果是根节点，则为dataModel的最后一行
     */
    int getRowEnd();

    /**
     * @return 当前节点的所在位置
     */
    int getPos();

    /**
     *
     * @return 当前是第几层
     */
    int getColumn();

    /**
     * 节点的维度数量
     */
    int getDimensionSize();

    /**
     * 同getRowStart
     */
    int getRowStart(int col, int pos);

    /**
     * 同getRowEnd
     */
    int getRowEnd(int col, int pos);

    /**
     * 兄弟节点中，值在pos上面的节点的位置
     * @param pos 当前节点位置，其实就是info位置
     * @return 如果有，返回位置，如果已经是顶端的兄弟了，返回-1
     */
    int getAbovePos(int col, int pos);

    /**
     * 兄弟节点中，值在pos上面，且相邻的同组位置，即同值
     * @param pos 当前节点位置，其实就是info位置
     * @return 如果有，返回位置，如果已经不存在同组的上一个了，返回-1
     */
    int getGroupAbovePos(int col, int pos);

    /**
     * 兄弟节点中，值在pos下面的节点的位置
     * @return 如果有，返回位置，如果已经到最底层了，返回-1
     */
    int getBelowPos(int col, int pos);

    /**
     * 某一维度下的第一个节点
     * @param col 节点列
     * @return pos
     */
    int getFirstPos(int col);

    /**
     * 获取某一维度下第info个节点的position
     * @param col 节点列
     * @param info 节点的序号
     * @return pos
     */
    int getPosByInfo(int col, int info);

    /**
     * 根据节点位置，求该节点的父节点的位置
     * @param col 节点的列
     * @param curPos 节点的位置
     * @return 父节点的位置
     */
    int getFatherInfo(int col, int curPos);

    /**
     * 子节点的起始位置
     * @param col 节点的列
     * @param pos 节点的位置
     * @return 第一个子节点的位置
     */
    int getChildStart(int col, int pos);

    /**
     * 子节点的结束位置
     * @param col 节点的列
     * @param pos 节点的位置
     * @return 最后一个子节点的位置
     */
    int getChildEnd(int col, int pos);

    /**
     * 比较同一列中两个节点的值
     * @param col 节点的列
     * @param pos1 第一个节点的位置
     * @param pos2 第二个节点的位置
     * @return 比较结果
     */
    int compareValue(int col, int pos1, int pos2);

    /**
     * 将pos转成info
     * @param col 节点的列
     * @param pos 节点的位置
     * @return info
     */
    int getInfoByPos(int col, int pos);

    /**
     *
     * 将valueInfo转成info
     * @param col 节点的列
     * @param valueInfo valueInfo
     * @return info
     */
    int getInfoByValueInfo(int col, int valueInfo);


    /**
     * 将info转成valueInfo
     * @param col 节点的列
     * @param info 节点的序号
     * @return valueInfo
     */
    int getValueInfoByInfo(int col, int info);

    /**
     * 获取某一维度下一共有多少节点
     * @param col 节点的列
     * @return 节点的列中的节点个数
     */
    int getColumnDeep(int col);



    /**
     * dimension and position address a node the same way as col and pos elsewhere in this
     * interface.
     */
    Object getValue(int dimension, int position);

    @Override
    DataModelTree getNode(int index);

    @Override
    DataModelTree getNode(Object value);

    /**
     * 获取某一维度下某个节点的汇总值，交叉表会调用
     * @param col 节点列
     * @param pos 节点位置
     * @param summaryIndex summaryIndex
     * @return 汇总值
     */
    double getSummary(int col, int pos, int summaryIndex);


    /**
     * 获取某一维度下某个节点的平均值，排序用
     * @param col 节点列
     * @param pos 节点位置
     * @return AvgEntry的sum和count
     */
    double[] getAvgSummary(int col, int pos);

    /**
     * 获取对topN标记
     * @param col 节点列
     * @param pos 节点位置
     * @param topn n
     * @return boolean[] endMap
     */
    boolean[] getTopNSummary(int col, int pos, int topn);

    /**
     * 获取对bottomN标记
     * @param col 节点列
     * @param pos 节点位置
     * @param bottomn n
     * @return boolean[] endMap
     */
    boolean[] getBottomNSummary(int col, int pos, int bottomn);

    /**
     * 全局topn标记
     * @param num 节点信息
     * @param sumVal 汇总信息
     * @param n n
     * @return 标记boolean[]
     */
    boolean[] getGlobalTopNSummary(int num, int sumVal, int n);

    /**
     * 全局bottomn标记
     * @param num 节点信息
     * @param sumVal 汇总信息
     * @param n n
     * @return 标记boolean[]
     */
    boolean[] getGlobalBottomNSummary(int num, int sumVal, int n);

    DataModel getBaseDataModel();

    /**
     * 将DataModelTree转成原先的dataModel
     * @return 原先的dataModel
     */
    DataModel toDataModel();

    /**
     * Returns int[] row indexes.
     */
    int[] getRowIndex();
}
