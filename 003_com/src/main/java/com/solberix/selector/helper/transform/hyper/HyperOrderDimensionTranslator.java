/*
 * Rebuilds a sort order with every dimension and summary in it passed through the supplied
 * functions. The visitor handles five order kinds and keeps each original sort type. Dimensions go
 * straight through the dimension function. Summaries go through a HyperSummaryDimensionTranslator
 * built from all three functions. Each order is then reassembled with the matching HyperOrders
 * factory. Null parts usually stay null without calling a function, and a null order returns null.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.order.HyperOrders;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;

import java.util.Optional;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class HyperOrderDimensionTranslator implements Function<HyperOrder, HyperOrder> {

    private final Function<Condition, Condition> conditionTranslator;
    private final Function<HyperCondition, HyperCondition> hyperConditionTranslator;
    private final Function<Dimension, Dimension> dimensionTranslator;

    public HyperOrderDimensionTranslator(Function<Condition, Condition> conditionTranslator,
                                         Function<HyperCondition, HyperCondition> hyperConditionTranslator,
                                         Function<Dimension, Dimension> dimensionTranslator) {
        this.conditionTranslator = conditionTranslator;
        this.hyperConditionTranslator = hyperConditionTranslator;
        this.dimensionTranslator = dimensionTranslator;
    }

    @Override
    public HyperOrder apply(HyperOrder hyperOrder) {
        // A fresh anonymous visitor is created per call. It reads the three outer fields and keeps
        // no state of its own between visits.
        return Optional.ofNullable(hyperOrder).map(order -> order.accept(new HyperOrderVisitor<HyperOrder>() {
            @Override
            public HyperOrder visit(DimensionGistHyperOrder dimensionGistHyperOrder) {
                Function<Dimension, Dimension> hyperDimensionFunction = getDefHyperDimensionTranslator();
                HyperSummaryDimensionTranslator hyperSummaryFunction = getDefHyperSummaryTranslator();
                // A gist dimension takes priority. If one is set, the order is rebuilt over two
                // translated dimensions. Otherwise, if a gist summary is set, the order is rebuilt
                // over a translated summary. If neither is set, the original order object is
                // returned unchanged, so its basic dimension is not translated.
                HyperOrder result = Optional.ofNullable(dimensionGistHyperOrder.getGist()).map(gist -> {
                    // In both gist branches the basic dimension is handed to the function without
                    // a null check, unlike the other visits.
                    Dimension basicDimension = hyperDimensionFunction.apply(dimensionGistHyperOrder.getBasic());
                    Dimension gistDimension = hyperDimensionFunction.apply(dimensionGistHyperOrder.getGist());
                    return HyperOrders.gistOrder(basicDimension, dimensionGistHyperOrder.getType(), gistDimension);
                }).
                        orElse(
                                Optional.ofNullable(dimensionGistHyperOrder.getGistSummary()).map(gist -> {
                                    Dimension basicDimension = hyperDimensionFunction.apply(dimensionGistHyperOrder.getBasic());
                                    HyperSummary gistSummary = hyperSummaryFunction.apply(dimensionGistHyperOrder.getGistSummary());
                                    return HyperOrders.gistOrder(basicDimension, dimensionGistHyperOrder.getType(), gistSummary);
                                }).orElse(dimensionGistHyperOrder)
                        );
                return result;
            }

            @Override
            public HyperOrder visit(DimensionHyperOrder dimensionHyperOrder) {
                // A null basic dimension stays null instead of being passed to the dimension
                // function; the sort type is carried over as is.
                Dimension basicDimension = Optional.ofNullable(dimensionHyperOrder.getBasic())
                        .map(dimension -> getDefHyperDimensionTranslator().apply(dimension)).orElse(null);
                return HyperOrders.order(basicDimension, dimensionHyperOrder.getType());
            }

            // Every visit uses this accessor, so all dimension rewriting in the order goes through
            // the one function held by the outer object.
            @NotNull
            private Function<Dimension, Dimension> getDefHyperDimensionTranslator() {
                return dimensionTranslator;
            }

            @Override
            public HyperOrder visit(MeasureHyperOrder measureHyperOrder) {
                // A missing summary stays null; otherwise it is rewritten with the same three
                // functions that this translator was built with.
                HyperSummary summary = Optional.ofNullable(measureHyperOrder.getSummary())
                        .map(summary1 -> {
                            return getDefHyperSummaryTranslator().apply(summary1);
                        }).orElse(null);

                return HyperOrders.order(summary, measureHyperOrder.getType());
            }

            // A new summary translator is returned on each call. Because it wraps only the three
            // functions, separate instances behave the same.
            @NotNull
            private HyperSummaryDimensionTranslator getDefHyperSummaryTranslator() {
                return new HyperSummaryDimensionTranslator(conditionTranslator, hyperConditionTranslator, dimensionTranslator);
            }


            @Override
            public HyperOrder visit(DimensionMeasureHyperOrder dimensionMeasureHyperOrder) {

                Dimension dimension = Optional.ofNullable(dimensionMeasureHyperOrder.getBasic())
                        .map(dimension1 -> getDefHyperDimensionTranslator().apply(dimension1)).orElse(null);

                HyperSummary summary = Optional.ofNullable(dimensionMeasureHyperOrder.getGist())
                        .map(summary1 -> {
                            // The local variable named dimensionTranslator shadows the outer
                            // field. That is why the outer dimension function has to be reached
                            // through the qualified HyperOrderDimensionTranslator.this reference.
                            HyperSummaryDimensionTranslator dimensionTranslator = new HyperSummaryDimensionTranslator(
                                    conditionTranslator,
                                    hyperConditionTranslator,
                                    HyperOrderDimensionTranslator.this.dimensionTranslator);
                            return dimensionTranslator.apply(summary1);
                        }).orElse(null);
                // The order is rebuilt from the translated basic dimension, the original sort type
                // and the translated gist summary. Either part may be null.
                return HyperOrders.order(dimension, dimensionMeasureHyperOrder.getType(), summary);
            }

            @Override
            public HyperOrder visit(DimensionCustomHyperOrder dimensionCustomHyperOrder) {
                Dimension basic = Optional.ofNullable(dimensionCustomHyperOrder.getBasic())
                        .map(dimension -> getDefHyperDimensionTranslator().apply(dimension))
                        .orElse(null);
                // Only the basic dimension is rewritten; the list of custom values is handed to
                // the factory as it was read.
                return HyperOrders.customOrder(basic, dimensionCustomHyperOrder.getCustomValues());
            }
        })).orElse(null);
    }
}
