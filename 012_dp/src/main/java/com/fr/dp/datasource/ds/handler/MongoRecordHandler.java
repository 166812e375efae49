/*
 * Turns MongoDB driver values in a row into plain values. Nested documents, lists, code and
 * code-with-scope become JSON strings, a regular expression keeps only its pattern, and a BSON
 * timestamp becomes a Date. Documents write their dates as formatted text.
 */
package com.fr.dp.datasource.ds.handler;

import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.TimeUtil;

import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.Document;
import org.bson.json.JsonWriterSettings;
import org.bson.json.StrictJsonWriter;
import org.bson.types.Code;
import org.bson.types.CodeWithScope;

/**
 * MongoDB数据源recordHandler
 */
public class MongoRecordHandler extends CommonNRdbmsRecordHandler {

    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    protected Object getRowData(List<Object> row, int i) {
        // Missing trailing cells read as null.
        if(i >= row.size()){
            return null;
        }
        Object data = row.get( i);
        if (data instanceof Document) {
            data = document2String((Document) data);
        } else if (data instanceof List) {
            data = JsonUtil.toJsonString(data);
        } else if (data instanceof BsonRegularExpression) {
            // 正则表达式只返回pattern
            data = ((BsonRegularExpression) data).getPattern();
        } else if (data instanceof CodeWithScope) {
            data = JsonUtil.toJsonString(data);
        } else if (data instanceof Code) {
            data = JsonUtil.toJsonString(data);
        } else if (data instanceof BsonTimestamp) {
            // getTime() is in seconds, so it is multiplied by 1000 to give the milliseconds Date
            // expects; for example, 2 becomes 2000 ms.
            data = new Date(((BsonTimestamp) data).getTime() * 1000L);
        }
        // Anything the inherited isEmpty check reports as empty is returned as null.
        return isEmpty(data) ? null : data;
    }

    /**
     * 将 Document 转换为 Json 字符串, 只处理Date,其他类型使用原生toJson方法
     *
     * @param document MongoDb Document
     * @return json 字符串
     */
    private String document2String(Document document) {
        return document.toJson(JsonWriterSettings.builder().dateTimeConverter(
                (Long value, StrictJsonWriter writer) -> {
                    try {
                        // If formatting fails, the raw epoch milliseconds are written as a string,
                        // so the rest of the document still serializes.
                        writer.writeString(TimeUtil.format(value.longValue(), DATE_TIME_FORMATTER));
                    } catch (Exception ignore) {
                        writer.writeString(String.valueOf(value));
                    }
                }).build());
    }
}
