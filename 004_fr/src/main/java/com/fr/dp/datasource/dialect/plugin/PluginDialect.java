/*
 * Adapts a plugin-supplied DialectProvider to the full DPDialect contract so the rest of the data
 * layer can treat a plugin like a built-in dialect. Capability flags, quoting characters and the
 * basic SQL templates (select, insert, upsert, update, delete, mark-delete, truncate, limit,
 * paging, count, column probes) are forwarded to the provider unchanged. Value reading and writing
 * go through an AbstractColumnDialect built once in the constructor, which sends provider-declared
 * special JDBC types to the provider and all others to the shared ColumnFunctionUtil table.
 * Comment support, window functions and upsert without a primary key are reported as absent. DDL,
 * bulk-load SQL, version matching and dialect ordering throw UnsupportedOperationException, so
 * callers must avoid them for plugin dialects.
 */
package com.fr.dp.datasource.dialect.plugin;

import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.dialect.ColumnLabelType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPDialectVersion;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.ColumnFunctionUtil;
import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.ColumnUtils;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.dp.util.function.ColumnFunction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 插件展示层方言
 *
 */
@SuppressWarnings("unused")
public class PluginDialect implements DPDialect {

    /**
     * Receives every delegated call; the anonymous column dialect below also captures it.
     */
    private final DialectProvider dialectProvider;

    /**
     * Built once in the constructor and returned as the same instance on every columnDialect()
     * call.
     */
    private final AbstractColumnDialect columnDialect;

    public PluginDialect(DialectProvider dialectProvider) {
        this.dialectProvider = dialectProvider;
        // The anonymous subclass overrides only type-dispatch and compatibility hooks. Everything
        // else comes from AbstractColumnDialect, so column handling changes with the provider's
        // answers rather than with this class.
        this.columnDialect = new AbstractColumnDialect() {
            @Override
            public ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> getReader(int type) {
                // The special check uses the requested type, but the provider's readFunction is
                // given the column's own metadata type and type name when the lambda runs.
                // Whatever Object it returns is wrapped by ColumnUtils.createColumn.
                if(dialectProvider.isReadSpecial(type)){
                    return ((resultSet, index, dpMetaColumn) -> ColumnUtils.createColumn(dialectProvider
                            .readFunction(resultSet, index, dpMetaColumn.getColumnType(), dpMetaColumn.getColumnTypeName())));
                }
                // Non-special types fall back to the reader registered for that JDBC type in the
                // shared function table.
                return ColumnFunctionUtil.getFunction(type).getReaderFunction();
            }

            @Override
            public ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> getWriter(int type) {
                // Mirrors the reader. The provider decides per type whether it writes the value
                // itself, and gets the statement, parameter index, column metadata and the Column
                // value.
                if(dialectProvider.isWriteSpecial(type)){
                    return ((preparedStatement, index, dpMetaColumn, column) -> dialectProvider
                            .writeFunction(preparedStatement, index, dpMetaColumn.getColumnType(), dpMetaColumn.getColumnTypeName(), column));
                }
                // Non-special types use the shared writer registered for the JDBC type.
                return ColumnFunctionUtil.getFunction(type).getWriterFunction();
            }

            // The data source is ignored, so writers depend only on the type and not on the
            // connection.
            @Override
            public ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> getWriter(int type, DPRdbmsConnection datasource) {
                return getWriter(type);
            }

            // Compatible type mapping is left entirely to the provider, and so is the type-name
            // variant below.
            @Override
            protected int getCompatibleColumnType(int columnType, String columnTypeName) {
                return dialectProvider.getCompatibleColumnType(columnType, columnTypeName);
            }

            @Override
            protected String getCompatibleColumnTypeName(int columnType, String columnTypeName) {
                return dialectProvider.getCompatibleColumnTypeName(columnType, columnTypeName);
            }
        };
    }

    @Override
    public AbstractColumnDialect columnDialect(){
        return columnDialect;
    }

