/*
 * Builds the jOOQ operands for a comparison: the source as a named column typed by the condition's
 * value type, and the target as a bind value.
 */
package com.fr.dp.condition.function;

import com.fr.dp.condition.type.ConditionValueType;

import java.sql.Date;

import org.jooq.Field;
import org.jooq.impl.DSL;

public class ConditionFunctionUtils {


    public static Field getConditionField(ConditionValueType conditionValueType, Object value) {
        // The source value's text becomes the column name, so the value must be non-null.
        return DSL.field(DSL.name(value.toString()), getTypeClass(conditionValueType));
    }

    public static Field getConditionValueField(ConditionValueType conditionValueType, Object value) {
        // The value type is not used. jOOQ infers the bind type from the Java object.
        return DSL.val(value);
    }


    /**
     * Any value type not listed falls back to String, so such columns are compared as text in SQL.
     */
    private static Class<?> getTypeClass(ConditionValueType conditionValueType) {
        Class<?> clazz;
        switch (conditionValueType) {
            case INT:
                clazz = Integer.class;
                break;
            case DOUBLE:
            case NUMBER:
                clazz = Double.class;
                break;
            case BOOLEAN:
                clazz = Boolean.class;
                break;
            case DATE:
                clazz = Date.class;
                break;
            default:
                clazz = String.class;
        }
        return clazz;
    }
}
