/*
 * Rebuilds a summary tree with its dimensions, conditions and filter contexts rewritten. On each
 * call a visitor recurses through nested summaries: formula parameters, the inner summary of a
 * metric, and the gist and list of a table calculation. Basic summaries get their aggregate
 * dimension rebuilt using the dimension function and HyperBaseConditionDimensionTranslator.
 * Table-calculation filter contexts go to HyperFilterContextReplacer along with all three
 * functions. Properties, summary types, formulas and calculation functions are copied across
 * unchanged, and a null summary returns null.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.summary.HyperSummaries;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class HyperSummaryDimensionTranslator implements Function<HyperSummary, HyperSummary> {


    /**
     * In this class the condition and hyper-condition functions reach only
     * HyperFilterContextReplacer. Dimension rewriting uses only the dimension function.
     */
    private final Function<Condition, Condition> conditionTranslator;
    private final Function<HyperCondition, HyperCondition> hyperConditionTranslator;
    private final Function<Dimension, Dimension> dimensionTranslator;

    public HyperSummaryDimensionTranslator(Function<Condition, Condition> conditionTranslator,
                                           Function<HyperCondition, HyperCondition> hyperConditionTranslator,
                                           Function<Dimension, Dimension> dimensionTranslator) {
        this.conditionTranslator = conditionTranslator;
        this.hyperConditionTranslator = hyperConditionTranslator;
        this.dimensionTranslator = dimensionTranslator;
    }

    @Override
    public HyperSummary apply(HyperSummary hyperSummary) {
        return Optional.ofNullable(hyperSummary).map(summary -> {
            return summary.accept(new HyperSummaryVisitor<HyperSummary>() {
                @Override
                public HyperSummary visit(BasicHyperSummary basicHyperSummary) {
                    // Only the aggregate dimension changes; property and summary type are reused
                    // as read.
                    AggDimension dimension = translateAggDimension(basicHyperSummary.getDimension());
                    return HyperSummaries.basic(basicHyperSummary.getProperty(), dimension, basicHyperSummary.getHyperSummaryType());
                }

                @Override
                public HyperSummary visit(FormulaHyperSummary formulaHyperSummary) {
                    Map<String, HyperSummary> paras = formulaHyperSummary.getParas();
                    // Keys are kept and each parameter summary is translated with this visitor. A
                    // null map stays null. Keys from a map's entry set are unique, so the merge
                    // function keeping the later value is never reached.
                    Map<String, HyperSummary> paraDeal = Optional.ofNullable(paras).map(item -> {
                        return item.entrySet().stream()
                                .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(this), (v1, v2) -> v2));
                    }).orElse(null);
                    return HyperSummaries.formula(formulaHyperSummary.getProperty(),
                            formulaHyperSummary.getFormula(),
                            paraDeal,
                            formulaHyperSummary.getType());
                }

                @Nullable
                private AggDimension translateAggDimension(AggDimension dimension) {
                    // A null aggregate dimension stays null. Otherwise a new AggDimension is built
                    // with the inner dimension and its condition translated. The function,
                    // parameter map and alias are copied over.
                    return Optional.ofNullable(dimension)
                            .map(v -> {
                                // This translator gets only the dimension function, matching how
                                // base measure conditions are handled.
                                HyperBaseConditionDimensionTranslator translator = new HyperBaseConditionDimensionTranslator(dimensionTranslator);
                                Condition condition = translator.apply(v.getCondition());
                                return new AggDimension(dimensionTranslator.apply(v.getDimension()),
                                        condition,
                                        v.getFunction(),
                                        v.getParaMap(),
                                        v.getAlias());
                            }).orElse(null);
                }

                @Override
                public HyperSummary visit(MetricHyperSummary metricHyperSummary) {
                    // The inner summary is visited without a null check, so a metric must carry a
                    // non-null summary.
                    HyperSummary summary = metricHyperSummary.getSummary().accept(this);
                    return HyperSummaries.metric(metricHyperSummary.getProperty(), summary, metricHyperSummary.getHyperSummaryType());
                }

                @Override
                public HyperSummary visit(TabCalSingleHyperSummary tabCalSingleHyperSummary) {
                    // The gist summary is visited directly and must be non-null. It is rewritten
                    // before the filter context.
                    HyperSummary gistSummary = tabCalSingleHyperSummary.getGistSummary().accept(this);
                    // The replacer gets all three functions, so conditions inside the filter
                    // context are rewritten along with its dimensions.
                    HyperFilterContextReplacer replacer = new HyperFilterContextReplacer(conditionTranslator, hyperConditionTranslator, dimensionTranslator);
                    return HyperSummaries.tabCal(tabCalSingleHyperSummary.getProperty(),
                            gistSummary,
                            tabCalSingleHyperSummary.getTableCalFunction(),
                            replacer.apply(tabCalSingleHyperSummary.getFilterContext()));
                }

                @Override
                public HyperSummary visit(TabCalMultiHyperSummary tabCalMultiHyperSummary) {
                    HyperSummary gistSummary1 = tabCalMultiHyperSummary.getGistSummary().accept(this);
                    // A null summary list stays null. Otherwise each element is translated with
                    // this visitor, keeping list order.
                    List<HyperSummary> hyperSummaryList = Optional.ofNullable(tabCalMultiHyperSummary.getHyperSummaryList()).map(summaries ->
                            summaries.stream().map(item ->
                                    item.accept(this)
                            ).collect(Collectors.toList())
                    ).orElse(null);
                    // A new replacer is built for each table-calculation node, using the same
                    // three functions as this translator.
                    HyperFilterContextReplacer replacer = new HyperFilterContextReplacer(conditionTranslator, hyperConditionTranslator, dimensionTranslator);
                    return HyperSummaries.tabCalMulti(tabCalMultiHyperSummary.getProperty(),
                            gistSummary1,
                            hyperSummaryList,
                            tabCalMultiHyperSummary.getTableCalFunction(),
                            replacer.apply(tabCalMultiHyperSummary.getFilterContext()));
                }
            });
        }).orElse(null);
    }
}
