/*
 * Registers the MySQL dialect for 5.7.8 and later, reusing DPMysqlDialect's SQL building with
 * Mysql578ColumnDialect and the MySQL8Dialect product dialect; it differs from the base only in
 * these three parts.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.MySQL8Dialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.dialect.column.Mysql578ColumnDialect;
import com.fr.dp.datasource.ds.MysqlDatasource;

/**
 * MYSQL 5.7.8 方言
 *
 */
@DPBean
@DPScope
@Dialect(dsType = MysqlDatasource.class)
public class DPMysql578Dialect extends DPMysqlDialect {

    private static final DPMysqlDialectVersion VERSION = DPMysqlDialectVersion.V5_7_8;

    public DPMysql578Dialect() {
        super(VERSION, new Mysql578ColumnDialect(), new MySQL8Dialect());
    }
}
