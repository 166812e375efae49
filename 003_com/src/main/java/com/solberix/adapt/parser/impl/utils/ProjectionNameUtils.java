/*
 * Reads names off projections through BaseProjectionVisitor, handling field, basic non-aggregate
 * function and basic aggregate function projections. visitAlias returns each projection's own
 * getName. visitName returns what the column is built from: the field name for a field, getName
 * for a function, and for an aggregate the visitName of its child.
 */
package com.solberix.adapt.parser.impl.utils;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;

public class ProjectionNameUtils {
    /**
     * 返回列的名称
     */
    public static String visitAlias(Projection projection) {
        return projection.accept(new BaseProjectionVisitor<String>() {
            @Override
            public String typeVisit(FieldProjection projection) {
                return projection.getName();
            }

            @Override
            public String typeVisit(DisaggregateBasicFunctionProjection projection) {
                return projection.getName();
            }

            @Override
            public String typeVisit(AggregateBasicFunctionProjection projection) {
                return projection.getName();
            }
        });
    }

    /**
     * 返回字段名，聚合列取其子列的名称
     */
    public static String visitName(Projection projection) {
        return projection.accept(new BaseProjectionVisitor<String>() {
            @Override
            public String typeVisit(FieldProjection projection) {
                // The source field name, which can differ from the name visitAlias returns for the
                // same field.
                return projection.getFieldName();
            }

            @Override
            public String typeVisit(DisaggregateBasicFunctionProjection projection) {
                return projection.getName();
            }

            @Override
            public String typeVisit(AggregateBasicFunctionProjection projection) {
                // Unwraps the aggregate and names its child, so sum over field amount aliased
                // total yields amount rather than total.
                return visitName(projection.getProjection());
            }
        });
    }

}
