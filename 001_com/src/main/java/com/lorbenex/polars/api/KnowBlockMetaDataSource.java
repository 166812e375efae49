/*
 * Closeable data source whose subclasses supply a BlockMeta; its column names are that meta's
 * columnNames array viewed as a fixed-size list.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.Closeable;
import java.util.Arrays;
import java.util.List;

public abstract class KnowBlockMetaDataSource extends DataSourceBase implements Closeable {

    public KnowBlockMetaDataSource(String qualifiedName) {
        super(qualifiedName);
    }

    public abstract BlockMeta getBlockMeta();

    @Override
    public List<String> getColNames() {
        return Arrays.asList(getBlockMeta().columnNames());
    }

}
