package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read view shared by the window message and its builder. It holds the name of the new column, the
 * partition and order expressions, the window calls, the window column names, and the stableSort
 * flag. Each repeated field has a list getter, a count and an indexed getter. Indexes run from 0
 * to count minus 1, and a field with nothing added gives an empty list with count 0. The byte
 * getters return the UTF-8 encoding of the matching string.
 */
public interface WindowProtoOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * the new window col name
     * </pre>
     *
     * @return The newColName.
     */
    String getNewColName();

    /**
     * <pre>
     * the new window col name
     * </pre>
     *
     * @return The bytes for newColName.
     */
    ByteString
    getNewColNameBytes();

    /**
     * <pre>
     * partition cols
     * </pre>
     */
    List<RowExpressionProto>
    getPartitionsList();

    /**
     * <pre>
     * partition cols
     * </pre>
     */
    RowExpressionProto getPartitions(int index);

    /**
     * <pre>
     * partition cols
     * </pre>
     */
    int getPartitionsCount();

    /**
     * <pre>
     * partition cols
     * </pre>
     */
    List<? extends RowExpressionProtoOrBuilder>
    getPartitionsOrBuilderList();

    /**
     * <pre>
     * partition cols
     * </pre>
     */
    RowExpressionProtoOrBuilder getPartitionsOrBuilder(
            int index);

    /**
     * <pre>
     * order cols
     * </pre>
     */
    List<RowExpressionProto>
    getOrdersList();

    /**
     * <pre>
     * order cols
     * </pre>
     */
    RowExpressionProto getOrders(int index);

    /**
     * <pre>
     * order cols
     * </pre>
     */
    int getOrdersCount();

    /**
     * <pre>
     * order cols
     * </pre>
     */
    List<? extends RowExpressionProtoOrBuilder>
    getOrdersOrBuilderList();

    /**
     * <pre>
     * order cols
     * </pre>
     */
    RowExpressionProtoOrBuilder getOrdersOrBuilder(
            int index);

    /**
     * <pre>
     * window functions
     * </pre>
     */
    List<WindowCallProto>
    getCallsList();

    /**
     * <pre>
     * window functions
     * </pre>
     */
    WindowCallProto getCalls(int index);

    /**
     * <pre>
     * window functions
     * </pre>
     */
    int getCallsCount();

    /**
     * <pre>
     * window functions
     * </pre>
     */
    List<? extends WindowCallProtoOrBuilder>
    getCallsOrBuilderList();

    /**
     * <pre>
     * window functions
     * </pre>
     */
    WindowCallProtoOrBuilder getCallsOrBuilder(
            int index);

    /**
     * <pre>
     * window cols
     * </pre>
     *
     * @return A list containing the cols.
     */
    List<String>
    getColsList();

    /**
     * <pre>
     * window cols
     * </pre>
     *
     * @return The count of cols.
     */
    int getColsCount();

    /**
     * <pre>
     * window cols
     * </pre>
     *
     * @param index The index of the element to return.
     * @return The cols at the given index.
     */
    String getCols(int index);

    /**
     * <pre>
     * window cols
     * </pre>
     *
     * @param index The index of the value to return.
     * @return The bytes of the cols at the given index.
     */
    ByteString
    getColsBytes(int index);

    /**
     * @return The stableSort.
     */
    boolean getStableSort();
}
