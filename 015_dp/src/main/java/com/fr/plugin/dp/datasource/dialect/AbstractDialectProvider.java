/*
 * Base SQL dialect that turns column lists, placeholders and table names into statement text.
 * Subclasses supply the quote characters and capability flags. Column names are quoted through
 * QuoteUtils with those characters, but table names are inserted exactly as passed, so callers
 * quote them first, for example with tableName. The select, update and delete templates share
 * buildCondition, which appends one AND clause per condition column after a WHERE 1=1 stub. Other
 * hooks return neutral defaults: no paging, no upsert, no special read or write types and
 * unchanged type names.
 */
package com.fr.plugin.dp.datasource.dialect;

import com.solberix.utils.CollectionUtils;
import com.fr.common.annotations.Open;
import com.fr.dp.datasource.dialect.plugin.DialectProvider;
import com.fr.dp.datasource.record.Column;
import com.fr.plugin.dp.datasource.dialect.utils.QuoteUtils;
import com.fr.plugin.dp.datasource.dialect.utils.SqlUtils;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

@Open
public abstract class AbstractDialectProvider implements DialectProvider {
    /**
     * 获取带引号的表名或字段名
     */
    public final String tableName(String table){
        // With backtick as both opening and closing character, tableName("orders") returns
        // "`orders`".
        return QuoteUtils.getQuoteStr(table, getOpenCharacter(), getClosingCharacter());
    }

    public final String columns(List<String> columns) {
        // Columns a and b with "[" and "]" give "[a],[b]", keeping list order.
        return QuoteUtils.joinColumns(columns, getOpenCharacter(), getClosingCharacter());
    }


    public abstract boolean supportTransactions();

    public abstract boolean supportedUpsert();


    public abstract boolean supportedPK();

    /**
     * 是否支持分页sql
     *
     * @return boolean
     */
    public boolean supportedPageSql() {
        return false;
    }

    public List<String> getTableType() {
        return CollectionUtils.list("TABLE", "SYSTEM TABLE");
    }


    public List<String> getViewType() {
        return CollectionUtils.list("VIEW");
    }

    public String getDialectTypeName(int jdbcType, String typeName, int precision, int scale) {
        return typeName;
    }

    public String calcValueHolder(String typeName) {
        return "?";
    }

    public boolean useLabelAsName() {
        return true;
    }

    public String selectSql(List<String> columns, String tableName) {
        // Columns are quoted here but tableName is used as given; columns [id, name] with
        // backticks and table t give "select `id`,`name` from t".
        return String.format("select %s from %s", QuoteUtils.joinColumns(columns, getOpenCharacter(), getClosingCharacter()), tableName);
    }

    public String insertTemplate(List<String> columns, List<String> valuesHolder, String tableName) {
        // valuesHolder must line up with columns one for one; [id, name] with [?, ?] and table t
        // give "INSERT INTO t (`id`,`name`) VALUES(?,?)".
        return String.format("INSERT INTO %s (", tableName) + QuoteUtils.joinColumns(columns, getOpenCharacter(), getClosingCharacter()) + ") VALUES" +
                "(" + StringUtils.join(valuesHolder, ",") + ")";
    }

    /**
     * merge_into模板，由于各个数据库实现这个模板都有很大差异，各个方言需要进行覆写适配
     *
     * @param columns       插入的列
     * @param pkColumns     主键对应的列
     * @param valuesHolder  插入的列对应的占位符
     * @param tableName     插入的表
     */
    public String upsertTemplate(List<String> columns, List<String> pkColumns, List<String> valuesHolder, String tableName)  {
        // The base builds no statement and returns null.
        return null;
    }

