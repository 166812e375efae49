/*
 * Doris dialect for version 2.0.0 and up. It uses the 2.0.0 column dialect and inherits table
 * creation from DPDoris122Dialect.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.DorisDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.Doris200ColumnDialect;
import com.fr.dp.datasource.ds.DorisDatasource;

/**
 * doris方言 2.0.0版本
 **/
@DPBean
@Dialect(dsType = DorisDatasource.class)
public class DPDoris200Dialect extends DPDoris122Dialect {

    private static final DPDorisDialectVersion VERSION = DPDorisDialectVersion.V2_0_0;

    public DPDoris200Dialect() {
        super(VERSION, new Doris200ColumnDialect(), new DorisDialect());
    }

    /**
     * Multiplies the seconds returned by unix_timestamp() by 1000 to give a millisecond value.
     */
    @Override
    public String utcTimestampMillisExpression() {
        return "unix_timestamp()*1000";
    }
}
