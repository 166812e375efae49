/*
 * Dialect for the log database, named "logdb" over SwiftDialect; it accepts every product version,
 * quotes identifiers with a backtick on both sides, and refuses to build tables.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.SwiftDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.LogDBColumnDialect;
import com.fr.dp.datasource.ds.LogDBDataSource;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.util.List;
import java.util.Map;

/**
 * 日志数据库方言
 * 不支持创建表
 *
 */
@DPBean
@Dialect(dsType = LogDBDataSource.class)
public class DPLogDBDialect extends AbstractDPDialect {

    private static final String BACK_QUOTE = "`";

    public DPLogDBDialect() {
        super("logdb", DPLogDBDialectVersion.DEFAULT, new LogDBColumnDialect(), new SwiftDialect());
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // Every call fails with UnsupportedOperationException, so no CREATE TABLE text is ever
        // produced for this source.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOpenCharacter() {
        return BACK_QUOTE;
    }

    @Override
    public String getClosingCharacter() {
        return BACK_QUOTE;
    }

}
