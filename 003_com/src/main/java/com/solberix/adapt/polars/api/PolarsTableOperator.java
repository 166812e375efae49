package com.solberix.adapt.polars.api;

import com.lorbenex.polars.spi.data.column.statistics.Statistics;
import com.solberix.adapt.polars.impl.table.CacheSchemaPolarsTableOperator;
import com.solberix.adapt.polars.impl.table.DefaultPolarsTableOperator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.Constants;

import java.util.List;

/**
 * PolarsTable 基础信息操作接口
 */
public interface PolarsTableOperator {

    static PolarsTableOperator defaultOperator(String primarySchema) {
        // Uses the fixed Constants.TABLE_SPACE with the schema chosen by the caller.
        return new DefaultPolarsTableOperator(Constants.TABLE_SPACE, primarySchema);
    }

    static PolarsTableOperator directOperator() {
        // Table space and schema are both fixed: Constants.TABLE_SPACE and
        // Constants.SPIDER_SCHEMA.
        return new DefaultPolarsTableOperator(Constants.TABLE_SPACE, Constants.SPIDER_SCHEMA);
    }

    static PolarsTableOperator cacheOperator() {
        // Cache operator on Constants.TABLE_SPACE and Constants.ETL_CACHE_SCHEMA. It uses
        // CacheSchemaPolarsTableOperator instead of the default implementation.
        return new CacheSchemaPolarsTableOperator(Constants.TABLE_SPACE, Constants.ETL_CACHE_SCHEMA);
    }

    static PolarsTableOperator cacheOperator(String tableSpace, String schemaSpace) {
        // Same cache implementation, but the table space and schema space are chosen by the
        // caller.
        return new CacheSchemaPolarsTableOperator(tableSpace, schemaSpace);
    }

    static PolarsTableOperator operator(String tableSpace, String schemaSpace) {
        // Default implementation with a table space and schema space chosen by the caller.
        return new DefaultPolarsTableOperator(tableSpace, schemaSpace);
    }


    /**
     * 获取当前的表空间
     *
     * @return 当前表空间
     */
    String getTableSpace();

    /**
     * 获取当前的模式空间
     *
     * @return 当前模式空间
     */
    String getSchemaSpace();

    /**
     * 获取指定表占用的磁盘空间，单位是字节
     *
     * @param tableName 表名
     * @return 指定表占用的磁盘空间，单位是字节
     */
    default long getTableDiskSpace(String tableName) throws Exception {
        // The one-argument form passes containsLarg as false, so large objects are left out of the
        // byte count.
        return getTableDiskSpace(tableName, false);
    }

    /**
     * 获取指定表占用的磁盘空间
     *
     * @param tableName    表名
     * @param containsLarg 是否包含大对象
     * @return 指定表占用的磁盘空间，返回的单位是字节
     */
    long getTableDiskSpace(String tableName, boolean containsLarg) throws Exception;

    /**
     * 获取指定表的信息
     *
     * @param tableName 表名
     * @return 表的信息
     */
    TableInfoBI getTableInfo(String tableName);

    /**
     * 获取指定表的统计信息
     *
     * @param tableName    查询的表
     * @param columnsNames 查询的字段
     * @return 表的统计信息
     */
    Statistics calculateTableStatistics(String tableName, List<String> columnsNames);

    /**
     * 返回一个指定表的行数
     *
     * @param tableName 指定表的名字
     * @return 这个表的行数
     */
    long calculateRowCount(String tableName);

    /**
     * 创建表（FineTable的实现可能需要判断表类型，调用不同的实现）
     *
     * @param tableInfo 创建的目标表的信息
     * @return 是否创建成功
     */
    boolean createTable(TableInfoBI tableInfo);

    /**
     * 更改表（包括增加字段，删除字段，修改字段，针对physical table需要打标到CL上，当作一个事务操作）
     *
     * @param txn         所在事务
     * @param sourceTable 目标表
     * @param newTable    新的表结构
     * @return 是否修改成功
     */
    boolean modifyTableWithoutCommit(TransactionBI txn, String sourceTable, TableInfoBI newTable);

    /**
     * 删除表（FineTable的实现可能需要判断表类型，调用不同的实现）
     *
     * @param tableName 目标表
     * @return 是否删除成功
     */
    boolean deleteTable(String tableName);

    /**
     * 判断FineTable是否存在，不支持temp表
     *
     * @param tableName table名字
     * @return 是否存在
     */
    boolean isTableAvailable(String tableName);

    /**
     * fields lists the columns whose distinct values are counted in tableName.
     */
    long calculateDistinctCount(String tableName, List<String> fields);
}
