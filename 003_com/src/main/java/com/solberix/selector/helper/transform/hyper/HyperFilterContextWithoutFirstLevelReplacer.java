/*
 * Replaces a filter context like its parent, except that base filters are kept exactly as the
 * context holds them, neither translated nor optimized.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HyperFilterContextWithoutFirstLevelReplacer extends HyperFilterContextReplacer{
    public HyperFilterContextWithoutFirstLevelReplacer(DimensionReplacerFunctions dimensionReplacerFunctions) {
        // Takes the three functions current on the given DimensionReplacerFunctions at
        // construction time; later setter calls there do not reach this object.
        super(dimensionReplacerFunctions.getConditionTranslator(),
                dimensionReplacerFunctions.getHyperConditionDimensionTranslator(),
                dimensionReplacerFunctions.getDimensionTranslator());
    }

    @NotNull
    @Override
    protected List<Condition> handleFirst(HyperFilterContext filterContext) {
        return filterContext.getBaseFilters();
    }
}
