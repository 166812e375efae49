/*
 * Converts a batch of records into rows of an ODPS tunnel upload session and writes them through
 * one buffered writer. Each schema column whose name is among the target columns takes the next
 * source column of the record, converted according to that schema column's type. Complex types are
 * parsed from JSON text using the table's original type info. A record that fails any conversion
 * goes to the dirty-record collector and is left out, and only converted records raise the shared
 * count and byte counters. Every record is converted before the writer is opened, and a failure
 * while writing aborts the whole batch with an unchecked exception.
 */
package com.fr.dp.datasource.loader.impl;

import com.aliyun.odps.Column;
import com.aliyun.odps.TableSchema;
import com.aliyun.odps.data.ArrayRecord;
import com.aliyun.odps.data.Binary;
import com.aliyun.odps.data.Char;
import com.aliyun.odps.data.RecordWriter;
import com.aliyun.odps.data.Varchar;
import com.aliyun.odps.tunnel.TableTunnel;
import com.aliyun.odps.tunnel.TunnelException;
import com.aliyun.odps.type.ArrayTypeInfo;
import com.aliyun.odps.type.MapTypeInfo;
import com.aliyun.odps.type.StructTypeInfo;
import com.aliyun.odps.type.TypeInfo;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.loader.Parser;
import com.fr.dp.datasource.loader.RecordsWriter;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.third.alibaba.fastjson.JSON;
import com.fr.third.alibaba.fastjson.JSONArray;
import com.fr.third.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public class TunnelRecordsWriter implements RecordsWriter {

    /**
     * Captured once from the JVM default when the writer is constructed; later changes to the
     * default do not reach it.
     */
    private TimeZone timeZone = java.util.TimeZone.getDefault();

    /**
     * One calendar in that time zone is reused for every DATE value this instance writes.
     */
    private java.util.Calendar calendarForDate = new Calendar.Builder().setTimeZone(timeZone).build();

    public TunnelRecordsWriter() {
    }

    @Override
    public void write(List<Record> records, TableTunnel.UploadSession uploadSession, TableSchema schema,
                      List<TypeInfo> tableOriginalColumnTypeList, TaskPluginCollector collector, AtomicLong count,
                      AtomicLong byteSize, List<DPMetaColumn> targetWriterMetaColumns) {
        List<com.aliyun.odps.data.Record> odpsRecords = new ArrayList<>();
        // Only names matter here: the set drops the order of targetWriterMetaColumns, and a
        // duplicate name counts once.
        Set<String> targetColumns = targetWriterMetaColumns.stream().map(column -> column.getName()).collect(Collectors.toSet());
        for (Record record : records) {
            // Each record gets a fresh row from the session; if conversion fails partway, the row
            // is dropped rather than written half-filled.
            ArrayRecord odpsRecord = (ArrayRecord)uploadSession.newRecord();
            try {
                // Source columns are consumed in schema order, and only for schema columns named
                // in targetColumns. For schema (id, name, age) with targets id and age, record
                // column 0 goes to id, record column 1 goes to age, and name stays unset, so a
                // record's columns must follow that order.
                int sourceColumnIndex = 0;
                for (int i = 0; i < schema.getColumns().size(); ++i) {
                    Column schemaColumn = schema.getColumn(i);
                    if (targetColumns.contains(schemaColumn.getName())) {
                        com.fr.dp.datasource.record.Column column = record.getColumnByIndex(sourceColumnIndex++);
                        // Type info is looked up by schema position i, not by the source index,
                        // and is used only for MAP, ARRAY and STRUCT.
                        TypeInfo typeInfo = tableOriginalColumnTypeList.get(i);
                        switch (schemaColumn.getType()) {
                            // BIGINT, DOUBLE, DATETIME and DECIMAL pass the converted value
                            // straight through without a null check of their own.
                            case BIGINT:
                                odpsRecord.setBigint(i, column.asLong());
                                break;
                            case DOUBLE:
                                odpsRecord.setDouble(i, column.asDouble());
                                break;
                            case BOOLEAN:
                                // Text from a BytesColumn counts as a boolean only when it is
                                // exactly t or f; anything else, such as true or 1, is stored as
                                // null.
                                if (column instanceof BytesColumn) {
                                    if ("t".equals(column.asString()) || "f".equals(column.asString())) {
                                        odpsRecord.setBoolean(i, "t".equals(column.asString()));
                                    } else {
                                        odpsRecord.setBoolean(i, null);
                                    }
                                } else {
                                    odpsRecord.setBoolean(i, column.asBoolean());
                                }
                                break;
                            case DATETIME:
                                odpsRecord.setDatetime(i, column.asDate());
                                break;
                            case STRING:
                                // A null string is written as an empty string rather than null,
                                // unlike CHAR and VARCHAR below, which keep null.
                                String newValue = column.asString();
                                if (null == newValue) {
                                    odpsRecord.setString(i, "");
                                } else {
                                    odpsRecord.setString(i, newValue);
                                }
                                break;
                            case DECIMAL:
                                odpsRecord.setDecimal(i, column.asBigDecimal());
                                break;
                            case TINYINT:
                                Long tinyintValueStr = column.asLong();
                                if (null == tinyintValueStr) {
                                    odpsRecord.setTinyint(i, null);
                                } else {
                                    // Byte.valueOf throws for values outside -128..127, for
                                    // example 200, which sends the record to the dirty collector.
                                    odpsRecord.setTinyint(i, Byte.valueOf(String.valueOf(tinyintValueStr)));
                                }
                                break;
                            case SMALLINT:
                                Long smallIntValue = column.asLong();
                                if (null == smallIntValue) {
                                    odpsRecord.setSmallint(i, null);
                                } else {
                                    // Short.valueOf throws for values outside -32768..32767, for
                                    // example 40000, which sends the record to the dirty collector.
                                    odpsRecord.setSmallint(i, Short.valueOf(String.valueOf(smallIntValue)));
                                }
                                break;
                            case INT:
                                Long intValue = column.asLong();
                                if (null == intValue) {
                                    odpsRecord.setInt(i, null);
                                } else {
                                    // Math.toIntExact throws for values outside the int range, for
                                    // example 2147483648, which sends the record to the dirty collector.
                                    odpsRecord.setInt(i, Math.toIntExact(intValue));
                                }
                                break;
                            case FLOAT:
                                Double floatValue = column.asDouble();
                                if (null == floatValue) {
                                    odpsRecord.setFloat(i, null);
                                } else {
                                    // Narrowing to float rounds the value, and a double beyond the
                                    // float range becomes infinity instead of failing.
                                    odpsRecord.setFloat(i, floatValue.floatValue());
                                }
                                break;
                            case CHAR:
                                String charValueStr = column.asString();
                                com.aliyun.odps.data.Char charData = null;
                                if (charValueStr != null) {
                                    charData = new com.aliyun.odps.data.Char(charValueStr);
                                }
                                odpsRecord.setChar(i, charData);
                                break;
                            case VARCHAR:
                                String varcharValueStr = column.asString();
                                com.aliyun.odps.data.Varchar varcharData = null;
                                if (varcharValueStr != null) {
                                    varcharData = new Varchar(column.asString());
                                }
                                odpsRecord.setVarchar(i, varcharData);
                                break;
                            case DATE:
                                Date date = column.asDate();
                                if (null == date) {
                                    odpsRecord.setDate(i, null, calendarForDate);
                                } else {
                                    // The value keeps its millisecond instant as a java.sql.Date
                                    // and is interpreted through calendarForDate and its time
                                    // zone.
                                    odpsRecord.setDate(i, new java.sql.Date(date.getTime()), calendarForDate);
                                }
                                break;
                            case TIMESTAMP:
                                Date timeStamp = column.asDate();
                                if (null == timeStamp) {
                                    odpsRecord.setTimestamp(i, null);
                                } else {
                                    // The timestamp keeps the same millisecond instant as the
                                    // source date.
                                    odpsRecord.setTimestamp(i, new java.sql.Timestamp(timeStamp.getTime()));
                                }
                                break;
                            case BINARY:
                                byte[] binary = column.asBytes();
                                if (null == binary) {
                                    odpsRecord.setBinary(i, null);
                                } else {
                                    odpsRecord.setBinary(i, new Binary(binary));
                                }
                                break;
                            case MAP:
                                // MAP, ARRAY and STRUCT values arrive as JSON text; the parsed
                                // JSON is converted by Parser against the column's original type
                                // info, and malformed JSON throws, which makes the record dirty.
                                JSONObject mapJson = JSON.parseObject(column.asString());
                                odpsRecord.setMap(i, Parser.parseMap(mapJson, (MapTypeInfo)typeInfo));
                                break;
                            case ARRAY:
                                JSONArray jsonArray = JSON.parseArray(column.asString());
                                odpsRecord.setArray(i, Parser.parseArray(jsonArray, (ArrayTypeInfo)typeInfo));
                                break;
                            case STRUCT:
                                JSONObject structJson = JSON.parseObject(column.asString());
                                odpsRecord.setStruct(i, Parser.parseStruct(structJson, (StructTypeInfo)typeInfo));
                                break;
                            default:
                                // An unsupported type is thrown inside the per-record try, so it
                                // marks only this record dirty instead of stopping the batch.
                                throw new RuntimeException("Unknown column type: " + schemaColumn.getType());
                        }
                    }
                }
                // Counters grow only for records that were fully converted, and before the upload,
                // so they already include rows whose later upload fails.
                odpsRecords.add(odpsRecord);
                count.incrementAndGet();
                byteSize.addAndGet(record.getByteSize());
            } catch (Exception e) {
                // The error type is always OTHER, whichever conversion failed, and the exception
                // is kept with the dirty record.
                collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, new DirtyDataErrorBean(DirtyDataErrorType.OTHER), e));
            }
        }
        // The writer is opened only after the whole batch is converted and is closed by
        // try-with-resources; any IO or tunnel error on open, write or close becomes an unchecked
        // exception that ends the batch.
        try (RecordWriter recordWriter = uploadSession.openBufferedWriter()) {
            for (com.aliyun.odps.data.Record record : odpsRecords) {
                recordWriter.write(record);
            }
        } catch (IOException | TunnelException e) {
            throw new RuntimeException(e);
        }
    }
}
