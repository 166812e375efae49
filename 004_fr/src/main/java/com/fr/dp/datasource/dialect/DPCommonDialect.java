package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.dialect.column.CustomRdbmsColumnDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;

/**
 * Dialect of the common (built-in) databases such as HSQL and Swift, which are only read from.
 * SQL details come from the platform dialect given for the database; column values are read
 * and written with the standard JDBC type functions, and there are no type definitions for
 * creating tables.
 */
public class DPCommonDialect extends AbstractDPDialect {

    /**
     * An empty type definition: the column dialect then falls back to the standard functions.
     */
    private static final String EMPTY_DEFINITION = "{\"columTemplate\":{\"tableDefinition\":{}}}";

    public DPCommonDialect(String dsType, Dialect dialect) {
        super(dsType, CommonDialectVersion.ANY,
                new CustomRdbmsColumnDialect(Configuration.from(EMPTY_DEFINITION)), dialect);
    }

    /**
     * The common databases are only read from, so no tables are created in them.
     */
    @Override
    public String createTableSql(List<DialectMetaColumn> columnDialectColumns, String tableName, Map<String, String> attributes) {
        throw new UnsupportedOperationException(String.format("[%s] does not support creating tables", dsType));
    }

    @Override
    public String deleteMarkTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName,
                                     String markColumn, String markValue, boolean updateNull) {
        throw new UnsupportedOperationException(String.format("[%s] does not support writing", dsType));
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        throw new UnsupportedOperationException(String.format("[%s] does not support renaming views", dsType));
    }

    @Override
    public boolean isSupportedPageSql() {
        return false;
    }

    /**
     * Offset is 0-based: skip 20 and limit 10 give rows 21 to 30.
     */
    @Override
    public String skipLimitSql(String sql, long skip, long limit) {
        return String.format("%s\n LIMIT %d OFFSET %d", sql, limit, skip);
    }

    /**
     * The common dialect applies to every product version.
     */
    public enum CommonDialectVersion implements DPDialectVersion<CommonDialectVersion> {
        ANY;

        @Override
        public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
            return true;
        }

        @Override
        public int compare(CommonDialectVersion dpDialectVersion) {
            return 0;
        }
    }
}
