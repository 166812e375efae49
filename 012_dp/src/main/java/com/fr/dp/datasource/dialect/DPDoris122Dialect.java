/*
 * Doris dialect for version 1.2.2 and up that adds merge-on-write unique tables to table creation
 * and lets the server pick bucket counts. createTableSql keeps the base order: it reorders the
 * columns, writes the column list, then appends the key clause, the distribution clause and the
 * properties. The merge-on-write property is switched on only for UNIQUE_MERGE_ON_WRITE. This
 * version still uses the 1.2.1 column dialect.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.DorisDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.Doris121ColumnDialect;
import com.fr.dp.datasource.ds.DorisDatasource;
import com.fr.dp.datasource.ds.DorisTableType;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * doris方言 1.2.2版本
 **/
@DPBean
@Dialect(dsType = DorisDatasource.class)
public class DPDoris122Dialect extends DPDoris121Dialect {

    private static final DPDorisDialectVersion VERSION = DPDorisDialectVersion.V1_2_2;

    public DPDoris122Dialect() {
        super(VERSION, new Doris121ColumnDialect(), new DorisDialect());
    }

    public DPDoris122Dialect(DPDorisDialectVersion version, AbstractColumnDialect columnDialect,
                             DorisDialect dorisDialect) {
        super(version, columnDialect, dorisDialect);
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // With no columns or no tableType property, only the plain column definitions are
        // returned, so the key and distribution helpers never see an empty list.
        if (columns.isEmpty() || StringUtils.isEmpty(properties.get("tableType"))) {
            return getSimpleCreateTableSql(columns, tableName);
        }
        // A missing beCount counts as one backend. A non-numeric beCount throws
        // NumberFormatException, and an unknown tableType name throws IllegalArgumentException
        // from valueOf.
        int beCount = Integer.parseInt(properties.getOrDefault("beCount", "1"));
        DorisTableType tableType = DorisTableType.valueOf(properties.get("tableType"));
        columns = processColumns(columns, tableType);
        String createTableSql = getSimpleCreateTableSql(columns, tableName);
        switch (tableType) {
            case DUPLICATE:
                createTableSql += "\n" + getCreateDuplicateKeySql(columns);
                break;
            case UNIQUE_MERGE_ON_READ:
            // Both unique variants share the UNIQUE KEY clause and differ only in the properties
            // block built below.
            case UNIQUE_MERGE_ON_WRITE:
                createTableSql += "\n" + getCreateUniqueKeySql(columns);
                break;
            default:
                throw new UnsupportedOperationException("unsupported table type:" + tableType.name());
        }
        createTableSql += "\n " + getCreateDistributedSql(tableType, columns);
        createTableSql += "\n " + getCreatePropertiesSql(beCount, tableType == DorisTableType.UNIQUE_MERGE_ON_WRITE);
        return createTableSql;
    }

    /**
     * DUPLICATE表使用第一列作为hash值，其余使用第一个主键列，分桶数自动
     *
     * @param tableType 表类型
     * @param columns   字段集合
     * @return 分bucket字段
     */
    @Override
    protected String getCreateDistributedSql(DorisTableType tableType, List<DialectMetaColumn> columns) {
        // Example: for a unique table whose first key column is code, the result is DISTRIBUTED BY
        // HASH(code) BUCKETS AUTO with code quoted. With no key column the HASH list is empty.
        if (tableType == DorisTableType.DUPLICATE) {
            return String.format("DISTRIBUTED BY HASH(%s) BUCKETS AUTO", getQuoteStr(columns.get(0).getName()));
        } else {
            Optional<DialectMetaColumn> pkColumn = columns.stream().filter(DPMetaColumn::isPk).findFirst();
            String hashColumn = pkColumn.isPresent() ? getQuoteStr(pkColumn.get().getName()) : "";
            return String.format("DISTRIBUTED BY HASH(%s) BUCKETS AUTO", hashColumn);
        }
    }

}
