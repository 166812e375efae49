/*
 * Drops, retypes and renames columns of each record according to a ColumnSelectEntity. init runs
 * once from the constructor: it walks the source column definitions, records the positions to drop
 * and to convert, and replaces the inherited column list with the surviving, updated definitions.
 * doProcess then rebuilds each record by position, so it expects records laid out like the
 * original source columns. castColumnType and castColumn share the same type strings, one
 * producing the new definition and the other converting the value.
 */
package com.fr.dp.etl.operator.columnselect;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.meta.DPMetaColumn;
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
import com.fr.dp.etl.common.TypeChangeEntity;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.operator.FDLOperatorProcessor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.ListUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 字段选择
 *
 */
public class FDLColumnSelectProcessor extends FDLOperatorProcessor<ColumnSelectEntity> {

    /**
     * Keys are positions in the original source columns, not in the output.
     */
    private final Map<Integer, TypeChangeEntity> typeChangeIndex = new HashMap<>();
    private final List<Integer> deleteColumnIndex = new ArrayList<>();

    public FDLColumnSelectProcessor(List<DPMetaColumn> sourceMetaColumns, ColumnSelectEntity processEntity) {
        super(sourceMetaColumns, processEntity);

        init();
    }

    private void init() {

        Map<String, String> nameChange = processEntity.getNameChange();
        Map<String, TypeChangeEntity> typeChange = processEntity.getTypeChange();
        List<String> deleteColumns = processEntity.getDeleteColumns();

        List<DPMetaColumn> newColumns = new ArrayList<>();
        for (int i = 0; i < sourceMetaColumns.size(); i++) {
            DPMetaColumn metaColumn = sourceMetaColumns.get(i);
            // Checks the original name, so a column that is both deleted and renamed is still
            // dropped.
            if (deleteColumns.contains(metaColumn.getName())) {
                deleteColumnIndex.add(i);
            } else {
                //保留列更新
                if (typeChange.containsKey(metaColumn.getName())) {
                    TypeChangeEntity entity = typeChange.get(metaColumn.getName());
                    typeChangeIndex.put(i, entity);
                    // The new definition keeps the original name, so the rename lookup below still
                    // finds it.
                    metaColumn = castColumnType(metaColumn, entity);
                }

                if (nameChange.containsKey(metaColumn.getName())) {
                    // Without a type change this renames the source definition object itself
                    // rather than a copy.
                    metaColumn.setName(nameChange.get(metaColumn.getName()));
                }

                newColumns.add(metaColumn);
            }
        }

        // Example: source a, b, c with b deleted and c renamed to a gives a, a and fails the
        // duplicate check; deleting every column fails the empty check.
        if (CollectionUtils.isEmpty(newColumns)) {
            throw FineDPException.asException(ETLErrorCode.SPARK_COLUMN_EMPTY);
        } else if (ListUtil.checkIfValueDuplicate(newColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()), true)) {
            throw FineDPException.asException(ETLErrorCode.SPARK_COLUMN_REPEAT);
        }
        this.sourceMetaColumns = newColumns;
    }

    public Record doProcess(Record r) {
        try {
            Record newRecord = new DefaultRecord();
            List<Column> originColumns = r.getColumns();
            for (int i = 0; i < originColumns.size(); i++) {
                // Example: with b deleted and c cast to int in columns a, b, c, deleteColumnIndex
                // is [1] and typeChangeIndex holds 2, so the output keeps column 0 as is and
                // column 2 as a LongColumn.
                if (!deleteColumnIndex.contains(i)) {
                    if (typeChangeIndex.containsKey(i)) {
                        newRecord.addColumn(castColumn(originColumns.get(i), typeChangeIndex.get(i)));
                    } else {
                        newRecord.addColumn(originColumns.get(i));
                    }
                }
            }
            return newRecord;
        } catch (Exception e) {
            DPLogger.getLogger().error("column select error", e);
            throw FineDPException.asException(ETLErrorCode.MEMORY_COMPUTE_PROCESS_ERROR, e);
        }
    }

    /**
     * Matches the type string exactly and case-sensitively; the codes match java.sql.Types (91
     * DATE, 93 TIMESTAMP, 8 DOUBLE, 6 FLOAT, -5 BIGINT, 4 INTEGER, 16 BOOLEAN, -2 BINARY, 12
     * VARCHAR), and any other string becomes varchar.
     */
    private DPMetaColumn castColumnType(DPMetaColumn metaColumn, TypeChangeEntity entity) {
        switch (entity.getType()) {
            case "date":
                return DialectMetaColumn.of(metaColumn.getName(), 91, "date", "", 255, 0, "date");
            case "timestamp":
                return DialectMetaColumn.of(metaColumn.getName(), 93, "timestamp", "", 255, 0, "timestamp");
            case "double":
                return DialectMetaColumn.of(metaColumn.getName(), 8, "double", "", 255, 0, "double");
            case "float":
                return DialectMetaColumn.of(metaColumn.getName(), 6, "float", "", 255, 0, "float");
            case "long":
                return DialectMetaColumn.of(metaColumn.getName(), -5, "long", "", 255, 0, "long");
            case "integer":
            case "int":
                return DialectMetaColumn.of(metaColumn.getName(), 4, "int", "", 255, 0, "int");
            case "boolean":
                return DialectMetaColumn.of(metaColumn.getName(), 16, "boolean", "", 255, 0, "boolean");
            case "binary":
                return DialectMetaColumn.of(metaColumn.getName(), -2, "binary", "", 255, 0, "binary");
            default:
                return DialectMetaColumn.of(metaColumn.getName(), 12, "varchar", "", 255, 0, "varchar");
        }
    }

    private Column castColumn(Column column, TypeChangeEntity entity) {
        switch (entity.getType()) {
            case "date":
                DateColumn dateColumn;
                // Only string values are parsed with the configured format, defaulting to
                // yyyy-MM-dd; other types go through asDate directly.
                if (column.getType() == Column.Type.STRING) {
                    String dateFormat = entity.getFormat() == null ? "yyyy-MM-dd" : entity.getFormat();
                    dateColumn = new DateColumn(column.asDate(dateFormat));
                } else {
                    dateColumn = new DateColumn(column.asDate());
                }
                // Marks the value as a date only; the timestamp branch below does not call
                // setSubType.
                dateColumn.setSubType(DateColumn.DateType.DATE);
                return dateColumn;
            case "timestamp":
                if (column.getType() == Column.Type.STRING) {
                    String dateTimeFormat = entity.getFormat() == null ? "yyyy-MM-dd HH:mm:ss" : entity.getFormat();
                    return new DateColumn(column.asDate(dateTimeFormat));
                } else {
                    return new DateColumn(column.asDate());
                }
            case "double":
            case "float":
                return new DoubleColumn(column.asDouble());
            case "long":
            case "integer":
            case "int":
                return new LongColumn(column.asLong());
            case "boolean":
                return new BoolColumn(column.asBoolean());
            case "binary":
                return new BytesColumn(column.asBytes());
            default:
                // Reached for varchar and any unmatched type. Because the switch is
                // case-sensitive, a type such as TIMESTAMP lands here, and with no format set
                // equalsIgnoreCase picks yyyy-MM-dd HH:mm:ss; other dates use yyyy-MM-dd.
                if (column.getType() == Column.Type.DATE) {
                    String format = entity.getFormat();
                    if (format == null) {
                        format = entity.getType().equalsIgnoreCase("timestamp") ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
                    }
                    return new StringColumn(new SimpleDateFormat(format).format(column.asDate()));
                } else {
                    return new StringColumn(column.asString());
                }
        }
    }


}
