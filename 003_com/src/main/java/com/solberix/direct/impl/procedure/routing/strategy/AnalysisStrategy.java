/*
 * A routing strategy that accepts a BaseCriteria only when its entity is a ComplexEntity; a null
 * entity gives false.
 */
package com.solberix.direct.impl.procedure.routing.strategy;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.procedure.routing.Strategy;

import java.util.Objects;

public class AnalysisStrategy implements Strategy<BaseCriteria> {
    @Override
    public boolean match(BaseCriteria baseCriteria) {
        return Objects.nonNull(baseCriteria.getEntity()) && baseCriteria.getEntity() instanceof ComplexEntity;
    }
}
