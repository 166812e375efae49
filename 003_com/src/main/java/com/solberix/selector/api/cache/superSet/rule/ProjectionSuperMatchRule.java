/*
 * A subSet select list is covered when superSet's includes every subSet projection. The exception
 * is a subSet projection using an aggregate function from a fixed set, which fails the match. The
 * visitor returns true only for a basic aggregate projection whose function is in that set; every
 * other kind handled here returns false.
 */
package com.solberix.selector.api.cache.superSet.rule;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.Set;

public class ProjectionSuperMatchRule extends AbstractSetSuperSetRule<Projection> {

    /**
     * Any subSet projection that aggregates with one of these four functions makes matching return
     * false.
     */
    private final Set<BasicAggregateFunction> notAggFunction = CollectionUtils.set(
            BasicAggregateFunction.PERCENTILE,
            BasicAggregateFunction.APPROXIMATE_DISTINCT_COUNT,
            BasicAggregateFunction.MEDIAN,
            BasicAggregateFunction.DISTINCT_COUNT);


    @Override
    public boolean matching(Collection<Projection> superSet, Collection<Projection> subSet) {
        // This runs before containment, so a subSet with MEDIAN(x) fails even when superSet
        // selects MEDIAN(x) too. superSet's own projections are never checked against this set.
        if (subSet.stream().anyMatch(this::notAggInMemory)) {
            return false;
        } else {
            // Extra superSet projections are allowed: {a,b,sum(c)} covers {a,sum(c)}.
            return superSet.containsAll(subSet);
        }
    }

    private boolean notAggInMemory(Projection projection) {
        // A new anonymous visitor is built for each projection. Window, date, formula, case-when,
        // field and constant projections all return false here.
        return projection.accept(new ExtendProjectionVisitor<Boolean>() {
            @Override
            public Boolean visit(WindowProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(DateFunctionProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                // Only this kind can return true, decided by membership of its function in
                // notAggFunction.
                return notAggFunction.contains(projection.getFunction());
            }

            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(DisaggregateBasicFunctionProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(DisaggregateFormulaProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(FieldProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(ConstantProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(CaseWhenProjection projection) {
                return false;
            }
        });
    }
}
