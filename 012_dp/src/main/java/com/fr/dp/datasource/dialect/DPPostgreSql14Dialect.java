/*
 * PostgreSQL 14 dialect that keeps the version 10 behavior unchanged and only swaps in the 14.0
 * version marker and the 14 column dialect.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.PostgreSqlColumn14Dialect;
import com.fr.dp.datasource.ds.PostgresqlDatasource;

@DPBean
@Dialect(dsType = PostgresqlDatasource.class)
public class DPPostgreSql14Dialect extends DPPostgreSql10Dialect {

    public DPPostgreSql14Dialect() {
        super(DPPostgresDialectVersion.V14_0, new PostgreSqlColumn14Dialect());
    }

}
