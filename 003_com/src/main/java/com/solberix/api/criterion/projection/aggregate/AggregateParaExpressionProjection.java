package com.solberix.api.criterion.projection.aggregate;

import java.util.Map;

/**
 * A formula over named aggregate parameters.
 */
public interface AggregateParaExpressionProjection extends AggregateProjection {

    String getFormula();

    Map<String, AggregateProjection> getParas();
}
