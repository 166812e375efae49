/*
 * Folds a single filter condition into the dimension inside an aggregate, so the filter becomes
 * part of the measure's formula. mergeDimensionAndCondition first checks the aggregate with
 * isTargetWhatCanHandleNull, then simplifies the condition and walks it with nested visitors down
 * to one compare condition. getFormulaCompareValueString and supportComparator decide whether that
 * comparison can be written as formula text, and getComparatorString supplies the operator. All
 * methods are static and no state is kept.
 */
package com.solberix.selector.helper;

import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Type;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.visitor.DeepMatchDimensionVisitor;
import com.solberix.selector.helper.visitor.DefaultHandleFieldConditionVisitor;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.MapBuilder;

import java.util.Map;
import java.util.Optional;

public class DimensionConditionMerger {

    /**
     * 条件转成公式逻辑与度量合并在一起
     *
     * @param summary   度量
     * @param condition 筛选条件
     * @return 合并后的维度，无法合并时为空
     */
    public static Optional<Dimension> mergeDimensionAndCondition(AggDimension summary, final Condition condition) {
        // An empty result tells the caller that no merge is possible, so these aggregates keep
        // their condition outside the measure.
        if (isTargetWhatCanHandleNull(summary)) {
            return Optional.empty();
        }
        Dimension dimension = summary.getDimension();
        // When the condition simplifies to null, or the inner dimension is itself an AggDimension,
        // the inner dimension is returned unchanged and the condition is not applied.
        Condition c = ConditionHelper.simplifyCondition(condition);
        if (c == null || dimension instanceof AggDimension) {
            return Optional.ofNullable(dimension);
        }
        return c.accept(new ConditionVisitor<Optional<Dimension>>() {
            @Override
            public Optional<Dimension> visit(CombinedCondition condition) {
                return Optional.empty();
            }

            @Override
            public Optional<Dimension> visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Optional<Dimension>>() {
                    @Override
                    public Optional<Dimension> visit(FieldCondition condition) {
                        return condition.accept(new DefaultHandleFieldConditionVisitor<Optional<Dimension>>() {
                            @Override
                            public Optional<Dimension> visit(CompareCondition condition) {
                                Optional<String> valueString = getFormulaCompareValueString(condition.getDimension().getType(), condition.getValue());
                                if (supportComparator(condition.getComparator()) && valueString.isPresent()) {
                                    Dimension conditionDimension = condition.getDimension();
                                    // $0$ stands for the condition's field and $1$ for the inner
                                    // dimension. Example: city EQUALS Paris on a String field
                                    // gives if($0$ == "Paris", $1$, null), so a row that fails the
                                    // test yields null instead of the measure value.
                                    String formula = "if($0$ " + getComparatorString(condition.getComparator()) + " " + valueString.get() + ", $1$, null)";
                                    Map<String, Dimension> paras = new MapBuilder<String, Dimension>()
                                            .add("$0$", conditionDimension)
                                            .add("$1$", dimension)
                                            .build();
                                    return Optional.of(BaseDimensions.formula(formula, paras, false, dimension.getType(), dimension.getAlias()));
                                }
                                // Otherwise control goes to the base visitor's handling of compare
                                // conditions; defaultHandle below answers empty for each field
                                // condition it receives.
                                return super.visit(condition);
                            }

                            @Override
                            protected Optional<Dimension> defaultHandle(FieldCondition condition) {
                                return Optional.empty();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * EQUALS is mapped to "==" explicitly, while the other five supported comparators use their
     * own getValue text. The default throw is not reached from mergeDimensionAndCondition, because
     * supportComparator admits exactly these six constants first.
     */
    private static String getComparatorString(Comparator comparator) {
        switch (comparator) {
            case EQUALS:
                return "==";
            case GREATER_OR_EQUALS:
            case GREATER:
            case LESS_OR_EQUALS:
            case LESS:
            case NOT_EQUALS:
                return comparator.getValue();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns true when the predicate matches an AggDimension whose function is COUNT or
     * DISTINCT_COUNT while isDefCountFilterOptimize is off, or TABCAL_AGG or WINDOW_AGG whatever
     * the configuration. The configuration is read on each predicate call.
     */
    public static boolean isTargetWhatCanHandleNull(AggDimension aggDimension) {
        return aggDimension.accept(new DeepMatchDimensionVisitor(d -> {
            if (d instanceof AggDimension) {
                AggDimension agg = (AggDimension) d;
                if (!SystemConfigManager.getSystemConfig().isDefCountFilterOptimize() && CollectionUtils.<FixedAggregateFunction>list(FixedAggregateFunction.COUNT, FixedAggregateFunction.DISTINCT_COUNT).contains(agg.getFunction())) {
                    return true;
                }
                if (CollectionUtils.<FixedAggregateFunction>list(FixedAggregateFunction.TABCAL_AGG, FixedAggregateFunction.WINDOW_AGG).contains(agg.getFunction())) {
                    return true;
                }
            }
            return false;
        }));
    }

    /**
     * Strings are wrapped in double quotes as they are; a string containing a double quote or
     * backslash gives empty. Doubles use Double.toString, so 1e7
     * becomes 1.0E7. A value whose type does not match, such as an Integer on a Double field,
     * gives empty.
     */
    private static Optional<String> getFormulaCompareValueString(final com.solberix.constant.Type type, Object value) {
        // No escaping is done, so a quote or backslash inside a string makes the value unusable
        // rather than being written into the formula.
        if (Type.String.equals(type) && value instanceof String) {
            if (((String) value).indexOf('"') >= 0 || ((String) value).indexOf('\\') >= 0) {
                return Optional.empty();
            }
            return Optional.of("\"" + value.toString() + "\"");
        }
        if (Type.Double.equals(type) && value instanceof Double) {
            return Optional.of(Double.toString((Double) value));
        }
        return Optional.empty();
    }

    /**
     * Accepts the same six comparators that getComparatorString handles; any other comparator
     * sends the merge to the base visitor's handling.
     */
    private static boolean supportComparator(Comparator comparator) {
        switch (comparator) {
            case EQUALS:
            case GREATER_OR_EQUALS:
            case GREATER:
            case LESS_OR_EQUALS:
            case LESS:
            case NOT_EQUALS:
                return true;
            default:
                return false;
        }
    }

}
