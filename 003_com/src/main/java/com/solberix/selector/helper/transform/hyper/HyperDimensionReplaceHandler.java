/*
 * Produces a copy of a hyper criteria whose dimensions, summaries, filter context and orders have
 * been rewritten by the translators in a DimensionReplacerFunctions. A builder is seeded from the
 * original criteria, then each present part is translated and written back over it; parts that are
 * null stay as the builder took them. hyperCriteria must be non-null, since its getters are called
 * directly.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class HyperDimensionReplaceHandler {

    public static HyperCriteria handler(HyperCriteria hyperCriteria, DimensionReplacerFunctions functions){
        HyperCriteriaBuilder builder = new HyperCriteriaBuilder(hyperCriteria);
        // Optional.map serves only to call the builder setter; the plain, X and Y dimension lists
        // all use the same dimension function.
        Optional.ofNullable(hyperCriteria.getDimensions()).map(summaries ->
                summaries.stream().map(functions.getDimensionTranslator()).collect(Collectors.toList())).map
                (builder::setDimensions);
        Optional.ofNullable(hyperCriteria.getXDimensions()).map(summaries ->
                summaries.stream().map(functions.getDimensionTranslator()).collect(Collectors.toList())).map
                (builder::setXDimensions);
        Optional.ofNullable(hyperCriteria.getYDimensions()).map(summaries ->
                summaries.stream().map(functions.getDimensionTranslator()).collect(Collectors.toList())).map
                (builder::setYDimensions);

        Optional.ofNullable(hyperCriteria.getSummaries()).map(summaries ->
        summaries.stream().map(functions.getHyperSummaryTranslator()).collect(Collectors.toList())).map(builder::setSummaries);
        // Uses whichever filter-context replacer is currently set on functions, so one installed
        // through its setter takes effect here.
        Optional.ofNullable(hyperCriteria.getFilterContext())
                .map(filterContext -> functions.getHyperFilterContextReplacer().apply(filterContext))
        .map(builder::setFilterContext);
        Optional.ofNullable(hyperCriteria.getOrders()).map(orders ->
                orders.stream().map(functions.getHyperOrderTranslator()).collect(Collectors.toList())).map
                (builder::setOrders);
        return builder.build();
    }

    public static HyperCriteria handler(HyperCriteria hyperCriteria, Function<Dimension,Dimension> dimensionTranslator){
        // Builds the default translator set around one dimension function.
        return handler(hyperCriteria, new DimensionReplacerFunctions(dimensionTranslator));
    }
}
