/*
 * Assigns integer group ids to join-key rows by writing one row's key into a hash map that the key
 * serializer created. Every put or get call runs the same three steps on that shared map: start a
 * key, let the serializer write the row's key for the given source, then finish with either an
 * insert or a lookup. The map's threshold is set at construction and can be changed later, while
 * open, close and retained size are passed straight to the map.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializer;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

import java.io.IOException;

public class SimpleHashJoinIdGrouper implements HashJoinIdGrouper {

    private final JoinKeySerializer helper;

    private final TwoLevelHashMap map;

    public SimpleHashJoinIdGrouper(JoinKeySerializer helper, int mapThreshold) {
        this.helper = helper;
        this.map = helper.createMap();
        map.withThreshold(mapThreshold);
    }

    @Override
    public void open() {
        map.open();
    }

    @Override
    public void withThreshold(int mapThreshold) {
        map.withThreshold(mapThreshold);
    }

    @Override
    public int putGroupId4Source0(DataColumn[] keyColumns, int row) {
        map.startWriteKey();
        // Source 0 rows are written by serialize1 and source 1 rows by serialize2, but both sides
        // land in the same map, so their ids share one numbering.
        helper.serialize1(keyColumns, row, map);
        return map.endWriteKeyAndPutGroupId();
    }

    @Override
    public int getGroupId4Source0(DataColumn[] keyColumns, int row) {
        map.startWriteKey();
        helper.serialize1(keyColumns, row, map);
        return map.endWriteKeyAndGetGroupId();
    }

    @Override
    public int putGroupId4Source1(DataColumn[] keyColumns, int row) {
        map.startWriteKey();
        helper.serialize2(keyColumns, row, map);
        return map.endWriteKeyAndPutGroupId();
    }

    @Override
    public int getGroupId4Source1(DataColumn[] keyColumns, int row) {
        map.startWriteKey();
        helper.serialize2(keyColumns, row, map);
        return map.endWriteKeyAndGetGroupId();
    }

    @Override
    public void close() throws IOException {
        map.close();
    }

    @Override
    public long getRetainedSize() {
        return map.getRetainedSize();
    }
}
