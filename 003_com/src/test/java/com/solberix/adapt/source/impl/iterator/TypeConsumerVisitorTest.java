/*
 * Builds a consumer for a STRING column through a TypeConsumerVisitor made with true. It feeds the
 * consumer an ASCII byte array and an empty one, then reads back the built column.
 */
package com.solberix.adapt.source.impl.iterator;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A string column read from a row source whose empty strings count as null takes its values as
 * byte arrays too.
 */
class TypeConsumerVisitorTest {

    @Test
    void stringColumnTakesByteArraysWhenEmptyStringsCountAsNull() {
        DataColumnBuilder builder = DataColumnCreator.create(DataTypes.STRING);
        Consumer<Object> consumer = DataTypes.STRING.accept(new TypeConsumerVisitor(true), builder);
        consumer.accept("abc".getBytes(StandardCharsets.US_ASCII));
        consumer.accept(new byte[0]);
        DataColumn column = builder.build();

        assertEquals(2, column.rowSize());
        assertEquals("abc", column.getString(0));
        // The empty byte array comes back as an empty string in the second row, not as a null.
        assertEquals("", column.getString(1));
    }
}
