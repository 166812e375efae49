/*
 * Registers the MySQL dialect for 8.0 and later; it shares Mysql578ColumnDialect and MySQL8Dialect
 * with the 5.7.8 dialect and differs only in its version constant.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.MySQL8Dialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.dialect.column.Mysql578ColumnDialect;
import com.fr.dp.datasource.ds.MysqlDatasource;

/**
 * MYSQL 8.0方言
 *
 */
@DPBean
@DPScope
@Dialect(dsType = MysqlDatasource.class)
public class DPMysql800Dialect extends DPMysqlDialect {

    private static final DPMysqlDialectVersion VERSION = DPMysqlDialectVersion.V8_0;

    public DPMysql800Dialect() {
        super(VERSION, new Mysql578ColumnDialect(), new MySQL8Dialect());
    }
}
