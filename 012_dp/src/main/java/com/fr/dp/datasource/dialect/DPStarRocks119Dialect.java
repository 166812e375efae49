/*
 * Registers the StarRocks dialect for version 1.19, passing the StarRocks column and base dialects
 * to DPStarRocksDialect, which does all statement building; nothing is overridden here.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.StarRocksDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.StarRocksColumnDialect;
import com.fr.dp.datasource.ds.StarRocksDatasource;

@DPBean
@Dialect(dsType = StarRocksDatasource.class)
public class DPStarRocks119Dialect extends DPStarRocksDialect {

    private static final DPStarRocksDialectVersion VERSION = DPStarRocksDialectVersion.V1_19;

    public DPStarRocks119Dialect() {
        super(VERSION, new StarRocksColumnDialect(), new StarRocksDialect());
    }
}
