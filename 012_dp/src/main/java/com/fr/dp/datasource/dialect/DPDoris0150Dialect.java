/*
 * Registers the Doris dialect whose version floor is 0.15 and pairs it with the 0.15 column
 * dialect and a new core Doris dialect. All SQL generation is inherited from DPDorisDialect.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.DorisDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.Doris0150ColumnDialect;
import com.fr.dp.datasource.ds.DorisDatasource;

/**
 * doris方言0.15.0版本
 **/
@DPBean
@Dialect(dsType = DorisDatasource.class)
public class DPDoris0150Dialect extends DPDorisDialect {

    private static final DPDorisDialectVersion VERSION = DPDorisDialectVersion.V0_15;

    public DPDoris0150Dialect() {
        super(VERSION, new Doris0150ColumnDialect(), new DorisDialect());
    }

    /**
     * Lets subclasses pass their own version floor and column dialect while keeping this class's
     * behaviour.
     */
    public DPDoris0150Dialect(DPDorisDialectVersion version, AbstractColumnDialect columnDialect,
                              DorisDialect dorisDialect) {
        super(version, columnDialect, dorisDialect);
    }

}
