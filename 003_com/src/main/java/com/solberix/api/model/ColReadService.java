/*
 * Reads one column's values two ways: per row as detail values and per distinct group, where the
 * group index defines the sort order. Three index spaces meet here, row, group index and
 * dictionary index; the defaults make dictionary index equal to group index and derive a row's
 * dictionary index from its group index, so an implementation need only map rows to groups.
 * Overriding those mappings lets a dictionary-ordered column skip the group lookup. Order values,
 * dictionary iteration and the default search service are all built on these mappings, and the
 * interface is Closeable.
 */
package com.solberix.api.model;

import com.solberix.api.model.search.RangeSearchOperator;
import com.solberix.api.model.search.RangeSearchOperatorFactory;
import com.solberix.api.model.search.RangeSearchType;
import com.solberix.api.model.tabledic.TableDicColumnReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.constant.Type;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Optional;

/**
 * 维度明细值读取服务
 * 维度的排序以groupIndex的顺序为准，根据实际情况，dicIndex或者row计算出groupIndex
 * 取得groupIndex之后，调用getXXXGroupValue，将需要的值通过返回值的方式返回给外部应用
 */
public interface ColReadService<T> extends Closeable {
    /**
     * 有些情况可以简化排序的操作
     * 比如字典排序的情况，可以直接根据行直接取顺序，不需要通过groupIndex获取顺序，避免两次内存访问
     */
    default int getDicIndexByRow(int row) {
        // Default goes through the group index; override when a row maps to its dictionary
        // position directly.
        return getGroupIndexByRow(row);
    }

    default int getDicIndexByGroupIndex(int groupIndex) {
        // Identity by default, paired with getGroupIndexByDicIndex; override both together so that
        // mapping one way and back returns the original index.
        return groupIndex;
    }

    default int getGroupIndexByDicIndex(int dicIndex) {
        return dicIndex;
    }

    int getGroupIndexByRow(int row);

    /**
     * 截面大小
     */
    int groupSize();

    /**
     * 明细行的值
     */
    T getDetailValue(int row);

    default byte[] getDetailStringBytes(int row) {
        // String-byte access is optional; check supportReadStringBytes first, since this default
        // throws.
        throw new UnsupportedOperationException();
    }

    default boolean supportReadStringBytes() {
        return false;
    }

    /**
     * 根据相对行等到boolean
     * 进行值的判定
     */
    boolean getBoolDetailValue(int row);

    /**
     * 根据相对行等到int
     * 进行值的判定
     */
    int getIntDetailValue(int row);

    /**
     * 根据相对行等到Float
     * 进行值的判定
     */
    float getFloatDetailValue(int row);

    /**
     * 根据相对行等到long
     * 进行值的判定
     */
    long getLongDetailValue(int row);

    /**
     * 根据相对行等到double
     * 进行值的判定
     */
    double getDoubleDetailValue(int row);

    boolean isDetailValueNull(int row);

    default boolean hasNullGroup() {
        // Throws unless an implementation reports whether a null group exists.
        throw new UnsupportedOperationException();
    }
    /**
     * 截面明细值group
     * 用于获取明细值的排序
     */
    /**
     * 对于group根据相对行等到具体的值，主要用于排序的用。
     */
    T getGroupValue(int groupIndex);

    default byte[] getGroupStringBytes(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    /**
     * 取得字典值，通常是和getDicIndexByGroupIndex结合使用。
     */
    default T getGroupValueByDicIndex(int dicIndex) {
        // Under the identity dictionary mapping a dictionary index is already a group index, so
        // the group getter is reused; the typed ByDicIndex defaults below follow the same rule.
        return getGroupValue(dicIndex);
    }

    /**
     * 根据相对行等到boolean
     */
    boolean getBoolGroupValue(int groupIndex);

    default boolean getBoolGroupValueByDicIndex(int dicIndex) {
        return getBoolGroupValue(dicIndex);
    }

    /**
     * 根据相对行等到int
     */
    int getIntGroupValue(int groupIndex);

    default int getIntGroupValueByDicIndex(int dicIndex) {
        return getIntGroupValue(dicIndex);
    }


    /**
     * 根据相对行等到Float
     */
    float getFloatGroupValue(int groupIndex);

    default float getFloatGroupValueByDicIndex(int dicIndex) {
        return getFloatGroupValue(dicIndex);
    }


    /**
     * 根据相对行等到long
     */
    long getLongGroupValue(int groupIndex);

    default long getLongGroupValueByDicIndex(int dicIndex) {
        return getLongGroupValue(dicIndex);
    }

    /**
     * 根据相对行等到double
     */
    double getDoubleGroupValue(int groupIndex);

    default double getDoubleGroupValueByDicIndex(int dicIndex) {
        return getDoubleGroupValue(dicIndex);
    }

    /**
     * 截面明细值GVI
     */
    GroupValueIndex getGVIByIndex(int index);

    /**
     * 行的总条数
     */
    int getRowCount();

    /**
     * 是否有group
     */
    boolean hasGroup();


    /**
     * 返回值的类型，请比较类型的时候，使用compare的方式来进行排序的比较
     */
    Type getType();

    /**
     * 是否直接含有GVI
     */
    boolean hasGVI();

    int compare(int index1, int index2);

    default int readOrderFromGroupIndex(int groupIndex) {
        // Group index to dictionary index to order; with all defaults the order equals the group
        // index, so group 3 gives order 3.
        return readOrderFromDicIndex(getDicIndexByGroupIndex(groupIndex));
    }

    /**
     * 返回排序的索引值
     */
    default int readOrderFromDicIndex(int dicIndex) {
        return dicIndex;
    }

    /**
     * 返回所在行的排序索引
     */
    default int readOrderFromRow(int row) {
        // Row to dictionary index to order, so by default a row's order is its group index.
        return readOrderFromDicIndex(getDicIndexByRow(row));
    }

    /**
     * 读取表格自身的dictionary index
     */
    default Iterator<Integer> readDicOrderIter() {
        // Yields dictionary indexes 0 to groupSize() - 1 in ascending order; the size is read once
        // when the iterator is created.
        final int size = groupSize();
        return new Iterator<Integer>() {
            int cur = 0;

            @Override
            public boolean hasNext() {
                return cur < size;
            }

            @Override
            public Integer next() {
                return cur++;
            }
        };
    }

    default int[] readDicOrders() {
        // Same sequence as readDicOrderIter as an array: for groupSize 3 it returns {0, 1, 2}.
        int[] output = new int[groupSize()];
        for (int i = 0; i < output.length; i++) {
            output[i] = i;
        }
        return output;
    }

    default GroupIndexSearchService getGroupIndexSearchService() {
        // The default search binary-searches group values, so it depends on ascending group order,
        // which sorted() reports as true by default.
        return new BSGroupIndexSearchService(this);
    }

    default boolean sorted() {
        return true;
    }

    default RangeSearchOperator rangeSearch(RangeSearchType type) {
        // The operator comes from the shared factory keyed only by search type; no data of this
        // column is passed to it.
        return RangeSearchOperatorFactory.getOperator(type);
    }

    default Optional<TableDicColumnReadService> getTableDicReadService() {
        // Empty by default; implementations may supply a table-dictionary reader.
        return Optional.empty();
    }
}
