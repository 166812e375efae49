/*
 * Contract for a formula given special handling: match tests the formula text, and
 * getRowExpression builds its expression from named parameters.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;

import java.util.Map;

public interface SpecialFormulaMatcher {
    boolean match(String formula);

    RowExpression getRowExpression(RelationBuilder builder, Map<String, String> paras);
}
