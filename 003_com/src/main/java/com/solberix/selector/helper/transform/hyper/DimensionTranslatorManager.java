/*
 * Holds a dimension-to-dimension translation function, supplied once through the constructor and
 * kept in a final field.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;

import java.util.function.Function;

public class DimensionTranslatorManager {
    private final Function<Dimension, Dimension> dimensionTranslator;
    private Function<Condition, Condition> conditionConditionFunction;
    public DimensionTranslatorManager(Function<Dimension, Dimension> dimensionTranslator){
        this.dimensionTranslator = dimensionTranslator;
    }
}
