/*
 * Presto dialect with no version marker and no column dialect of its own. Column reading instead
 * goes through a static map from JDBC type code to reader function. The map is seeded once at
 * class load with lenient readers for OTHER, BIT and DECIMAL. Every other type's reader is fetched
 * from ColumnFunctionUtil on first request and then cached. Paging SQL and table comments are
 * reported unsupported.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.PrestoDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.ColumnFunctionUtil;
import com.fr.dp.datasource.ds.PrestoDataSource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.BitUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.function.ColumnFunction;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@DPBean
@Dialect(dsType = PrestoDataSource.class)
public class DPPrestoDialect extends AbstractDPDialect {
    /**
     * Shared by every instance and by every anonymous column dialect; ConcurrentHashMap lets
     * concurrent getReader calls add entries without outside locking.
     */
    private static final Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> COMMON_READ_FUNCTION
            = new ConcurrentHashMap<>();

    static {
        // A SQLException raised while seeding is rethrown as a FineDPException with the JDBC
        // result value error code, which makes class initialization itself fail.
        try {
            initFunction();
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, e.getMessage());
        }
    }

    public DPPrestoDialect() {
        super("presto", null, null, new PrestoDialect());
    }

    private static void initFunction() throws SQLException {
        COMMON_READ_FUNCTION.put(Types.OTHER, (ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>)
                (rs, i, metaColumn) -> {
                    // Tries the byte reader first; if it throws anything, the same column is read
                    // as a string instead.
                    try {
                        return ColumnFunctionUtil.BYTE_FUNCTION.apply(rs, i, metaColumn);
                    } catch (Exception ignore) {
                    }
                    // 如果是bytes类型, 转换错误就用string来获取
                    return ColumnFunctionUtil.STRING_FUNCTION.apply(rs, i, metaColumn);
                });
        COMMON_READ_FUNCTION.put(Types.BIT, LambdaWrapper.rethrowColumnF((rs, i, metaColumn) -> {
            // Reads the raw bytes and passes them, with the column precision, through
            // BitUtil.bitByte2BinaryByteAfterFill, then wraps the result with the specific type
            // mapped from the column type.
            byte[] bytes = BitUtil.bitByte2BinaryByteAfterFill(rs.getBytes(i), metaColumn.getPrecision());
            return new BytesColumn(bytes, SpecificType.get(metaColumn.getColumnType()));
        }));
        // decimal类型
        COMMON_READ_FUNCTION.put(Types.DECIMAL, LambdaWrapper.rethrowColumnF((rs, i, metaColumn) -> {
            // decimal读取失败时按string读取
            try {
                return ColumnFunctionUtil.DECIMAL_FUNCTION.apply(rs, i, metaColumn);
            } catch (Exception ignore) {
            }
            return ColumnFunctionUtil.STRING_FUNCTION.apply(rs, i, metaColumn);
        }));
    }

    /**
     * Lets a caller supply another type name and base dialect while keeping the Presto reading
     * rules.
     */
    public DPPrestoDialect(String dsType, com.fr.data.core.db.dialect.Dialect dialect) {
        super(dsType, null, null, dialect);
    }

    @Override
    public String tableName(String table) {
        // Returns the name exactly as given, with no quoting or schema handling.
        return table;
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName,
                                 Map<String, String> properties) {
        return null;
    }

    @Override
    public DialectMetaColumn toDialectColumn(DPMetaColumn column) {
        // The dialect type is the source type name in lower case, so a DECIMAL column maps to
        // decimal.
        return DialectMetaColumn.of(column, column.getColumnTypeName().toLowerCase());
    }

    @Override
    public AbstractColumnDialect columnDialect() {
        // A new anonymous column dialect is built on each call, but every one of them reads
        // through the same static map.
        return new AbstractColumnDialect() {
            @SuppressWarnings("unchecked")
            @Override
            public ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> getReader(int type) {
                // Types without a seeded reader are looked up once with
                // ColumnFunctionUtil.getFunction and then cached under their type code.
                return COMMON_READ_FUNCTION.computeIfAbsent(type, t -> ColumnFunctionUtil.getFunction(t).getReaderFunction());
            }
        };
    }

    @Override
    public boolean isSupportedPageSql() {
        return false;
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        // Views are renamed with the same SQL that renames tables.
        return renameTableSql(sourceTable, targetTable);
    }

    @Override
    public boolean isSupportTableComment() {
        // 表和列的注释均暂不支持操作
        return false;
    }
}
