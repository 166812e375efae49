/*
 * Carries a preview result: the rows read as records and the column metadata that describes them.
 * JSON conversion goes through the serializer and deserializer classes named in the annotations
 * rather than through bean properties, and Java serialization is also supported.
 */
package com.fr.dp.devwork.preview;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.devwork.preview.deserialize.PreviewDataDeserializer;
import com.fr.dp.devwork.preview.serialize.PreviewDataSerializer;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

/**
 * 预览数据返回对象
 */
@JsonSerialize(using = PreviewDataSerializer.class)
@JsonDeserialize(using = PreviewDataDeserializer.class)
public class PreviewData implements Serializable {
    private static final long serialVersionUID = -766590934157553896L;
    /**
     * 预览数据
     */
    private List<Record> records;

    /**
     * 预览字段信息
     */
    private List<DialectMetaColumn> columns;

    /**
     * Leaves both lists null; the deserializer fills only the keys that are present in the JSON.
     */
    public PreviewData() {

    }

    /**
     * Stores the given lists as they are, without copying them.
     */
    public PreviewData(List<Record> records, List<DialectMetaColumn> columns) {
        this.records = records;
        this.columns = columns;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public List<DialectMetaColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<DialectMetaColumn> columns) {
        this.columns = columns;
    }
}
