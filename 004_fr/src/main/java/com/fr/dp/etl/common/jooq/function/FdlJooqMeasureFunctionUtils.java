/*
 * Turns a measure's base into a typed jOOQ column reference, or into a typed NULL literal when the
 * measure has no field name.
 */
package com.fr.dp.etl.common.jooq.function;

import com.fr.dp.etl.common.jooq.utils.JooqTranslateUtils;
import com.fr.dp.query.group.BaseFdlMeasure;

import org.jooq.Field;
import org.jooq.impl.DSL;

public class FdlJooqMeasureFunctionUtils {

    public static Field convert(BaseFdlMeasure fdlMeasure) {
        Class<?> clazz = JooqTranslateUtils.getFieldTypeClass(fdlMeasure.getFieldType());
        // With no field name, the measure still yields a selectable value of the mapped type
        // instead of failing.
        if (fdlMeasure.getFieldName() == null) {
            return DSL.val(null, clazz);
        }
        String fieldName = fdlMeasure.getFieldName();
        // DSL.name treats the whole string as one identifier rather than parsing it as SQL.
        return DSL.field(DSL.name(fieldName), clazz);
    }
}
