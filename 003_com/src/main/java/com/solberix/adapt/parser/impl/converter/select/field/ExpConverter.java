/*
 * Factory methods and the contract for turning a Projection into a PolarsExpNode against a
 * RelationBuilder. All three factories build a SimpleExpConverter and differ only in which
 * projection cache they pass.
 */
package com.solberix.adapt.parser.impl.converter.select.field;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.api.criterion.projection.Projection;

public interface ExpConverter {

    static ExpConverter create(RelationBuilder builder, ParserContext parserContext) {
        return new SimpleExpConverter(builder, parserContext, parserContext.getProjectionCache());
    }

    /**
     * Passes a new ProjectionSearchCache built over the context's cache, instead of handing over
     * the context's cache itself.
     */
    static ExpConverter createTemp(RelationBuilder builder, ParserContext parserContext) {
        return new SimpleExpConverter(builder, parserContext, new ProjectionSearchCache(parserContext.getProjectionCache()));
    }

    static ExpConverter createCustom(RelationBuilder builder, ParserContext parserContext, IProjectionCache projectionCache) {
        return new SimpleExpConverter(builder, parserContext, projectionCache);
    }


    PolarsExpNode convert(Projection projection, boolean needProject);
}
