package com.solberix.adapt.parser.impl.utils;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

/**
 * Wraps an expression in the cast that gives it a target field type.
 */
public class FieldTypeCastHelper {

    private FieldTypeCastHelper() {
    }

    /**
     * Casts with the source type unknown, so the cast is always added.
     */
    public static RowExpression cast(RowExpression expression, DataType targetType, RelationBuilder builder) {
        return cast(null, expression, targetType, builder);
    }

    /**
     * Nullability is ignored when comparing types: an expression whose source type already is
     * the target type is returned unchanged. A null source type means unknown. A target without
     * a cast function (arrays, for example) leaves the expression unchanged.
     */
    public static RowExpression cast(DataType sourceType, RowExpression expression, DataType targetType, RelationBuilder builder) {
        if (targetType == null) {
            return expression;
        }
        DataType target = DataTypes.unwrapNullable(targetType);
        if (sourceType != null && DataTypes.unwrapNullable(sourceType).equals(target)) {
            return expression;
        }
        if (target.isBool()) {
            return builder.cast2Bool(expression);
        }
        if (target.isInt()) {
            return builder.cast2Int(expression);
        }
        if (target.isLong()) {
            return builder.cast2Long(expression);
        }
        if (target.isFloat() || target.isDouble()) {
            return builder.cast2Double(expression);
        }
        if (target.isString()) {
            return builder.cast2String(expression);
        }
        if (target.isDate()) {
            return builder.cast2Date(expression);
        }
        if (target.isTime()) {
            return builder.cast2Time(expression);
        }
        if (target.isTimeStamp()) {
            return builder.cast2Timestamp(expression);
        }
        return expression;
    }
}
