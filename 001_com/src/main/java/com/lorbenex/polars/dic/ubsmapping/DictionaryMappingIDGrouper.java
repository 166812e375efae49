/*
 * Extends the low-cardinality grouper so that a probe row whose keys use a different dictionary
 * can still find group ids that were added with the other dictionary's indexes. Each get method
 * builds a sequence from per-column indexes and the inherited multiFactors, then reads the group
 * id stored for it. Before that, each mapped column's index is translated through a per-column
 * mapping column, rlMapping for source0 and lrMapping for source1, while unmapped columns use
 * their index as it is.
 */
package com.lorbenex.polars.dic.ubsmapping;

import com.lorbenex.polars.block.operator.aggregation.grouper.LowCardIDGrouper;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;

public final class DictionaryMappingIDGrouper extends LowCardIDGrouper {

    private DataColumn[] lrMapping;
    private DataColumn[] rlMapping;
    private boolean[] isMapping;

    public DictionaryMappingIDGrouper(int[] dicSizes, boolean[] needDeserialize, int limit, DataColumn[] mapping,
                                      DataColumn[] rlMapping, boolean[] isMapping) {
        super(dicSizes, needDeserialize, limit);
        this.lrMapping = mapping;
        this.rlMapping = rlMapping;
        this.isMapping = isMapping;
    }

    public int getGroupId4Source0(DataColumn[] columns, int row) {
        long sequence = 0;
        for (int i = 0; i < columns.length; i++) {
            if (isMapping[i]) {
                int index = ((LowCardinality)columns[i]).getIndex(row);
                // An index of -1 adds nothing, which is the same digit 0 the unmapped branch gives
                // for -1, since -1 - -1 is 0.
                if (index != -1) {
                    int mapp = rlMapping[i].getInt(index);
                    // A mapped value of -1 means no counterpart exists, so the row cannot match
                    // and -1 is returned at once.
                    if (mapp == -1) {
                        return  -1;
                    }
                    // Example: index 4 mapped to 7 adds (7 + 1) * multiFactors[i], which keeps
                    // digit 0 free for index -1.
                    sequence += (mapp - -1) * multiFactors[i];
                }
            } else {
                sequence += (((LowCardinality)columns[i]).getIndex(row) - -1) * multiFactors[i];
            }
        }
        return map.readGroupId4Sequence(sequence);
    }

    public int getGroupId4Source1(DataColumn[] columns, int row) {
        long sequence = 0;
        for (int i = 0; i < columns.length; i++) {
            if (isMapping[i]) {
                int index = ((LowCardinality)columns[i]).getIndex(row);
                if (index != -1) {
                    int mapp = lrMapping[i].getInt(index);
                    if (mapp == -1) {
                        return  -1;
                    }
                    sequence += (mapp - -1) * multiFactors[i];
                }
            } else {
                sequence += (((LowCardinality)columns[i]).getIndex(row) - -1) * multiFactors[i];
            }
        }
        return map.readGroupId4Sequence(sequence);
    }
}
