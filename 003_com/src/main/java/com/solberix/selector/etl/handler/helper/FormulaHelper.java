/*
 * Wraps a formula string in a conversion function when the type it evaluates to does not fit the
 * target column type. transType infers the formula's result type from the parameter type map and a
 * dialect, and addCastFunction then chooses the wrapper by target type.
 */
package com.solberix.selector.etl.handler.helper;

import com.solberix.constant.Type;
import com.solberix.expression.api.field.CheckFields;
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.Map;

public class FormulaHelper {
    public static String transType(String formula, Map<String, Type> parasTypeMap, Type addColType) {
        // Falls back to the default dialect from DirectDialectUtils.
        return transType(formula, parasTypeMap, addColType, DirectDialectUtils.getDefaultDialect());
    }

    public static String transType(String formula, Map<String, Type> parasTypeMap, Type addColType, Dialect dialect) {
        // The parameter map supplies the type of each field the formula references, and that
        // drives the inferred result type.
        Type originType = ExpressionsHelper.resultType(CheckFields.formula(formula, parasTypeMap), dialect);
        return addCastFunction(formula, originType, addColType, dialect);
    }

    public static String addCastFunction(String formula, Type originType, Type toType, Dialect dialect) {
        switch (toType) {
            case String:
                if (originType.isNumberType() || originType.isDateType()) {
                    return "TOSTRING(" + formula + ")";
                }
                break;
            case Timestamp:
                if (originType == Type.String || originType.isNumberType() || originType == Type.Date) {
                    return "TOTIMESTAMP(" + formula + ")";
                }
                break;
            case Double:
                if (originType == Type.String || originType.isDateType()) {
                    if (DirectDialectUtils.isPolarsEngineDialect(dialect)) {
                        return "CASTTODOUBLE(" + formula + ")";
                    } else {
                        return "TODOUBLE(" + formula + ")";
                    }

                }
                break;
            // Targets other than String, Timestamp and Double never get a wrapper.
            default:
                return formula;
        }
        return formula;
    }
}
