package com.solberix.utils;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.field.Field;
import com.solberix.constant.Type;

import java.util.List;

/**
 * Helpers on entity fields.
 */
public final class EntityUtils {

    private static final String SEPARATOR = ".";

    private EntityUtils() {
    }

    /**
     * The name of a field qualified by the entity alias, e.g. "t.sales".
     */
    public static String createFieldIndexName(String alias, String fieldName) {
        return alias + SEPARATOR + fieldName;
    }

    /**
     * The types of the table's fields, in field order.
     */
    public static Type[] getTypes(Table table) {
        List<Field> fields = table.getFields();
        Type[] types = new Type[fields == null ? 0 : fields.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = fields.get(i).getType();
        }
        return types;
    }
}
