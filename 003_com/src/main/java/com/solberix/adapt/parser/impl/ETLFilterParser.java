/*
 * Handles a single filter step, whose operator is fixed when the parser is built. The step's
 * conditions are added on top of the builder passed in.
 */
package com.solberix.adapt.parser.impl;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.api.ETLRelationParser;
import com.solberix.adapt.parser.impl.converter.where.FilterParser;
import com.solberix.impl.operator.ETLFilterOperator;

/**
 * Applies the conditions of a filter step to the relation being built.
 */
public class ETLFilterParser implements ETLRelationParser<ParserContext> {
    private final ETLFilterOperator operator;

    public ETLFilterParser(ETLFilterOperator operator) {
        this.operator = operator;
    }

    @Override
    public RelationBuilder parse(RelationBuilder from, ParserContext context) {
        // A new FilterParser is built on each call from the operator's current conditions, and it
        // gets the same builder and context.
        return new FilterParser(operator.getConditions()).parse(from, context);
    }
}
