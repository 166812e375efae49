/*
 * Matches only the exact formula UNNEST($0$) and rewrites it as an unnest step on the relation
 * being built.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;

import java.util.List;
import java.util.Map;

public class JoinUnnest implements SpecialFormulaMatcher {

    static final String JOIN_UNNEST_FORMULA_STRING = "UNNEST($0$)";

    static final String UNNESTTEMPNAME = "UNNEST_TEMP_NAME";

    @Override
    public boolean match(String formula) {
        return JOIN_UNNEST_FORMULA_STRING.equals(formula);
    }

    @Override
    public RowExpression getRowExpression(RelationBuilder builder, Map<String, String> paras) {
        // Read before addProject adds the temporary column.
        List<String> topNames = builder.getTopNames();
        String fieldName = paras.get("$0$");
        // The single parameter comes from key $0$; for a field named amount the column is
        // UNNEST_TEMP_NAME_amount.
        String tempName = UNNESTTEMPNAME + "_" + fieldName;
        builder.addProject(
                builder.alias(
                        builder.call(Operators.createCustomScalarFunction("bi_castarraynull2array"), builder.field(fieldName)), tempName
                )
        );

        // Mutates the builder; the returned expression refers to the unnested column by its
        // temporary name.
        builder.unnest(topNames, tempName);
        return builder.field(tempName);
    }
}
