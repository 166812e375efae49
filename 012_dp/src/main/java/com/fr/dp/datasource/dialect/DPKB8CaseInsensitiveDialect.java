/*
 * Registers the case-insensitive KingBase dialect, pairing the V8_6_CI version constant with a
 * plain KingBaseColumnDialect; all SQL building comes from DPKingBaseDialect.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.KingBaseColumnDialect;
import com.fr.dp.datasource.ds.KingBaseDatasource;

/**
 * 金仓8.6 大小写不敏感方言
 *
 */
@DPBean
@Dialect(dsType = KingBaseDatasource.class)
public class DPKB8CaseInsensitiveDialect extends DPKingBaseDialect {

    public DPKB8CaseInsensitiveDialect() {
        super(DPKingBaseDialectVersion.V8_6_CI, new KingBaseColumnDialect());
    }
}
