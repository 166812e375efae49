/*
 * Picks the DimensionCalculator for a dimension by double dispatch: getCalculator hands the
 * dimension a visitor, the dimension's accept calls back the visit overload for its concrete
 * class, and that overload builds the matching calculator. Every calculator built gets the same
 * Arguments object, so each sees the caller's base table and ToTableContext, while the SQL dialect
 * goes to the formula calculator alone. Callers then use the returned calculator's projection,
 * baseJoin and checkFormula.
 */
package com.solberix.selector.api.cal;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.translator.detail.analysis.cal.AggDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.AllValueDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.CaseWhenDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.ConditionDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.ConstantDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.FieldDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.FixedDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.FormulaDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.FunctionFieldDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.RankDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.TabCalDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.TotalDimensionCalculator;
import com.solberix.selector.translator.detail.analysis.cal.WindowDimensionCalculator;
import com.fr.data.core.db.dialect.Dialect;

/**
 * A single-constant enum gives one shared factory, reached as INSTANCE; it has no fields, so
 * everything a call needs arrives as parameters.
 */
public enum DimensionCalculatorFactory {
    INSTANCE;

    /**
     * get Dimension Calculator
     */
    public DimensionCalculator getCalculator(Dimension dimension, Arguments arguments, Dialect dialect) {
        // A new anonymous visitor is made on each call so it can capture this call's arguments and
        // dialect; the result of accept is returned as the raw DimensionCalculator type, so
        // nothing at compile time ties the dimension's class to the calculator's type parameter.
        return dimension.accept(new ExtendDimensionVisitor<DimensionCalculator>() {
            @Override
            public DimensionCalculator visit(AllValueDimension dimension) {
                return new AllValueDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(TotalDimension dimension) {
                return new TotalDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(RankDimension dimension) {
                return new RankDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(FieldDimension dimension) {
                return new FieldDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(ConstantDimension dimension) {
                return new ConstantDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(DefineDimension dimension) {
                // DefineDimension is the one case whose calculator name differs from the dimension
                // name; it is handled by FixedDimensionCalculator.
                return new FixedDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(FormulaDimension dimension) {
                // Only this branch passes the dialect: a FormulaDimension lands here and yields
                // FormulaDimensionCalculator(dimension, arguments, dialect), while a
                // CaseWhenDimension takes the branch below with arguments alone, so the dialect
                // reaches no other calculator.
                return new FormulaDimensionCalculator(dimension, arguments, dialect);
            }

            @Override
            public DimensionCalculator visit(CaseWhenDimension dimension) {
                return new CaseWhenDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(ConditionDimension dimension) {
                return new ConditionDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(FunctionFieldDimension dimension) {
                return new FunctionFieldDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(TabCalDimension dimension) {
                return new TabCalDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(WindowDimension dimension) {
                return new WindowDimensionCalculator(dimension, arguments);
            }

            @Override
            public DimensionCalculator visit(AggDimension dimension) {
                return new AggDimensionCalculator(dimension, arguments);
            }
        });
    }
}
