/*
 * Greenplum dialect built on the load-dialect base. Staging tables are created with the match
 * columns as their DISTRIBUTED BY key, optionally with a leading text mark column. Inserts are
 * plain INSERT ... VALUES, upsert is reported unsupported, and distribution and partition clauses
 * for regular tables come from shared utilities using a DISTRIBUTED BY template.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.GreenplumDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.GreenPlumColumnDialect;
import com.fr.dp.datasource.dialect.gp.AbstractGPLoadDialect;
import com.fr.dp.datasource.ds.GreenplumDatasource;
import com.fr.dp.datasource.util.DistributeConfigUtils;
import com.fr.dp.datasource.utils.GreenPlumAdvancedCreateTableUtils;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = GreenplumDatasource.class)
public class DPGreenPlumDialect extends AbstractGPLoadDialect {

    public DPGreenPlumDialect() {
        super("greenplum", DPGreenPlumDialectVersion.V4_0, new GreenPlumColumnDialect(), new GreenplumDialect());
    }

    @Override
    public String createStagingTableSql(List<List<Object>> columns, List<String> matchColumns, String stagingTableName) {
        String format = "CREATE TABLE %s (%s) DISTRIBUTED BY (%s) ";
        // Each column entry is a list whose index 0 is the name and index 3 the type text; entry
        // [id, _, _, int4] renders "\"id\" int4 NULL DEFAULT NULL". Names are wrapped in literal
        // double quotes, not through getQuoteStr.
        String cols = columns.stream().map(c -> String.format("\"%s\" %s NULL DEFAULT NULL", c.get(0), c.get(3))).collect(Collectors.joining(",\n"));
        // The match columns become the staging table's distribution key.
        String distCols = getFieldConcatenation(matchColumns);
        return String.format(format, stagingTableName, cols, distCols);
    }

    @Override
    public String createStagingTableByMarkSql(List<List<Object>> columns, String markColumn, List<String> matchColumns, String stagingTableName) {
        // The mark column is declared first, as nullable text quoted via getQuoteStr, ahead of the
        // data columns.
        String format = "CREATE TABLE %s (%s text NULL DEFAULT NULL,\n%s) DISTRIBUTED BY (%s) ";
        String cols = columns.stream().map(c -> String.format("\"%s\" %s NULL DEFAULT NULL", c.get(0), c.get(3))).collect(Collectors.joining(",\n"));
        String distCols = getFieldConcatenation(matchColumns);
        return String.format(format, stagingTableName, getQuoteStr(markColumn), cols, distCols);
    }

    /**
     * Only columns, values and tableName shape the statement; the key, write-mode and force-update
     * arguments are not read.
     */
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode, boolean forceUseUpdate, String tableName) {
        return String.format("INSERT INTO %s (", tableName) +
                columns(columns) +
                ") VALUES" +
                "(" +
                StringUtils.join(values, ",") +
                ")";
    }

    public boolean isSupportedUpsert() {
        return false;
    }

    protected String getDistributeClause(Map<String, String> properties) {
        // Same utility as GaussDB but with Greenplum's DISTRIBUTED BY keyword instead of
        // DISTRIBUTE BY HASH.
        return DistributeConfigUtils.getDistributeClauseByConfig(properties, " DISTRIBUTED BY (%s)", this);
    }

    protected String getPartitionClause(Map<String, String> properties, List<String> pkColumns) {
        return GreenPlumAdvancedCreateTableUtils.getPartitionClause(properties, this, pkColumns);
    }

}
