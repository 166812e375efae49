/*
 * For each table listed under each schema, this reads the source table's column metadata and
 * converts it to field beans. It then asks PreviewUtils for automatically derived target fields
 * for the target database. The origin and target lists go into a DBFieldTransferBean, which is
 * wrapped per table and collected under its schema name. The preview id is built from the schema
 * and table names only, hashed with MD5.
 */
package com.fr.dp.develop.ri.preview;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.field.DBFieldTransferBean;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PipelineFieldExecutor extends PreviewExecutor {

    private final String fromDBName;

    /**
     * Each pair is a schema name and the tables to preview in it; the list order sets the order of
     * entries within each schema's result list.
     */
    private final List<Pair<String, List<String>>> schemaToTablesPairList;

    private final String toDBName;

    public PipelineFieldExecutor(String fromDBName, List<Pair<String, List<String>>> schemaToTablesPairList, String toDBName) {
        this.fromDBName = fromDBName;
        this.schemaToTablesPairList = schemaToTablesPairList;
        this.toDBName = toDBName;
    }

    @Override
    protected String calPreviewId() {
        // Each schema name is followed by its table names joined with no separator, e.g. ("s",
        // ["a","b"]) then ("t", ["c"]) gives "sabtc" before hashing.
        StringBuilder sb = new StringBuilder();
        for (Pair<String, List<String>> pair : schemaToTablesPairList) {
            sb.append(pair.getKey()).append(String.join("", pair.getValue()));
        }
        return StringUtils.calMD5(sb.toString());
    }

    @Override
    protected Object previewAction() throws Exception {
        Map<String, List<PipelineFieldTransferBean>> result = new HashMap<>();
        // The source datasource and its dialect are resolved once and reused for every table in
        // every pair.
        RdbmsDatasource fromDS = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(fromDBName);
        DPDialect fromDialect = fromDS.getDialect(fromDBName);
        for (Pair<String, List<String>> pair : schemaToTablesPairList) {
            for (String tableName : pair.getValue()) {
                // The table is looked up in the schema named by the pair key, which also groups
                // the result.
                DBTable dbTable = DBTable.ofSchemaTable(pair.getKey(), tableName);
                // Source column metadata is turned into dialect columns and then into
                // SqlFieldBeans; this list is the origin side of the transfer and also the input
                // for deriving the target fields.
                List<SqlFieldBean> originColumns = fromDS.getColumnMetaDataByTableTerminable(fromDBName, dbTable)
                                .stream()
                                .map(col -> fromDialect.toDialectColumn(col))
                                .map(SqlFieldBeanConverter::dialectMetaColumnToSqlFieldBean)
                                .collect(Collectors.toList());
                // Target fields are derived automatically from the origin columns for toDBName, so
                // no user mapping is involved in this preview.
                List<DialectMetaColumn> previewFieldsByAuto = PreviewUtils.getPreviewFieldsByAuto(fromDS,
                                toDBName, originColumns);
                LinkedList<SqlFieldBean> targetFields = PreviewUtils.toSqlFieldBeans(previewFieldsByAuto);
                DBFieldTransferBean dbFieldTransferBean = new DBFieldTransferBean();
                dbFieldTransferBean.setOrigin(originColumns);
                dbFieldTransferBean.setTarget(targetFields);
                // Target and targetAll are given the same list object, so a change made through
                // one is visible through the other.
                dbFieldTransferBean.setTargetAll(targetFields);
                // A schema key that appears in more than one pair appends to the same list rather
                // than replacing it.
                List<PipelineFieldTransferBean> beans = result.computeIfAbsent(pair.getKey(), k -> new ArrayList<>());
                beans.add(PipelineFieldTransferBean.of(pair.getKey(), tableName, dbFieldTransferBean));
            }
        }
        // The map is a HashMap, so the order of the schema keys is not kept; only the per-schema
        // lists keep the input order.
        return result;
    }

    @Override
    protected String previewLog() {
        return "\u3010DP-Preview\u3011previewing real time field transformations of " + fromDBName;
    }

}
