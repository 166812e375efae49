/*
 * Registers the SQL Server 2012 variant: every statement comes from the 2005 dialect, with version
 * V2012 and the 2012 column dialect passed in.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.SqlServer2012ColumnDialect;
import com.fr.dp.datasource.ds.SqlserverDatasource;

@DPBean
@Dialect(dsType = SqlserverDatasource.class)
public class DPSqlServer2012Dialect extends DPSqlServer2005Dialect {
    public DPSqlServer2012Dialect() {
        super(DPSqlServerDialectVersion.V2012, new SqlServer2012ColumnDialect());
    }
}
