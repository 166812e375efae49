/*
 * Infers SQL column metadata from rows of plain Java values. resolveColumns builds one
 * DialectMetaColumn per column from the first row. It then scans the remaining rows and replaces
 * an entry whenever a later value maps to a type with a higher TypePriority rank.
 * getColumnMetaData chooses the type from the value's Java class, and null or unknown classes fall
 * back to VARCHAR(255). The result is collected in the columnMetaData field and returned directly.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.math.BigInteger;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AbstractColumnTypeResolver implements ColumnTypeResolver{
    private final List<List<Object>> solvedRows;
    private final List<String> columnNames;
    private final List<DialectMetaColumn> columnMetaData;
    public AbstractColumnTypeResolver(List<List<Object>> solvedRows, List<String> columnNames) {
        this.solvedRows = solvedRows;
        this.columnNames = columnNames;
        this.columnMetaData = new ArrayList<>();
    }

    @Override
    public List<DialectMetaColumn> resolveColumns() {
        // Each column starts with the first row's type, and later rows can only raise it. For the
        // values 1, 2L and "a" in one column, the type goes INTEGER, then BIGINT, then VARCHAR;
        // for 1.5 followed by 3, it stays DOUBLE because INTEGER ranks lower. No row may have more
        // values than columnNames has names, and later rows may not be wider than the first, or
        // get throws IndexOutOfBoundsException. No rows gives an empty list.
        for (int j = 0; j < solvedRows.size(); j++) {
            List<Object> solvedRow = solvedRows.get(j);
            if (j == 0) {
                for (int i = 0; i < solvedRow.size(); i++) {
                    columnMetaData.add(getColumnMetaData(solvedRow.get(i),columnNames.get(i)));
                }
            } else {
                for (int i = 0; i < solvedRow.size(); i++) {
                    DialectMetaColumn oldColumn = columnMetaData.get(i);
                    DialectMetaColumn newColumn = getColumnMetaData(solvedRow.get(i),columnNames.get(i));
                    if(needAdjust(oldColumn, newColumn)){
                        columnMetaData.set(i, newColumn);
                    }
                }
            }
        }
        return columnMetaData;
    }

    /**
     * Integer and Short map to INTEGER, Long and BigInteger to BIGINT, and every other Number,
     * such as Double, Float, BigDecimal or Byte, to DOUBLE; java.util.Date and its subclasses,
     * such as java.sql.Timestamp, map to DATE.
     */
    public DialectMetaColumn getColumnMetaData(Object o, String columnName){
        if (o instanceof Number) {
            if (o instanceof Integer || o instanceof Short) {
                return DialectMetaColumn.of(columnName, Types.INTEGER,"INTEGER","", 255, 0, "int");
            }else if (o instanceof Long || o instanceof BigInteger) {
                return DialectMetaColumn.of(columnName, Types.BIGINT,"BIGINT","", 255, 0, "bigint");
            }else {
                return DialectMetaColumn.of(columnName, Types.DOUBLE,"DOUBLE","", 255, 0, "double");
            }
        } else if (o instanceof Boolean) {
            return DialectMetaColumn.of(columnName, Types.BOOLEAN,"BOOLEAN","", 255, 0, "boolean");
        }else if (o instanceof Date) {
            return DialectMetaColumn.of(columnName, Types.DATE,"DATE","", 255, 0, "date");
        }else if (o instanceof byte[]) {
            return DialectMetaColumn.of(columnName, Types.BINARY,"BINARY","", 255, 0, "binary");
        }else if (o instanceof String) {
            return DialectMetaColumn.of(columnName, Types.VARCHAR,"VARCHAR","", 255, 0, "varchar(255)");
        } else {
            return getDefaultMetaColumn(columnName);
        }
    }

    /**
     * Used for null and unrecognized classes; it is protected so a subclass can choose another
     * fallback.
     */
    protected DialectMetaColumn getDefaultMetaColumn(String columnName){
        return DialectMetaColumn.of(columnName, Types.VARCHAR,"VARCHAR","", 255, 0, "varchar(255)");
    }

    /**
     * True only when the new type ranks strictly higher, so an equal type keeps the old entry; a
     * type code missing from TypePriority throws UnsupportedOperationException.
     */
    boolean needAdjust(DialectMetaColumn oldColumn, DialectMetaColumn newColumn){
        return TypePriority.getPriority(newColumn.getColumnType()).getPriority() > TypePriority.getPriority(oldColumn.getColumnType()).getPriority();
    }
    /**
     * The rank is the declaration order through ordinal, so reordering the constants changes which
     * type wins; VARCHAR outranks every type getColumnMetaData produces.
     */
    enum TypePriority {
        INTEGER(Types.INTEGER), //int
        BIGINT(Types.BIGINT), // long/bigint
        DOUBLE(Types.DOUBLE), // double
        DECIMAL(Types.DECIMAL), //decimal
        BOOLEAN(Types.BOOLEAN), // bool
        TIMESTAMP(Types.TIMESTAMP),// timestamp
        DATE(Types.DATE), //date
        BINARY(Types.BINARY), // bytes
        VARCHAR(Types.VARCHAR), //other type
        OTHER(Types.OTHER); // other type

        private final int priority;
        private final int type;
        TypePriority(int type){
            this.type = type;
            this.priority = this.ordinal();
        }

        int getPriority(){
            return priority;
        }

        /**
         * Linear search over the constants; an unknown JDBC type code throws
         * UnsupportedOperationException.
         */
        static TypePriority getPriority(int type){
            return Arrays.stream(TypePriority.values()).filter(p->p.type == type).findFirst().orElseThrow(UnsupportedOperationException::new);
        }
    }
}
