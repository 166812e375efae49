package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The plan the extraction engine builds for a query that splits a column into rows: the builder
 * unnests the array column of the node on top.
 */
class RelationBuilderTest {

    @Test
    void unnestOfTheOnlyNodeRepeatsItsColumnsForEachElement() {
        TableInfo table = TableInfo.create("ts", "orders", new ColumnInfo[]{ColumnInfo.column("id", DataTypes.LONG),
                ColumnInfo.column("tags", DataTypes.createArray(DataTypes.STRING))}, 1L);
        RelationBuilder builder = RelationBuilder.create().scan(table);

        builder.unnest(Collections.singletonList("id"), "tags");

        assertEquals(Arrays.asList("id", "tags"), builder.getTopNames());
    }
}
