/*
 * Builds a filter condition from a formula: it works out the formula's result type from the
 * argument types, wraps the formula in a calculated projection of that type, and compares the
 * projection according to that type.
 */
package com.solberix.direct.utils;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.direct.formula.check.verifier.type.CheckFieldTypeVisitorV2;
import com.solberix.expression.api.field.CheckFields;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;

import java.util.Map;
import java.util.stream.Collectors;

public class FormulaConditionCreator {

    /**
     * Numeric results pass when they are not 0, Bool results when they equal true. Every other
     * type is handed to isFalse.
     */
    private static Condition createConditionByFormulaType(DisaggregateFormulaProjection projection) {
        switch (projection.getType()) {
            case Double:
            case Long:
            case Int:
            case Float:
                return BaseRestrictions.ne(projection, 0d);
            case Bool:
                return BaseRestrictions.eq(projection, true);
            default:
                return BaseRestrictions.isFalse(projection);
        }
    }

    public static Condition create(String formula, Map<String, DisaggregateProjection> arguments, String alias) {
        // The argument map's own keys become the parameter names, each with the type of its
        // projection.
        Map<String, Type> paraTypes = arguments.entrySet().stream().collect(
                Collectors.toMap(Map.Entry::getKey,
                        entry -> entry.getValue().getType(),
                        (key, value) -> value)
        );
        // The type checker runs over the parsed formula, and the type it reports becomes the type
        // of the calculated projection.
        Type type = CheckFields.formula(formula, paraTypes).accept(new CheckFieldTypeVisitorV2()).getType();
        return createConditionByFormulaType(BaseProjections.calculate(formula, arguments, alias, type));
    }
}
