/*
 * Maps each row's grouping key to a dense group id. A compiled GroupKeySerializer writes the key
 * into a TwoLevelHashMap, and the same serializer reads keys back from a group id. The constructor
 * compiles the serializer for the given types and deserialize flags, opens the map, and hands both
 * to a CommonGroupIdProcessor. That processor does the batched addColumns work and enforces the
 * group limit. Single-row methods drive the map directly with a start-key, serialize, end-key
 * sequence, and calls on one map must not interleave. releaseMemory closes the map and drops the
 * processor.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper;

import com.lorbenex.polars.block.operator.compiler.GroupKeySerdeFactory;
import com.lorbenex.polars.block.operator.compiler.GroupKeySerializer;
import com.lorbenex.polars.block.operator.group.CommonGroupIdProcessor;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class CommonIDGrouper implements IDGrouper {
    private final GroupKeySerializer helper;
    private CommonGroupIdProcessor groupIdProcessor;
    TwoLevelHashMap map;

    public CommonIDGrouper(FieldType[] groupingTypes, boolean[] needDeserialize, int limit) {
        try {
            // The serializer class is generated at run time and instantiated through its no-arg
            // constructor. Any reflection failure is rethrown wrapped in a RuntimeException.
            helper = (GroupKeySerializer) GroupKeySerdeFactory.compile(groupingTypes, needDeserialize)
                    .getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException |
                 InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        this.map = TwoLevelHashMap.create(groupingTypes);
        // The map is opened before the processor is built on top of it.
        this.map.open();
        this.groupIdProcessor = new CommonGroupIdProcessor(this.map, helper);
        groupIdProcessor.setLimit(limit);
    }

    /**
     * This constructor leaves every field null so that a subclass can assign map itself.
     * SubCommonIDGrouper does this.
     */
    CommonIDGrouper() {
        helper = null;
        groupIdProcessor = null;
        map = null;
    }

    /**
     * Returns the live map, not a copy. SubCommonIDGrouper.copyRows reads a parent grouper's keys
     * through it.
     */
    TwoLevelHashMap getMap() {
        return map;
    }

    @Override
    public IDGrouper withMapThreshold(int mapThreshold) {
        map.withThreshold(mapThreshold);
        return this;
    }

    @Override
    public int getGroupId4ColumnData(DataColumn[] columns, int row) {
        // The serializer writes the row's key between startWriteKey and the end call. The get
        // variant only looks the key up, while the put variant below adds the key when it is
        // absent.
        map.startWriteKey();
        helper.serialize(columns, row, map);
        return map.endWriteKeyAndGetGroupId();
    }

    @Override
    public int addGroupId4ColumnData(DataColumn[] columns, int row) {
        map.startWriteKey();
        helper.serialize(columns, row, map);
        return map.endWriteKeyAndPutGroupId();
    }

    @Override
    public void readColumnData(int groupId, DataColumnBuilder[] columnBuilders) {
        // The map is positioned on the stored key of groupId before the serializer decodes it into
        // the builders.
        map.startReadKey(groupId);
        helper.deserialize(map, columnBuilders);
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize) {
        groupIdProcessor.addColumns(groupIds, commonDimColumns, rowSize);
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize, DataColumn predicate) {
        groupIdProcessor.addColumns(groupIds, commonDimColumns, rowSize, predicate);
    }

    @Override
    public int getGroupCount() {
        return groupIdProcessor.getGroupCount();
    }

    @Override
    public void close() throws IOException {
        releaseMemory();
    }

    @Override
    public long getRetainedSize() {
        // After releaseMemory the map is null and this reports 0.
        return map == null ? 0L : map.getRetainedSize();
    }

    @Override
    public void releaseMemory() {
        // The null check makes repeated release and close calls do nothing.
        if (map != null) {
            try {
                map.close();
                map = null;
                groupIdProcessor = null;
            } catch (Exception e) {
                // If close throws, map is not set to null, and the error is rethrown as
                // IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }
    }
}
