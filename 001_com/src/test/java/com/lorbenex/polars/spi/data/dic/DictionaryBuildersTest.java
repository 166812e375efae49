/*
 * Creates dictionary builders with DictionaryBuilders.createWrite for a low-cardinality field
 * type, optionally seeded with an earlier dictionary column. The helpers read columns back as
 * strings (UTF-8 decoded slices) and ints so whole columns can be compared as arrays.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Worker appends and dictionaries: a low-cardinality column is encoded by giving each distinct
 * value a dense index in first-seen order, with an order column ranking the indexes by value; a
 * dictionary written earlier is carried on, and it must hold distinct values.
 */
class DictionaryBuildersTest {

    private static String[] strings(DataColumn column) {
        String[] result = new String[column.rowSize()];
        for (int i = 0; i < result.length; i++) {
            // String dictionary entries are read as byte slices, so they are decoded as UTF-8
            // here.
            result[i] = new String(column.getSlice(i).getBytes(), StandardCharsets.UTF_8);
        }
        return result;
    }

    private static int[] ints(DataColumn column) {
        int[] result = new int[column.rowSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = column.getInt(i);
        }
        return result;
    }

    @Test
    void stringDictionaryIndexesAndOrders() {
        DictionaryBuilder builder = DictionaryBuilders.createWrite(FieldTypes.createLowCard(DataTypes.STRING), null);

        // Indexes follow first-seen order: b→0, c→1, a→2, and a repeated b returns its existing 0.
        assertEquals(0, builder.put("b"));
        assertEquals(1, builder.put("c"));
        assertEquals(2, builder.put("a"));
        assertEquals(0, builder.put("b"));
        DataColumn dictionary = builder.build();
        assertArrayEquals(new String[]{"b", "c", "a"}, strings(dictionary));
        // The order column gives each dictionary index its rank by value: b ranks 1, c ranks 2 and
        // a ranks 0, giving {1, 2, 0}.
        assertArrayEquals(new int[]{1, 2, 0}, ints(builder.buildOrder()));

        // Seeded with [b, c, a], the builder keeps a at 2 and gives the new d the next index, 3.
        DictionaryBuilder next = DictionaryBuilders.createWrite(FieldTypes.createLowCard(DataTypes.STRING), dictionary);
        assertEquals(2, next.put("a"));
        assertEquals(3, next.put("d"));
    }

    @Test
    void intDictionaryOrdersByValue() {
        DictionaryBuilder builder = DictionaryBuilders.createWrite(FieldTypes.createLowCard(DataTypes.INT), null);
        builder.put(30);
        builder.put(10);
        builder.put(20);

        // Dictionary [30, 10, 20] ranks as 30→2, 10→0, 20→1.
        assertArrayEquals(new int[]{2, 0, 1}, ints(builder.buildOrder()));
    }

    @Test
    void inheritedDuplicatesAndPlainFieldsAreRefused() {
        DictionaryBuilder builder = DictionaryBuilders.createWrite(FieldTypes.createLowCard(DataTypes.INT), null);
        builder.put(5);
        DataColumn single = builder.build();
        DataColumnBuilder column = DataColumnCreator.create(DataTypes.INT, 2);
        column.writeInt(7);
        column.writeInt(7);
        DataColumn twice = column.build();

        // single holds only 5, so 6 becomes index 1.
        assertEquals(1, DictionaryBuilders.createWrite(FieldTypes.createLowCard(DataTypes.INT), single).put(6));
        // A seed with 7 written twice has a duplicate value and is refused.
        assertThrows(IllegalArgumentException.class,
                () -> DictionaryBuilders.createWrite(FieldTypes.createLowCard(DataTypes.INT), twice));
        // A plain (not low-cardinality) field type cannot get a dictionary builder.
        assertThrows(IllegalArgumentException.class,
                () -> DictionaryBuilders.createWrite(FieldTypes.createSimplicity(DataTypes.INT), null));
    }
}
