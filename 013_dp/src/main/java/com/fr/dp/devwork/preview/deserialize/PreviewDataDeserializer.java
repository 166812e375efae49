/*
 * Rebuilds a PreviewData from a JSON tree, turning each record's column entries into concrete
 * Column objects chosen by their type tag. Records are read from "records", where each record
 * holds a "columns" array whose entries carry "type", "rawData" and, for dates, "subType".
 * Metadata comes from the top-level "columns" array. Either key may be absent, and that list then
 * stays null.
 */
package com.fr.dp.devwork.preview.deserialize;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.JacksonException;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonDeserializer;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.node.NullNode;

import java.io.IOException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreviewDataDeserializer extends JsonDeserializer<PreviewData> {
    @Override
    public PreviewData deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException, JacksonException {
        // Reading the whole object as a tree lets the two keys be handled in any order.
        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        PreviewData previewData = new PreviewData();
        // 反序列化records
        if (node.has("records")) {
            List<Record> records = new ArrayList<>();
            for (JsonNode recordNode : node.get("records")) {
                DefaultRecord record = new DefaultRecord();
                for (JsonNode colNode : recordNode.get("columns")) {
                    Column column;
                    // Enum.valueOf throws IllegalArgumentException for an unknown name, so a tag
                    // outside Column.Type fails the whole read.
                    Column.Type type = Column.Type.valueOf(colNode.get("type").asText());
                    // Each branch tests for NullNode and builds an empty column rather than
                    // converting the value.
                    JsonNode rawData = colNode.get("rawData");
                    switch (type) {
                        case DATE:
                            DateColumn.DateType subType = DateColumn.DateType.valueOf(colNode.get("subType").asText());
                            // This is read before the null check; for a NullNode, asLong returns
                            // 0, which is then discarded. The Date, Time and Timestamp
                            // constructors treat the number as epoch milliseconds.
                            long longValue = rawData.asLong();
                            switch (subType) {
                                case DATE:
                                    column = new DateColumn(rawData instanceof NullNode ? null : new Date(longValue));
                                    break;
                                case TIME:
                                    column = new DateColumn(rawData instanceof NullNode ? null : new Time(longValue));
                                    break;
                                // Any subtype other than DATE and TIME is rebuilt as a Timestamp.
                                default:
                                    column = new DateColumn(rawData instanceof NullNode ? null : new Timestamp(longValue));
                                    break;
                            }
                            break;
                        // INT and LONG share LongColumn, so a column tagged INT comes back as a
                        // LongColumn holding a long.
                        case INT:
                        case LONG:
                            column = new LongColumn(rawData instanceof NullNode ? null : rawData.asLong());
                            break;
                        case DOUBLE:
                            column = new DoubleColumn(rawData instanceof NullNode ? null : rawData.asDouble());
                            break;
                        case BYTES:
                            if (rawData instanceof NullNode) {
                                column = new BytesColumn();
                            } else {
                                // binaryValue on a Jackson text node decodes Base64, so byte data
                                // must arrive as a Base64 string.
                                column = new BytesColumn(rawData.binaryValue());
                            }
                            break;
                        case BOOL:
                            column = new BoolColumn(rawData instanceof NullNode ? null : rawData.asBoolean());
                            break;
                        // Any other type, string included, is rebuilt from the value's text form.
                        default:
                            column = new StringColumn(rawData instanceof NullNode ? null : rawData.asText());
                            break;
                    }
                    record.addColumn(column);
                }
                records.add(record);
            }
            previewData.setRecords(records);
        }
        // 反序列化columns
        if (node.has("columns")) {
            List<DialectMetaColumn> columns = new ArrayList<>();
            for (JsonNode columnNode : node.get("columns")) {
                // Each metadata entry is turned back into text and parsed on its own, so
                // DialectMetaColumn's own JSON mapping decides which fields are restored.
                DialectMetaColumn column = JsonUtil.parseToObject(columnNode.toString(), DialectMetaColumn.class);
                columns.add(column);
            }
            previewData.setColumns(columns);
        }

        return previewData;
    }
}
