/*
 * Resolves a row-equality comparer for a DataType by visiting it with the current provider, which
 * starts as DefaultDataColumnRowEqualsProvider; register replaces it globally for later lookups.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.column.impl.DefaultDataColumnRowEqualsProvider;
import com.lorbenex.polars.spi.data.column.tools.DataColumnRowEquals;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;

public abstract class DataColumnRowEqualsFactory {

    private static DataTypeVisitor<DataColumnRowEquals, Void> provider =
            new DefaultDataColumnRowEqualsProvider();

    public static DataColumnRowEquals getInstance(DataType dataType) {
        return provider.process(dataType);
    }

    public static void register(DataTypeVisitor<DataColumnRowEquals, Void> provider) {
        DataColumnRowEqualsFactory.provider = provider;
    }

}
