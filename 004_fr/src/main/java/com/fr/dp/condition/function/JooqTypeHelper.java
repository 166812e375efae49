package com.fr.dp.condition.function;

import org.jooq.Field;

/**
 * Type adjustments of jOOQ fields used by condition building.
 */
public final class JooqTypeHelper {

    private JooqTypeHelper() {
    }

    /**
     * The field as a text field, for text comparisons such as starts with, contains or in.
     * A text field is used as it is; any other field is cast to text in the SQL. The result is
     * raw so that untyped values (such as Param.getValue()) can be compared with it.
     */
    @SuppressWarnings("rawtypes")
    public static Field toString(Field<?> field) {
        if (String.class.equals(field.getType())) {
            return field;
        }
        return field.cast(String.class);
    }
}
