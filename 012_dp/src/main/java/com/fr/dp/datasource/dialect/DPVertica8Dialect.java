/*
 * Vertica dialect for version 8.0 servers that enables upsert and primary keys and writes
 * procedure calls as CALL statements.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.VerticaColumnDialect;
import com.fr.dp.datasource.dialect.version.DPVerticaDialectVersion;
import com.fr.dp.datasource.ds.VerticaDatasource;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;

@DPBean
@Dialect(dsType = VerticaDatasource.class)
public class DPVertica8Dialect extends DPVerticaDialect {
    public DPVertica8Dialect() {
        super(DPVerticaDialectVersion.V8_0, new VerticaColumnDialect());
    }

    @Override
    public boolean isSupportedUpsert() {
        return true;
    }
    @Override
    public boolean isSupportedPK() {
        return true;
    }

    @Override
    public String callProcedureSql(String procedureName, List<String> valuesHolder) {
        // Argument strings are joined with commas as given, so procedure p with values ? and ?
        // gives CALL p(?,?).
        return String.format("CALL %s(%s)", procedureName, StringUtils.join(valuesHolder, ","));
    }
}
