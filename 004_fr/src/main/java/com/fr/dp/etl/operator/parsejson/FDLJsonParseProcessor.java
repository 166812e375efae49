/*
 * Splits JSON held in chosen source columns into new varchar columns, so one input record can
 * become one or more output records. Construction resolves each parsed column name to its source
 * index and builds the output metadata. That metadata holds the source columns when
 * passUnselectedFields is set, otherwise none, followed by one column per configured output name.
 * doProcess runs a JsonProcessor on each parsed column, joins the per-column rows as a cartesian
 * product and writes each combined row after any kept source values.
 */
package com.fr.dp.etl.operator.parsejson;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.operator.FDLOperatorProcessor;
import com.fr.dp.etl.utils.UdfUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.ListUtil;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description json解析计算处理器
 */
public class FDLJsonParseProcessor extends FDLOperatorProcessor<JsonParseEntity> {
    /**
     * Holds the parsed column names, the groups of output names and paths, and the pass-through
     * flag, which both init and doProcess read.
     */
    private final JsonParseEntity processEntity;
    private List<DPMetaColumn> metaColumns;
    private boolean passUnselectedFields;

    // 被解析json列名->该列在源表的索引
    private Map<String, Integer> parsedColumnIndexMap;

    public FDLJsonParseProcessor(List<DPMetaColumn> metaColumns, JsonParseEntity processEntity) {
        super(metaColumns, processEntity);
        this.processEntity = processEntity;
        this.metaColumns = metaColumns;
        init();
    }

    private void init() {
        passUnselectedFields = processEntity.isPassUnselectedFields();
        parsedColumnIndexMap = new LinkedHashMap<>();
        // The insertion order of this map sets the order in which columns are parsed and their
        // values appended in doProcess.
        processEntity.getFieldNames().forEach(fieldName -> {
            int index = getColumns().indexOf(fieldName);
            parsedColumnIndexMap.put(fieldName, index);
        });
        // indexOf gives -1 for a name missing from the source columns, so any unknown name stops
        // construction with COLUMN_NOT_FOUND.
        if (parsedColumnIndexMap.values().stream().anyMatch(i -> i == -1)) {
            throw FineDPException.asException(ETLErrorCode.COLUMN_NOT_FOUND);
        }
        // Without pass-through the output keeps none of the source columns, so the metadata
        // restarts from an empty list.
        if (!passUnselectedFields) {
            metaColumns = new ArrayList<>();
        }
        // Each configured output name becomes a varchar(255) column, appended group by group in
        // the map's insertion order.
        for (Map.Entry<String, Map<String, String>> entry : processEntity.getJsonPathInfo().entrySet()) {
            for (String s : entry.getValue().keySet()) {
                metaColumns.add(DPMetaColumn.of(s, Types.VARCHAR, "varchar", "", 255, 0));
            }
        }
    }

    @Override
    public List<DPMetaColumn> getOperatorMetaColumns() {
        return metaColumns;
    }

    /**
     * @description json解析处理
     */
    public List<Record> doProcess(Record r) {
        List<Record> records = new ArrayList<>();
        List<List<List<String>>> tableList = new ArrayList<>();

        try {
            // Each parsed column yields one value list per path in its group, and tableList
            // collects these in parse order.
            for (Map.Entry<String, Integer> entry : parsedColumnIndexMap.entrySet()) {
                Column column = r.getColumn(entry.getValue());
                String fieldName = entry.getKey();
                Map<String, String> pathInfos = processEntity.getJsonPathInfo().get(fieldName);
                JsonProcessor processor = new JsonProcessor(pathInfos.values(), passUnselectedFields);
                List<List<String>> callResult = processor.process(column.asString());
                tableList.add(callResult);
            }

            // unpivot turns each column's value lists into rows. The first column seeds result and
            // each later one is combined with it, so 2 rows from one column and 3 from another
            // give 6 combined rows.
            List<List<String>> result = null;
            for (List<List<String>> list : tableList) {
                if (result == null) {
                    result = UdfUtil.unpivot(list);

                } else {
                    result = ListUtil.calculateCartesianProduct(result, UdfUtil.unpivot(list));
                }
            }

            if (!CollectionUtil.isEmpty(result)) {
                // Switching back to one list per output column lets rowCount come from the first
                // list, and row i is built from element i of every list.
                result = UdfUtil.unpivot(result);
                int rowCount = result.get(0).size();
                for (int i = 0; i < rowCount; i++) {
                    Record cloneRecord = passUnselectedFields ? r.cloneRecord() : new DefaultRecord();
                    for (List<String> strings : result) {
                        cloneRecord.addColumn(new StringColumn(strings.get(i)));
                    }
                    records.add(cloneRecord);
                }
            } else {
                // With no rows, one record is still emitted, padded with one empty StringColumn
                // per configured output name so its width matches the metadata.
                Record cloneRecord = passUnselectedFields ? r.cloneRecord() : new DefaultRecord();
                for (Map<String, String> pathInfo : processEntity.getJsonPathInfo().values()) {
                    for (int i = 0; i < pathInfo.size(); i++) {
                        cloneRecord.addColumn(new StringColumn());
                    }
                }
                records.add(cloneRecord);
            }
        } catch (Exception e) {
            // Any failure, including a column with no path group or a parse error, is rethrown as
            // MEMORY_COMPUTE_PROCESS_ERROR with the cause attached.
            throw FineDPException.asException(ETLErrorCode.MEMORY_COMPUTE_PROCESS_ERROR, e);
        }
        return records;
    }


}
