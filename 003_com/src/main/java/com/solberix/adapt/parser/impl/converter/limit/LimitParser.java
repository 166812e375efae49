/*
 * Applies an optional offset and row limit to the given relation builder in place and returns that
 * same builder. A null Limit leaves it unchanged.
 */
package com.solberix.adapt.parser.impl.converter.limit;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.api.ETLRelationParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.api.criterion.limit.Limit;

public class LimitParser implements ETLRelationParser<ParserContext> {

    Limit limit;

    public LimitParser(Limit limit) {
        this.limit = limit;
    }

    @Override
    public RelationBuilder parse(RelationBuilder from, ParserContext context) {
        if (limit != null) {
            from.limit(limit.getOffset(), limit.getLimit());
        }
        return from;
    }
}
