/*
 * Static split-then-unnest support for disaggregate formula projections. It detects the
 * unnest-split formula, builds the same steps as UnnestCol and picks the result type.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;

import java.util.List;
import java.util.Map;

public class UnnestHelper {


    private final static String UNNESTTEMPNAME = "UNNEST_TEMP_NAME";
    private final static String UNNEST_SPLIT_FORMULA_STRING = "UNNEST(SPLIT($0$, $1$))";

    public static RowExpression getUnnestExpression(RelationBuilder builder, Map<String, String> paras) {
        // Read before withColumn, so unnest gets only the columns that existed before the
        // temporary one.
        List<String> topNames = builder.getTopNames();
        String fieldName = paras.get("$0$");
        String delimiter = paras.get("$1$");
        // Unlike UnnestCol, the temporary name is the fixed UNNEST_TEMP_NAME with no field-name
        // suffix.
        String tempName = UNNESTTEMPNAME;
        Column column = new Column(builder.call(Operators.createCustomScalarFunction("colsplit"), builder.field(fieldName), builder.field(delimiter))).alias(tempName);
        builder.withColumn(column);
        builder.unnest(topNames, tempName);
        return builder.field(tempName);
    }

    public static boolean isUnnest(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        String formulaName = disaggregateFormulaProjection.getFormula();
        // This is exact string equality, so a formula that differs only in spacing or parameter
        // markers does not match.
        return UNNEST_SPLIT_FORMULA_STRING.equals(formulaName);
    }


    public static DataType getUnnestFormulaType(DataType targetType) {
        // Only a string target type yields STRING; any other type yields null, which callers must
        // handle.
        if (targetType.isString()) {
            return DataTypes.STRING;
        }
        return null;
    }

}
