/*
 * Collects window projections and converts them in one batch. Callers add projections with
 * addWindowProjection, then call convert, which passes each one to an ExpConverter bound to the
 * same builder and context, with its flag set to true. Afterwards it commits the context's
 * projection cache.
 */
package com.solberix.adapt.parser.impl.converter.window;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class WindowConverter {

    private final RelationBuilder builder;
    private final ExpConverter expConverter;
    private final ParserContext context;
    private List<Projection> windowProjection;

    public WindowConverter(ParserContext context,RelationBuilder builder) {
        this.builder = builder;
        this.context = context;
        this.windowProjection = new ArrayList<>();
        this.expConverter = ExpConverter.create(builder, context);
    }

    public void convert(){
        // With no window projections nothing is converted and the projection cache is left
        // uncommitted.
        if(CollectionUtils.isNotEmpty(windowProjection)){
            for (Projection projection : windowProjection) {
                expConverter.convert(projection, true);
            }
            context.getProjectionCache().commitProjectionMap();
        }
    }

    public void addWindowProjection(Projection projection){
        windowProjection.add(projection);
    }
}
