/*
 * Maps a column object to a short type label by looking up its runtime class name in a table built
 * once at class load. The table holds six entries: BoolColumn, StringColumn, DoubleColumn,
 * LongColumn, BytesColumn and DateColumn, each keyed by its fully qualified name.
 */
package com.fr.dp.datasource.record.type;

import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.StringColumn;

import java.util.HashMap;
import java.util.Map;

public class InternalTypes {

    private static final String BOOL_COLUMN_NAME = BoolColumn.class.getName();
    public static final String BOOL_TYPE_NAME = "Bool";

    private static final String STRING_COLUMN_NAME = StringColumn.class.getName();
    public static final String STRING_TYPE_NAME = "String";

    private static final String DOUBLE_COLUMN_NAME = DoubleColumn.class.getName();
    public static final String DOUBLE_TYPE_NAME = "Double";

    private static final String LONG_COLUMN_NAME = LongColumn.class.getName();
    public static final String LONG_TYPE_NAME = "Long";

    private static final String BYTES_COLUMN_NAME = BytesColumn.class.getName();
    public static final String BYTES_TYPE_NAME = "Bytes";

    private static final String DATE_COLUMN_NAME = DateColumn.class.getName();
    public static final String DATE_TYPE_NAME = "Date";

    /**
     * Filled only by the static block below; the shown code never changes it afterwards.
     */
    private static final Map<String, String> INTERNAL_TYPE_MAPPING = new HashMap<String, String>();

    static {
        INTERNAL_TYPE_MAPPING.put(BOOL_COLUMN_NAME, BOOL_TYPE_NAME);
        INTERNAL_TYPE_MAPPING.put(STRING_COLUMN_NAME, STRING_TYPE_NAME);
        INTERNAL_TYPE_MAPPING.put(DOUBLE_COLUMN_NAME, DOUBLE_TYPE_NAME);
        INTERNAL_TYPE_MAPPING.put(LONG_COLUMN_NAME, LONG_TYPE_NAME);
        INTERNAL_TYPE_MAPPING.put(BYTES_COLUMN_NAME, BYTES_TYPE_NAME);
        INTERNAL_TYPE_MAPPING.put(DATE_COLUMN_NAME, DATE_TYPE_NAME);
    }

    /**
     * The lookup uses the exact runtime class, so a subclass of a listed column, or any other
     * class, gives null, and a null column throws NullPointerException.
     */
    public static String getInternalTypeByColumn(Column column) {
        return INTERNAL_TYPE_MAPPING.get(column.getClass().getName());
    }
}
