/*
 * Judges whether a projection is simple enough to push down. Plain fields pass. Date functions and
 * basic functions pass only when applied directly to a field. Formulas pass only when
 * supportFormula is set and every parameter passes in turn. Other projection types get
 * DefaultFalseProjectionVisitor's answer.
 */
package com.solberix.adapt.parser.impl.converter.where.condition;

import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.selector.optimize.visitor.DefaultFalseProjectionVisitor;

import java.util.Map;

public class FormulaProjectionVisitor extends DefaultFalseProjectionVisitor {
    private boolean supportFormula;

    public FormulaProjectionVisitor(boolean supportFormula) {
        this.supportFormula = supportFormula;
    }

    @Override
    public Boolean visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
        if (supportFormula) {
            Map<String, DisaggregateProjection> paras = disaggregateFormulaProjection.getParas();
            // Recurses with this visitor, so nested formulas follow the same rules. A formula with
            // no parameters passes.
            return paras.values().stream().allMatch(pro -> pro.accept(this));
        }
        return false;
    }

    /**
     * 仅支持直接作用于字段的时间函数
     *
     * @param projection 时间
     * @return 是否支持
     */
    @Override
    public Boolean visit(DateFunctionProjection projection) {
        return projection.getProjection() instanceof FieldProjection;
    }

    @Override
    public Boolean visit(DisaggregateBasicFunctionProjection projection) {
        // A function applied to another function or to a formula is rejected: for example, f(g(x))
        // fails while f(x) passes.
        return projection.getProjection() instanceof FieldProjection;
    }

    @Override
    public Boolean visit(FieldProjection fieldProjection) {
        return true;
    }
}