    public String selectTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName) {
        // The WHERE 1=1 stub lets every condition be appended as " AND (...)"; with no condition
        // columns the query matches every row.
        StringBuilder queryString = new StringBuilder(String.format("SELECT 1 FROM %s WHERE 1=1\n", tableName));
        return buildCondition(queryString, conditionColumns, valuesHolder);
    }

    public String updateTemplate(List<String> columns, List<String> conditionColumns, Map<String, String> valuesHolder, String tableName) {
        List<String> transformColumns = QuoteUtils.quoteColumns(columns, getOpenCharacter(), getClosingCharacter());
        StringBuilder updateString = new StringBuilder(String.format("UPDATE %s SET ", tableName));
        for (int i = 0; i < columns.size(); i++) {
            // valuesHolder is keyed by the unquoted column name, while transformColumns holds the
            // quoted name at the same index.
            updateString.append(transformColumns.get(i)).append("=").append(valuesHolder.get(columns.get(i))).append(",");
        }
        // Removes the trailing comma left by the loop; columns must be non-empty, since otherwise
        // lastIndexOf returns -1 and deleteCharAt throws StringIndexOutOfBoundsException.
        updateString.deleteCharAt(updateString.lastIndexOf(","));
        updateString.append("\n WHERE 1=1\n");
        return buildCondition(updateString, conditionColumns, valuesHolder);
    }

    public String deleteTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName) {
        // Uses the same condition scheme as selectTemplate, so an empty conditionColumns list
        // deletes every row.
        StringBuilder deleteString = new StringBuilder(String.format("DELETE FROM %s WHERE 1=1\n", tableName));
        return buildCondition(deleteString, conditionColumns, valuesHolder);
    }

    public String deleteMarkTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName, String markColumn, String markValue, boolean updateNull) {
        StringBuilder deleteMarkString = new StringBuilder(String.format("UPDATE %s SET ", tableName));
        String transformColumn = QuoteUtils.getQuoteStr(markColumn, getOpenCharacter(), getClosingCharacter());
        // markValue goes into the SQL as a quoted string literal rather than as a placeholder.
        deleteMarkString.append(transformColumn).append("=").append("'").append(markValue).append("' WHERE 1=1\n");
        String deleteSql = String.format(buildCondition(deleteMarkString, conditionColumns, valuesHolder), tableName);
        if (updateNull) {
            // Restricts the update to rows whose mark column is still null; mark del, value 1 and
            // condition id give "UPDATE t SET `del`='1' WHERE 1=1\n AND (`id`=?)\nAND `del` IS
            // NULL".
            deleteSql = String.format(deleteSql + "AND %s IS NULL", transformColumn);
        }
        return deleteSql;
    }

    private String buildCondition(StringBuilder sql, List<String> conditionColumns, Map<String, String> valuesHolder) {
        List<String> transformConditionColumns = QuoteUtils.quoteColumns(conditionColumns, getOpenCharacter(), getClosingCharacter());

        for (int i = 0; i < conditionColumns.size(); i++) {
            // A condition column missing from valuesHolder gets null from the map lookup, which
            // StringBuilder appends as the text null.
            sql.append(" AND ").append("(").append(transformConditionColumns.get(i)).append("=").append(valuesHolder.get(conditionColumns.get(i)));
            sql.append(")").append("\n");
        }
        return sql.toString();
    }

    public String truncateSql(String tableName) {
        return String.format("truncate table %s", tableName);
    }

    public String tableToColumnSql(String tableName) {
        // The 1=2 filter returns no rows, so running this yields only the column metadata.
        return String.format("select * from %s where 1=2", tableName);
    }

    public String queryToColumnSql(String sql) {
        // Trailing semicolons are stripped first so the query can sit inside the subquery aliased
        // DI_T.
        return String.format("select * from (\n%s\n) DI_T where 1=2", SqlUtils.formatSemicolon(sql));
    }

    public boolean isReadSpecial(int jdbcType) {
        return false;
    }

    public Object readFunction(ResultSet resultSet, int index, int sqlType, String typeName) {
        return null;
    }

    public boolean isWriteSpecial(int jdbcType) {
        return false;
    }

    public Object writeFunction(PreparedStatement preparedStatement, int index, int type, String typeName, Column column) {
        return null;
    }

    public String countSql(String sql) {
        // Counts the rows of the statement wrapped as a subquery; unlike queryToColumnSql, the
        // text is used as passed.
        return String.format("select count(*) from (\n%s\n) DI_T", sql);
    }

    public String skipLimitSql(String sql, long skip, long limit) {
        return null;
    }

    public abstract String limitSql(String sql, int size);

    public abstract String getClosingCharacter();

    public String getConnectCharacter() {
        return ".";
    }

    public String getCompatibleColumnTypeName(int columnType, String columnTypeName) {
        return columnTypeName;
    }

    public int getCompatibleColumnType(int columnType, String columnTypeName) {
        return columnType;
    }
}
