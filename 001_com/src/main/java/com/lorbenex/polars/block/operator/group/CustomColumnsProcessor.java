/*
 * Expands each row into every combination of the groups that each column's map function yields for
 * that row's int value. Each distinct combination gets a dense id from a fixed-length hash map.
 * The combination's values are also appended to caches, so deserialize can rebuild the custom
 * columns from an id read out of another map.
 */
package com.lorbenex.polars.block.operator.group;

import com.lorbenex.polars.block.operator.group.key.CustomMapFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.tools.map.hashmap.HashMapFixedLen;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * 自定义分组列, 每一列的group都可能为多个, 返回的是group列表
 *
 */
public class CustomColumnsProcessor {

    final CustomMapFunction[] mapFunctions;

    final int colsCount;

    final HashMapFixedLen map;

    int groupCount = 0;

    /**
     * Flat store of combinations: group g occupies colsCount ints starting at g * colsCount.
     */
    IntArrayList caches = new IntArrayList();

    public CustomColumnsProcessor(CustomMapFunction[] mapFunctions) {
        this.mapFunctions = mapFunctions;
        // Keys are one int per column, which makes the key length four bytes per map function.
        this.map = new HashMapFixedLen(mapFunctions.length * 4);
        this.colsCount = mapFunctions.length;
    }


    public void deserialize(TwoLevelHashMap map, DataColumnBuilder[] customColumns) {
        int g = map.readInt();
        // With colsCount 2 and group 3, the values are read from caches[6] and caches[7].
        int base = g * colsCount;
        for (int i = 0; i < customColumns.length; i++) {
            customColumns[i].writeInt(caches.getInt(base + i));
        }
    }

    private class Processor {

        final DataColumn[] customColumns;

        final int rowSize;

        final int[] stack;

        final IntArrayList groupIds = new IntArrayList();

        final int[] groupStartCursor;

        int currentRow = 0;

        public Processor(DataColumn[] customColumns, int rowSize) {
            this.customColumns = customColumns;
            this.rowSize = rowSize;
            this.stack = new int[customColumns.length];
            // One extra slot holds the end offset of the last row.
            this.groupStartCursor = new int[rowSize + 1];
        }

        public BlockCustomColumns process() {
            currentRow = 0;
            while (currentRow < rowSize) {
                groupStartCursor[currentRow] = groupIds.size();
                dfs(customColumns, 0);
                currentRow += 1;
            }
            groupStartCursor[rowSize] = groupIds.size();
            return new BlockCustomColumns(groupStartCursor, groupIds);
        }

        private void processStack() {
            map.startWriteKey();
            for (int v : stack) {
                map.writeInt(v);
            }
            int groupId = map.endWriteKeyAndPutGroupId();
            // A new combination's values are appended in the order the ids are handed out. This
            // keeps caches indexed by id.
            if (groupId >= groupCount) {
                for (int v : stack) {
                    caches.add(v);
                }
                groupCount += 1;
            }
            groupIds.add(groupId);
        }

        private void dfs(DataColumn[] customColumns, int col) {
            if (col == mapFunctions.length) {
                processStack();
                return;
            }
            // Recursion fixes one group per column in stack, then stores the combination at the
            // last column. If col0 maps to {1, 2} and col1 to {5}, the row gets ids for (1,5) and
            // (2,5). An empty group list gives the row no ids.
            IntArrayList intArrayList = mapFunctions[col].getGroups(customColumns[col].getInt(currentRow));
            for (int g : intArrayList) {
                stack[col] = g;
                dfs(customColumns, col + 1);
            }
        }

    }

    public BlockCustomColumns process(DataColumn[] customColumns, int rowSize) {
        Preconditions.checkArgument(customColumns.length == mapFunctions.length);
        return new Processor(customColumns, rowSize).process();
    }

}
