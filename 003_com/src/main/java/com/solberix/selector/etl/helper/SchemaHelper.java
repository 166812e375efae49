/*
 * Turns a criterion's entity into an ETL schema with one dimension per field, keeping the entity's
 * field order. Each dimension takes the field name for both of its name arguments, and carries the
 * field's type.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.impl.criterion.entity.AbstractDirectAnalysisEntity;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.flow.schema.SimpleETLSchema;

import java.util.List;
import java.util.stream.Collectors;

public class SchemaHelper {


    public static Schema buildSchemaFromCriteria(BaseCriteria criteria){
        Entity entity = criteria.getEntity();
        List<Field> fields;
        // Direct-analysis entities use their SQL field list here instead of the general getFields
        // list.
        if (entity instanceof AbstractDirectAnalysisEntity) {
            fields = ((AbstractDirectAnalysisEntity) entity).getSqlFields();
        } else {
            fields = entity.getFields();
        }
        List<Dimension> dimensions = fields.stream()
                .map(
                        field -> BaseDimensions.field(field.getName(), field.getType(), field.getName())
                ).collect(Collectors.toList());
        return SimpleETLSchema.create(dimensions);
    }
}
