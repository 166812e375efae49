/*
 * Splits XML held in one source column into new varchar columns, one per configured path, so one
 * input record can become several output records. init builds an XmlProcessFunction from the
 * entity's namespaces and paths and locates the parsed column. It also prepares the output
 * metadata: the source columns when passUnselectedFields is set, otherwise none, followed by the
 * path columns. doProcess hands the column's text to that function and writes each returned row
 * after any kept source values.
 */
package com.fr.dp.etl.operator.parsexml;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.etl.common.xmlparse.XmlProcessFunction;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.operator.FDLOperatorProcessor;
import com.fr.dp.exception.FineDPException;
import com.fr.xml.data.DefaultXmlParseInfo;
import com.fr.xml.data.XmlParseInfo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class FDLXMLParseProcessor extends FDLOperatorProcessor<XmlParseEntity> {
    private XmlProcessFunction function;
    private int parseColumnIndex;
    private boolean passUnselectedFields;

    public FDLXMLParseProcessor(List<DPMetaColumn> sourceMetaColumns, XmlParseEntity processEntity) {
        super(sourceMetaColumns, processEntity);
        init();
    }

    private void init() {
        XmlParseInfo xmlParseInfo = new DefaultXmlParseInfo(processEntity.getNamespaces(), processEntity.getxPathInfos());
        this.passUnselectedFields = processEntity.isPassUnselectedFields();
        this.function = new XmlProcessFunction(xmlParseInfo, this.passUnselectedFields);
        // indexOf gives -1 when the configured column is absent, which stops construction with
        // COLUMN_NOT_FOUND.
        this.parseColumnIndex = getColumns().indexOf(processEntity.getFieldName());
        if (this.parseColumnIndex == -1) {
            throw FineDPException.asException(ETLErrorCode.COLUMN_NOT_FOUND);
        }
        // Without pass-through no source column is carried into the output metadata.
        if (!this.passUnselectedFields) {
            sourceMetaColumns = new ArrayList<>();
        }
        // Output columns are added as varchar(255) in the insertion order of the path map.
        for (String s : processEntity.getxPathInfos().keySet()) {
            sourceMetaColumns.add(DPMetaColumn.of(s, Types.VARCHAR, "varchar", "", 255, 0));
        }
    }

    public List<Record> doProcess(Record r) {
        List<Record> records = new ArrayList<>();
        Column column = r.getColumn(this.parseColumnIndex);
        try {
            // The result is read as one string list per output column, each indexed by the same
            // row number, so the size of the first list is the row count.
            List<List<String>> callResult = (List<List<String>>) this.function.call(column.asString());
            if (!callResult.isEmpty()) {
                int rowCount = callResult.get(0).size();
                for (int i = 0; i < rowCount; i++) {
                    Record cloneRecord = this.passUnselectedFields ? r.cloneRecord() : new DefaultRecord();
                    for (List<String> strings : callResult) {
                        cloneRecord.addColumn(new StringColumn(strings.get(i)));
                    }
                    records.add(cloneRecord);
                }
            } else {
                // An empty result still emits one record, padded with an empty StringColumn per
                // path so the width equals the metadata.
                Record cloneRecord = this.passUnselectedFields ? r.cloneRecord() : new DefaultRecord();
                for (int i = 0; i < processEntity.getxPathInfos().keySet().size(); i++) {
                    cloneRecord.addColumn(new StringColumn());
                }
                records.add(cloneRecord);
            }
        } catch (Exception e) {
            // Parse failures, and a result that is not a list of lists, are rethrown as
            // MEMORY_COMPUTE_PROCESS_ERROR with the cause.
            throw FineDPException.asException(ETLErrorCode.MEMORY_COMPUTE_PROCESS_ERROR, e);
        }
        return records;
    }
}