    /**
     * 比较版本是否一致
     *
     * @param databaseProductInfo 数据库版本
     * @return bool
     */
    @Override
    public boolean isVersionMatch(DatabaseProductInfo databaseProductInfo){
        // No provider method backs this. Any caller that version-matches dialects gets
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /**
     * 版本
     * @param <T> 版本对象
     * @return  版本对象
     */
    @Override
    public <T extends DPDialectVersion<?>> T getVersion() {
        throw new UnsupportedOperationException();
    }

    /**
     * 方言优先级比较
     *
     * @param dialect 方言
     * @return 比较结果
     */
    @Override
    public int compareTo(DPDialect dialect) {
        // Ordering plugin dialects against other dialects is not possible, so sorting a collection
        // that contains one throws.
        throw new UnsupportedOperationException();
    }

    /**
     * 需要忽略的系统Schema
     *
     * @return Schema列表
     */
    @Override
    public Set<String> getIgnoreSchemas(){
        // System schema and table filters are not provided, so callers that list metadata must not
        // ask a plugin dialect for them.
        throw new UnsupportedOperationException();
    }

    /**
     * 需要忽略的系统表
     *
     * @return 表列表
     */
    @Override
    public Set<String> getIgnoreTables(){
        throw new UnsupportedOperationException();
    }

    /**
     * utc 时间戳表达式
     * @return SQL
     */
    @Override
    public String utcTimestampMillisExpression(){
        throw new UnsupportedOperationException();
    }

    /**
     * 是否支持事务
     *
     * @return 是否支持事务
     */
    @Override
    public boolean isSupportTransactions(){
        return dialectProvider.supportTransactions();
    }



    /**
     * 获取表类型
     *
     * @return 表类型
     */
    @Override
    public List<String> getTableType(){
        return dialectProvider.getTableType();
    }

    /**
     * 获取视图类型
     *
     * @return 视图类型
     */
    @Override
    public List<String> getViewType(){
        return dialectProvider.getViewType();
    }

    /**
     * 是否支持upsert
     *
     * @return 是否支持
     */
    @Override
    public boolean isSupportedUpsert(){
        return dialectProvider.supportedUpsert();
    }

    /**
     * 是否支持主键
     *
     * @return 是否支持
     */
    @Override
    public boolean isSupportedPK(){
        return dialectProvider.supportedPK();
    }

    /**
     * 是否支持表级别备注,默认false
     *
     * @return 是否支持表级别备注
     */
    @Override
    public boolean isSupportTableComment(){
        // Always false. This matches the comment-SQL builders further down, which return empty
        // strings.
        return false;
    }

    /**
     * 是否支持字段级别备注,默认false
     *
     * @return 是否支持字段级别备注
     */
    @Override
    public boolean isSupportColumnComment(){
        return false;
    }

    /**
     * 获取方言列元数据
     *
     * @param dpMetaColumn 数据库列
     * @return 方言列元数据
     */
    @Override
    public DialectMetaColumn toDialectColumn(DPMetaColumn dpMetaColumn) {
        // Passes JDBC type, type name, precision and scale to the provider's type mapping. The
        // resulting dialect type name is paired with the original column in a DialectMetaColumn.
        return DialectMetaColumn.of(dpMetaColumn,
                dialectProvider.getDialectTypeName(
                        dpMetaColumn.getColumnType(), dpMetaColumn.getColumnTypeName(), dpMetaColumn.getPrecision(), dpMetaColumn.getScale()));
    }

    /**
     * 获取方言列元数据
     *
     * @param column   数据库列
     * @param delimited 命名大小写规则
     * @return 方言列元数据
     */
    @Override
    public DialectMetaColumn toMapperDialectColumn(DPMetaColumn column, CaseRule delimited) {
        // Case-rule and field-mapping variants are not delegated. Only toDialectColumn works for
        // plugin dialects.
        throw new UnsupportedOperationException();
    }

    /**
     * 获取方言列元数据
     *
     * @param column   数据库列
     * @param delimited 命名大小写规则
     * @param fieldMapping 字段映射规则
     * @return 方言列元数据
     */
    @Override
    public DialectMetaColumn toMapperDialectColumn(DPMetaColumn column, CaseRule delimited, FieldMapping fieldMapping) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String calcValueHolder(ColumnMetaInfo columnMetaInfo) {
        // Only the column's type name reaches the provider. Per the provider contract the result
        // is usually "?", or a wrapped form such as Geometry::Parse(?) for custom types.
        return dialectProvider.calcValueHolder(columnMetaInfo.getColumnTypeName());
    }

    @Override
    public boolean useLabelAsName() {
        return dialectProvider.useLabelAsName();
    }

    @Override
    public String tableName(String tableName) {
        return dialectProvider.tableName(tableName);
    }

    @Override
    public String fullNameWithQuote(DBTable tableName) {
        // The table object builds its own quoted name and receives this dialect as the argument,
        // so quoting follows the provider's characters.
        return tableName.getQuotedFullName(this);
    }

    @Override
    public String columns(List<String> selectColumns) {
        return dialectProvider.columns(selectColumns);
    }

    @Override
    public String getClosingCharacter() {
        return dialectProvider.getClosingCharacter();
    }

    @Override
    public String getOpenCharacter() {
        return dialectProvider.getOpenCharacter();
    }

    @Override
    public String quote(String name) {
        // Null passes through as null instead of becoming a quoted "null".
        if (name == null) {
            return null;
        }
        // Names already wrapped in the open and closing strings are returned as-is, so quoting
        // twice does not double-wrap. With [ and ], "col" becomes "[col]" and "[col]" stays
        // "[col]".
        if (name.startsWith(getOpenCharacter()) && name.endsWith(getClosingCharacter())) {
            return name;
        }
        // Builds open + name + close from the provider's characters. The open character defaults
        // to the closing one unless the provider overrides getOpenCharacter.
        return String.format("%s%s%s", getOpenCharacter(), name, getClosingCharacter());
    }

    @Override
    public String unQuote(String name) {
        // Each end is checked on its own and one character is dropped from it. With [ and ],
        // "[col]" gives "col" and "[col" gives "col".
        if (name.startsWith(getOpenCharacter())) {
            name = name.substring(1);
        }
        if (name.endsWith(getClosingCharacter())) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    @Override
    public String getConnectCharacter() {
        return dialectProvider.getConnectCharacter();
    }

    @Override
    public String deleteSelectSql(List<String> columns, String tableName, String markColumn){
        throw new UnsupportedOperationException();
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columnDialectColumns, String tableName, Map<String, String> attributes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String insertUpdateTemplate(List<String> columns, List<String> pkColumns,  LinkedHashMap<String, String> valuesHolder, String tableName){
        throw new UnsupportedOperationException();
    }

    @Override
    public String selectSql(List<String> selectColumns, String tableName) {
        return dialectProvider.selectSql(selectColumns, tableName);
    }

    @Override
    public String insertTemplate(List<String> insertColumns, List<String> pkColumns, List<String> valuesHolder,
                                        String writeType, boolean writeNotExistErrorToUpdate, String tableName) {
        // Switches to the provider's upsert only when the caller asks to turn missing-row errors
        // into updates and at least one key column exists. Example: flag true with keys [id] uses
        // upsertTemplate. Flag true with no keys, or flag false, uses the plain insert.
        if (writeNotExistErrorToUpdate && !pkColumns.isEmpty()) {
            return dialectProvider.upsertTemplate(insertColumns, pkColumns, valuesHolder, tableName);
        }
        return dialectProvider.insertTemplate(insertColumns, valuesHolder, tableName);
    }

    /**
     * The plain three-argument insert never considers upsert.
     */
    @Override
    public String insertTemplate(List<String> columns, List<String> valuesHolder, String table) {
        return dialectProvider.insertTemplate(columns, valuesHolder, table);
    }

    @Override
    public String selectTemplate(List<String> columns, Map<String, String> valuesHolder, String tableName) {
        return dialectProvider.selectTemplate(columns, valuesHolder, tableName);
    }

    /**
     * Only this four-argument update is delegated. The adjustIsNull overloads below throw.
     */
    @Override
    public String updateTemplate(List<String> columns, List<String> keyColumns, Map<String, String> valuesHolder,
                                        String tableName) {
        return dialectProvider.updateTemplate(columns, keyColumns, valuesHolder, tableName);
    }

    @Override
    public String updateTemplate(List<String> columns, List<String> keyColumns, Map<String, String> valuesHolder, String tableName, boolean adjustIsNull) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String updateTemplate(List<String> columns, List<String> matchColumns, List<String> conditionColumns, Map<String, String> valuesHolder, String tableName,  boolean adjustIsNull) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String deleteTemplate(List<String> columns, Map<String, String> valuesHolder, String tableName) {
        return dialectProvider.deleteTemplate(columns, valuesHolder, tableName);
    }

    /**
     * Like update, the adjustIsNull variant of delete is unsupported. Only the three-argument form
     * reaches the provider.
     */
    @Override
    public String deleteTemplate(List<String> columns, Map<String,String> valuesHolder, String tableName, boolean adjustIsNull) {
        throw new UnsupportedOperationException();
    }

    /**
     * Forwards matching columns, their placeholders, the mark column and value, and the
     * onlyMarkValueNull flag unchanged to the provider.
     */
    @Override
    public String deleteMarkTemplate(List<String> columns, Map<String,String> matchColumnWithHolder,  String tableName, String markColumn, String markValue, boolean onlyMarkValueNull) {
        return dialectProvider.deleteMarkTemplate(columns, matchColumnWithHolder, tableName, markColumn, markValue, onlyMarkValueNull);
    }

    @Override
    public String truncateSql(String tableName) {
        return dialectProvider.truncateSql(tableName);
    }

    /**
     * Table and view drop statements have no provider counterpart and throw.
     */
    @Override
    public String dropTableSql(String tableName){
        throw new UnsupportedOperationException();
    }

    @Override
    public String dropViewSql(String selectSql){
        throw new UnsupportedOperationException();
    }

    /**
     * Limit and skip-limit rewriting are fully up to the provider. isSupportedPageSql reports
     * whether paging SQL should be used at all.
     */
    @Override
    public String limitSql(String dailySql, int limit) {
        return dialectProvider.limitSql(dailySql, limit);
    }

    @Override
    public String skipLimitSql(String sql, long skip, long limit) {
        return dialectProvider.skipLimitSql(sql, skip, limit);
    }

    @Override
    public boolean isSupportedPageSql(){
        return dialectProvider.supportedPageSql();
    }

    @Override
    public String countSql(String querySql){
        return dialectProvider.countSql(querySql);
    }

    @Override
    public String tableToColumnSql(String tableName) {
        return dialectProvider.tableToColumnSql(tableName);
    }

    @Override
    public String queryToColumnSql(String querySql){
        return dialectProvider.queryToColumnSql(querySql);
    }

    /**
     * Schema-altering DDL (add, change and drop column, show create) is not available for plugin
     * dialects.
     */
    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName, boolean isPrimaryKey, boolean hasNotNull) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String dropColumnDdl(String tableName, String columnName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String showCreateTableSql(String ddlName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getColumnLabel(ColumnLabelType columnLabelType){
        // Returns JDBC DatabaseMetaData result-set column names. CATALOG reads TABLE_CAT,
        // CATALOG_SCHEMA reads TABLE_CATALOG, and every other label type, schema included, reads
        // TABLE_SCHEM.
        switch (columnLabelType){
            case CATALOG:
                return "TABLE_CAT";
            case CATALOG_SCHEMA:
                return "TABLE_CATALOG";
            default:
                return "TABLE_SCHEM";
        }
    }

    @Override
    public Statement queryStatement(Connection connection, int fetchSize) throws SQLException {
        // Forward-only, read-only statements let drivers stream large result sets. The fetch size
        // is only a hint to the driver.
        Statement stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        stmt.setFetchSize(fetchSize);
        // The timeout is in seconds. 172800 / 3600 gives a 48-hour limit for long-running queries.
        stmt.setQueryTimeout(172800);
        return stmt;
    }

    @Override
    public String callProcedureSql(String sql, List<String> valueHolders) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String minMaxValueSql(String realColumn, String realTableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String columnMaxLengthSql(String realColumn, String realTableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String UTCTimestampSql() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, String> connProperties() {
        // No extra connection properties are added for plugin dialects.
        return Collections.emptyMap();
    }

    @Override
    public String renameTableSql(DBTable oldTable, DBTable newTableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String renameViewSql(DBTable oldView, DBTable newViewName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String insertSelectSql(List<String> insertColumns, String tableName, List<String> selectColumns, String selectSql) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getFieldCommentsSql(String databaseName, String schemaName, String tableName){
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTableCommentsSql(String databaseName, String schemaName, String tableName){
        throw new UnsupportedOperationException();
    }

    /**
     * An empty string stands for "no SQL to run" for table, view and field comments, which is
     * consistent with the comment-support flags being false.
     */
    @Override
    public String addTableCommentSql(String databaseName, String schemaName, String tableName, String tableComment) {
        return "";
    }

    @Override
    public String addViewCommentSql(String databaseName, String schemaName, String viewName, String tableComment) {
        return "";
    }

    @Override
    public String addFieldCommentSql(String databaseName, String schemaName, String tableName, String fileName, String columnType, boolean primaryKey, String comment) {
        return "";
    }

    @Override
    public String showCreateViewSql(String schemaName, String viewName){
        throw new UnsupportedOperationException();
    }

    /**
     * Window functions are reported unavailable, so callers needing them must use another path.
     */
    @Override
    public boolean isSupportWindowFunction(){
        return false;
    }

    /**
     * None of the bulk-load SQL builders (insert, delete, update, upsert, count) is supported, so
     * load-based writing cannot target a plugin dialect.
     */
    @Override
    public String loadInsertIgnoreConflictSql(List<String> columns, List<String> conflictColumns, String targetTableName, String innerTableName){
        throw new UnsupportedOperationException();
    }

    @Override
    public String loadInsertSql(List<String> columns, String targetTableName, String innerTableName){
        throw new UnsupportedOperationException();
    }

    @Override
    public String loadInsertWithDeduplicationSql(List<String> columns, List<String> conflictColumns, String targetTableName, String innerTableName){
        throw new UnsupportedOperationException();
    }

    @Override
    public String loadInsertWithMarkSql(List<String> columns, String targetTableName, String innerTableName, String delColName, String delMarkVal){
        throw new UnsupportedOperationException();
    }

    @Override
    public String loadLogicalDeleteWithMarkSql(List<String> columns, boolean isWhere, String targetTableName, String innerTableName, String delColName, String delMarkVal, boolean lag){
        throw new UnsupportedOperationException();
    }

    @Override
    public String loadPhysicalDeleteWithMarkSql(List<String> matchColumns, boolean matchNull, String targetTableName, String innerTableName, String delColName, String delMarkVal){
        throw new UnsupportedOperationException();
    }

    @Override
    public String loadUpdateSql(List<String> columns, List<String> matchColumns, boolean matchNull,String targetTableName, String innerTableName){
        throw new UnsupportedOperationException();
    }

    @Override
    public String loadUpdateWithMarkSql(List<String> columns, List<String> matchColumns, boolean matchNull, String targetTableName, String innerTableName, String markColName, String markValueStr){
        throw new UnsupportedOperationException();
    }

    @Override
    public String loadGetExistRecordCountSql(List<String> columns, String targetTableName, String innerTableName){
        throw new UnsupportedOperationException();
    }

    @Override
    public String loadUpsertSql(List<String> columns, List<String> conflictColumns, String targetTableName, String innerTableName){
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSupportedUpsertWithoutPK(){
        // False fits insertTemplate, which upserts only when primary-key columns are given.
        return false;
    }
}
