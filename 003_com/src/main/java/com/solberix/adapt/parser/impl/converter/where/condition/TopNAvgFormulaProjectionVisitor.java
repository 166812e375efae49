/*
 * Accepts plain field projections; every other projection type gets
 * DefaultFalseProjectionVisitor's answer.
 */
package com.solberix.adapt.parser.impl.converter.where.condition;

import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.optimize.visitor.DefaultFalseProjectionVisitor;

/***
 * topN和聚合条件中含公式的访问者
 */
public class TopNAvgFormulaProjectionVisitor extends DefaultFalseProjectionVisitor {
    @Override
    public Boolean visit(FieldProjection fieldProjection) {
        return true;
    }
}
