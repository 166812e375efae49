/*
 * Rebuilds the selection from the operator's setting fields, keeping only the used ones, in the
 * operator's order, each renamed.
 */
package com.solberix.selector.etl.handler;

import com.solberix.impl.operator.ETLFieldSettingOperator;
import com.solberix.impl.operator.fieldsetting.SettingField;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.impl.dimension.FieldDimension;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class FieldSettingNodeHandler implements NodeHandler<ETLFieldSettingOperator> {
    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLFieldSettingOperator operator) {
        Function<Schema, List<Dimension>> howToGetDimensions =
                schema -> (Arrays.stream(operator.getSettingFields()).filter(SettingField::isUsed)
                .map(field -> {
                     Dimension dimension = schema.getColumnByName(field.getFieldName());
                    // The new dimension refers to the source column by its current alias and type
                    // and exposes it under the field's configured alias; unused fields vanish from
                    // the output.
                    return (Dimension) new FieldDimension(dimension.getAlias(), dimension.getType(), field.getAlias());
                }).collect(Collectors.toList()));
        return queryFrame.thenSelect(howToGetDimensions);
    }
}
