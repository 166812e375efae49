/*
 * Static helpers for the engine's drop-row column, which is identified by the single name
 * Constants.DEFAULT_DROP_ROW_COLUMN_NAME and the DROP_ROW column category. They test whether a
 * table or a column name is that column, and remove it from column-name lists.
 */
package com.solberix.adapt.polars.impl.session;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.TableInfo;
import com.solberix.adapt.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class PolarsDropRowUtils {

    public static String dropRowName() {
        return Constants.DEFAULT_DROP_ROW_COLUMN_NAME;
    }

    public static PolarsTableInfo.ColumnCategoryType dropRowType() {
        return PolarsTableInfo.ColumnCategoryType.DROP_ROW;
    }

    public static boolean hasDropRow(TableInfo tableInfo) {
        // Collects column names into a set and then checks for the drop-row name.
        Set<String> columns = Arrays.stream(tableInfo.columns).map(ColumnInfo::getName).collect(Collectors.toSet());
        return columns.contains(dropRowName());
    }

    public static boolean isDropRow(String column) {
        return Objects.equals(dropRowName(), column);
    }

    /**
     * Returns a new list in the original order with every occurrence of the drop-row name removed;
     * the input list is not changed.
     */
    public static List<String> removeDropRow(List<String> originColumns) {
        List<String> columns = new ArrayList<>(originColumns.size());
        for (String originColumn : originColumns) {
            if (!Objects.equals(dropRowName(), originColumn)) {
                columns.add(originColumn);
            }
        }
        return columns;
    }
}
