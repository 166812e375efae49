/*
 * Type reader for ClickHouse built from an empty list, so it declares no extra named data types.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.third.guava.collect.Lists;

public class ClickHouseTypeReader extends AbstractTypeReader {
    public ClickHouseTypeReader() {
        super(generateImmutableTypeMap(Lists.newArrayList()));
    }

}
