/*
 * Generates YMatrix SQL on top of a PostgreSQL base dialect and a gpload-style loading parent. It
 * builds staging tables distributed by the match columns and a plain insert template. It delegates
 * distribution and partition clauses to utility classes. It also builds a catalog query that looks
 * for an existing external gpload table whose columns, locations, format options and reject limit
 * all match a planned load, so that table can be reused. The delimiter field and the inherited
 * quote field feed the format-options check in that query.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.PostgreSQLDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.YMatrixColumnDialect;
import com.fr.dp.datasource.dialect.gp.AbstractGPLoadDialect;
import com.fr.dp.datasource.ds.YMatrixDatasource;
import com.fr.dp.datasource.util.DistributeConfigUtils;
import com.fr.dp.datasource.utils.YMatrixAdvancedCreateTableUtils;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = YMatrixDatasource.class)
public class DPYMatrixDialect extends AbstractGPLoadDialect {

    /**
     * A single control character used as the field delimiter in the external table format options
     * that getExtReuseTableSql matches against.
     */
    private String delimiter = "\u001b";


    public DPYMatrixDialect() {
        // Fixed to dialect version V5_0, the YMatrix column dialect and the PostgreSQL base
        // dialect.
        super("ymatrix", DPYMatrixDialectVersion.V5_0, new YMatrixColumnDialect(), new PostgreSQLDialect());
    }

    /**
     * @param columns      columnName dataType nullable recommendType
     * @param matchColumns latest match columns
     */
    @Override
    public String createStagingTableSql(List<List<Object>> columns, List<String> matchColumns, String stagingTableName) {
        // Each column row supplies its name at index 0 and its type at index 3. Every column is
        // nullable with a NULL default. Example: row [id, .., .., int4] with match column id gives
        // CREATE TABLE stg ("id" int4 NULL DEFAULT NULL) DISTRIBUTED BY (<id via
        // getFieldConcatenation>).
        String format = "CREATE TABLE %s (%s) DISTRIBUTED BY (%s) ";
        String cols = columns.stream().map((c) -> String.format("\"%s\" %s NULL DEFAULT NULL", c.get(0), c.get(3))).collect(Collectors.joining(",\n"));
        String distCols = getFieldConcatenation(matchColumns);
        return String.format(format, stagingTableName, cols, distCols);
    }


    @Override
    public String createStagingTableByMarkSql(List<List<Object>> columns, String markColumn, List<String> matchColumns, String stagingTableName) {
        // Like createStagingTableSql, but first adds the mark column, quoted with getQuoteStr and
        // typed text, ahead of the data columns.
        String format = "CREATE TABLE %s (%s text NULL DEFAULT NULL,\n%s) DISTRIBUTED BY (%s) ";
        String cols = columns.stream().map((c) -> String.format("\"%s\" %s NULL DEFAULT NULL", c.get(0), c.get(3))).collect(Collectors.joining(",\n"));
        String distCols = getFieldConcatenation(matchColumns);
        return String.format(format, stagingTableName, getQuoteStr(markColumn), cols, distCols);
    }

    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode,
                                 boolean forceUseUpdate, String tableName) {
        // The values list is joined verbatim as the VALUES clause, so callers pass one placeholder
        // or expression per column.
        return String.format("INSERT INTO %s (", tableName) + columns(columns) + ") VALUES(" + StringUtils.join(values, ",") + ")";
    }

    public boolean isSupportedUpsert() {
        // Always reports that upsert is unsupported.
        return false;
    }

    protected String getDistributeClause(Map<String, String> properties) {
        // Passes a format with one slot for the distribution columns. The choice of columns from
        // properties is left to DistributeConfigUtils.
        return DistributeConfigUtils.getDistributeClauseByConfig(properties, " DISTRIBUTED BY (%s)", this);
    }

    protected String getPartitionClause(Map<String, String> properties, List<String> pkColumns) {
        // Partitioning is built by YMatrixAdvancedCreateTableUtils from the properties and primary
        // key columns.
        return YMatrixAdvancedCreateTableUtils.getPartitionClause(properties, this, pkColumns);
    }

    @Override
    public String getExtReuseTableSql(List<List<Object>> columns, List<String> locations, int maxDirtyNum, boolean version6, String schemaName) {
        // The inner query lists live, non-system attributes of foreign tables named like
        // ext_gpload_ in the given schema, with the schema name escaped. Each type is rendered as
        // regtype text followed by atttypmod. That subquery is then joined to pg_exttable so the
        // external-table settings can be filtered below.
        StringBuilder format = new StringBuilder("select attrelid::regclass\n" +
                "                 from (\n" +
                "                        select\n" +
                "                            attrelid,\n" +
                "                            attnum as attord,\n" +
                "                            attnum,\n" +
                "                            attname,\n" +
                "                            atttypid :: regtype :: VARCHAR || atttypmod :: VARCHAR AS atttypid\n" +
                "                        from\n" +
                "                            pg_attribute\n" +
                "                            join\n" +
                "                            pg_class\n" +
                "                            on (pg_class.oid = attrelid)\n" +
                "                           join\n" +
                "                           pg_namespace pgns\n" +
                "                           on(pg_class.relnamespace = pgns.oid)" +
                "                        where\n" +
                "                            relkind = 'f' and\n" +
                "                            relname like 'ext_gpload_%%' and\n" +
                "                            attnum > 0 and\n" +
                String.format("                            not attisdropped and pgns.nspname = '%s'\n", escapeSqlLiteral(schemaName)) +
                "                    ) pgattr\n" +
                "                    join\n" +
                "                    pg_exttable pgext\n" +
                "                    on(pgattr.attrelid = pgext.reloid)\n");
        // Error logging must be on when dirty rows are allowed (maxDirtyNum > 0) and off
        // otherwise, so a table created for the other mode is not reused.
        format.append(maxDirtyNum > 0 ? " WHERE pgext.logerrors = 't' " : " WHERE pgext.logerrors != 't' ");
        List<String> locationCondList = new ArrayList<>();
        // Locations are matched by position using the 1-based array index, e.g. [a, b] gives
        // urilocation[1] = 'a' and urilocation[2] = 'b'. Order therefore matters.
        for (int i = 0; i < locations.size(); i++) {
            locationCondList.add(String.format("pgext.urilocation[%d] = '%s'", i + 1, locations.get(i)));
        }
        format.append(String.format(" and %s\n", locationCondList.stream().collect(Collectors.joining(" and "))));
        // Requires a readable CSV-format table whose format options contain this delimiter, an
        // empty null string, and escape and quote both equal to the inherited quote. Single quotes
        // are doubled inside the LIKE literal.
        format.append(" and pgext.fmttype = 'c'\n" +
                "                 and pgext.writable = false\n" +
                "                 and pgext.fmtopts like '%%delimiter ''" + this.delimiter + "'' null '''' escape ''" + this.quote + "'' quote ''" + this.quote + "''%%' ");
        // The reject limit must equal maxDirtyNum when dirty rows are allowed, and be absent
        // otherwise.
        if (maxDirtyNum > 0) {
            format.append(String.format("and pgext.rejectlimit = %s \n", maxDirtyNum));
        } else {
            format.append("and pgext.rejectlimit IS NULL \n");
        }
        format.append(" group by attrelid \n");
        // Groups per table. The count check rejects tables with more or fewer columns than
        // requested. The bool_and then checks each ordinal's type and name.
        format.append(String.format("having    count(*) = %s and   bool_and(case ", columns.size()));
        for (int i = 0; i < columns.size(); i++) {
            // For ordinal i+1, the type must equal the regtype of entry index 3 followed by entry
            // index 2, and the name must equal entry index 0 with quotes doubled.
            format.append(String.format("when attord = %s then atttypid = ('%s'::regtype || '%s') and attname = '%s'\n", i + 1, columns.get(i).get(3), columns.get(i).get(2), escapeSqlLiteral(String.valueOf(columns.get(i).get(0)))));
        }
        // Ordinals not listed pass automatically. limit 1 returns at most one reusable table.
        format.append("else true\n" +
                "                 end)\n" +
                "                 limit 1");
        return format.toString();
    }

    private static String escapeSqlLiteral(String value) {
        // Doubles single quotes so a value stays inside one SQL string literal.
        return StringUtils.replace(value, "'", "''");
    }
}
