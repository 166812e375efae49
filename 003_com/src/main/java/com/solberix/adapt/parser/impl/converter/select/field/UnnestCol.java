/*
 * Matches the exact unnest-split formula text and turns it into split-then-unnest steps on the
 * builder, returning the unnested column.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Column;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;

import java.util.List;
import java.util.Map;

public class UnnestCol implements SpecialFormulaMatcher{

    final static String UNNEST_SPLIT_FORMULA_STRING = "UNNEST(SPLIT($0$, $1$))";
    final static String UNNESTTEMPNAME = "UNNEST_TEMP_NAME";

    @Override
    public boolean match(String formula) {
        return UNNEST_SPLIT_FORMULA_STRING.equals(formula);
    }

    @Override
    public  RowExpression getRowExpression(RelationBuilder builder,Map<String, String> paras){
        // Top names are read before withColumn, so the list passed to unnest excludes the
        // temporary column.
        List<String> topNames = builder.getTopNames();
        String fieldName = paras.get("$0$");
        String delimiter = paras.get("$1$");
        // The temporary name carries the field name, so splitting field tags gives
        // UNNEST_TEMP_NAME_tags.
        String tempName = UNNESTTEMPNAME + "_" + fieldName;
        // Both parameters go through builder.field, so the delimiter names a column rather than
        // being a literal.
        Column column = new Column(builder.call(Operators.createCustomScalarFunction("colsplit"), builder.field(fieldName), builder.field(delimiter))).alias(tempName);
        builder.withColumn(column);
        builder.unnest(topNames, tempName);
        return builder.field(tempName);
    }
}
