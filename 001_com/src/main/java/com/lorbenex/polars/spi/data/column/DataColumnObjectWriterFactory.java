/*
 * Resolves a DataColumnObjectWriter for a DataType by running a visitor over it;
 * DefaultDataColumnObjectWriterProvider is used until register swaps in another visitor for all
 * later create calls.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.column.impl.DefaultDataColumnObjectWriterProvider;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectWriter;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;

public class DataColumnObjectWriterFactory {
    private static DataTypeVisitor<DataColumnObjectWriter, Void> provider =
            new DefaultDataColumnObjectWriterProvider();

    public static DataColumnObjectWriter create(DataType dataType) {
        return provider.process(dataType);
    }

    public static void register(DataTypeVisitor<DataColumnObjectWriter, Void> provider) {
        DataColumnObjectWriterFactory.provider = provider;
    }

}
