/*
 * Registers the Doris dialect for version 1.2.1 and up, swapping in the 1.2.1 column dialect.
 * Everything else is inherited through DPDoris0150Dialect.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.DorisDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.Doris121ColumnDialect;
import com.fr.dp.datasource.ds.DorisDatasource;

/**
 * doris方言1.2.1版本
 **/
@DPBean
@Dialect(dsType = DorisDatasource.class)
public class DPDoris121Dialect extends DPDoris0150Dialect {

    private static final DPDorisDialectVersion VERSION = DPDorisDialectVersion.V1_2_1;

    public DPDoris121Dialect() {
        super(VERSION, new Doris121ColumnDialect(), new DorisDialect());
    }

    /**
     * Chain constructor that DPDoris122Dialect uses to pass its own version and column dialect
     * upward.
     */
    public DPDoris121Dialect(DPDorisDialectVersion version, AbstractColumnDialect columnDialect,
                             DorisDialect dorisDialect) {
        super(version, columnDialect, dorisDialect);
    }

}
