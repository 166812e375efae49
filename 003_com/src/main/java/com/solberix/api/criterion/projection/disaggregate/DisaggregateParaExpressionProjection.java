package com.solberix.api.criterion.projection.disaggregate;

import java.util.Map;

/**
 * A formula over named disaggregate parameters.
 */
public interface DisaggregateParaExpressionProjection extends DisaggregateProjection {

    String getFormula();

    Map<String, DisaggregateProjection> getParas();
}
