/*
 * Translates and inspects hyper filter trees through HyperConditionVisitor implementations, one
 * anonymous visitor per operation, each covering six kinds: three base dimension conditions, the
 * base measure condition, and dimension and measure combinations. Combinations recurse with the
 * same visitor over getHyperConditions(), so results follow the AND/OR tree. Some methods rewrite
 * the tree (translation to a plain Condition, adding filter context). Others only classify it
 * (always-true, always-false, TopN, compare-average, table-calculation filter). merge combines
 * maps keyed by dimension lists by ANDing conditions that share a key.
 */
package com.solberix.direct.impl.hyper;

import com.solberix.direct.impl.hyper.procedure.trans.SummaryToDimensionVisitor;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperConditionFactory;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.helper.ConditionFalseVisitor;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.NewConditionVisitor;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HyperConditionHelper {
    /**
     * 将 HyperCondition 翻译为 Condition
     * 因需要获取 TabCalFilter 的 Agg 部分，此处需要传入 criteria
     *
     * @param hyperCondition 表格主体筛选
     * @param criteria       Hyper 表格筛选条件
     */
    public static Condition translateHyperCondition(HyperCondition hyperCondition, HyperCriteria criteria) {
        // The three base dimension kinds are returned as their wrapped Condition unchanged; only
        // measure conditions on table-calculation summaries are rebuilt, and combinations are
        // rebuilt from their translated children.
        return hyperCondition.accept(new HyperConditionVisitor<Condition>() {

            @Override
            public Condition visit(HyperBaseDimensionCondition condition) {
                return condition.getCondition();
            }


            @Override
            public Condition visit(HyperBaseDimensionRelySummaryCondition condition) {
                return condition.getCondition();
            }


            @Override
            public Condition visit(HyperBaseDimensionFormulaCondition condition) {
                return condition.getCondition();
            }

            @Override
            public Condition visit(HyperBaseMeasureCondition condition) {
                HyperSummary summary = condition.getHyperSummary();
                if (summary instanceof TabCalSingleHyperSummary || summary instanceof TabCalMultiHyperSummary) {
                    // The summary is converted into a dimension using the criteria, and only its
                    // aggregate part is kept as the target for every leaf below.
                    Dimension inner = summary.accept(new SummaryToDimensionVisitor(criteria)).getAgg();
                    // This inner visitor keeps the AND/OR shape of the measure's condition tree
                    // and replaces only its single-condition leaves.
                    return condition.getCondition().accept(new ConditionVisitor<Condition>() {
                        @Override
                        public Condition visit(CombinedCondition condition) {
                            List<Condition> conditionList = condition.getConditions().stream()
                                    .map(subCondition -> subCondition.accept(this))
                                    .collect(Collectors.toList());
                            return condition.isAnd() ? BaseDimRestrictions.and(conditionList) : BaseDimRestrictions.or(conditionList);
                        }

                        @Override
                        public Condition visit(SingleCondition condition) {
                            // NewConditionVisitor rebuilds the leaf so that it applies to the
                            // aggregate dimension instead of the original measure.
                            return condition.accept(new NewConditionVisitor(inner));
                        }
                    });
                } else {
                    //measure -> measure filter，不筛选明细
                    return condition.getCondition();
                }
            }

            @Override
            public Condition visit(HyperDimensionCombinedCondition condition) {

                // Children are translated with this same visitor, so measure conditions nested at
                // any depth still get the table-calculation rewrite; isAnd picks AND or OR for the
                // result.
                List<Condition> conditions = condition.getHyperConditions().stream()
                        .map(hyperCondition1 -> hyperCondition1.accept(this)).collect(Collectors.toList());
                return condition.isAnd() ? BaseDimRestrictions.and(conditions) : BaseDimRestrictions.or(conditions);
            }

            @Override
            public Condition visit(HyperMeasureCombinedCondition condition) {
                List<Condition> conditions = condition.getHyperConditions().stream()
                        .map(hyperCondition1 -> hyperCondition1.accept(this)).collect(Collectors.toList());
                return condition.isAnd() ? BaseDimRestrictions.and(conditions) : BaseDimRestrictions.or(conditions);
            }
        });
    }

    /**
     * 添加筛选上下文
     */
    public static HyperDimensionCondition addConditionContext(HyperCondition hyperCondition) {
        // Each base dimension condition is rebuilt through HyperConditionFactory with its
        // dimensions and, where present, its summary, formula and parameter, while its Condition
        // is marked with context set to true. Measure conditions and measure combinations throw,
        // so only dimension-side trees may be passed.
        return hyperCondition.accept(new HyperConditionVisitor<HyperDimensionCondition>() {
            @Override
            public HyperDimensionCondition visit(HyperBaseDimensionCondition condition) {
                Condition context = ConditionHelper.setConditionContext(condition.getCondition(), true);
                return HyperConditionFactory.dimension(condition.getDimensions(), context);
            }

            @Override
            public HyperDimensionCondition visit(HyperBaseDimensionRelySummaryCondition condition) {
                Condition context = ConditionHelper.setConditionContext(condition.getCondition(), true);
                return HyperConditionFactory.dimensionRelySummary(condition.getDimensions(), condition.getHyperSummary(), context);
            }

            @Override
            public HyperDimensionCondition visit(HyperBaseDimensionFormulaCondition condition) {
                Condition context = ConditionHelper.setConditionContext(condition.getCondition(), true);
                return HyperConditionFactory.formula(condition.getDimensions(), condition.getFormula(), condition.getParam(), context);
            }

            @Override
            public HyperDimensionCondition visit(HyperBaseMeasureCondition condition) {
                // Reached for a measure condition alone or for a measure condition nested inside a
                // dimension combination.
                throw new UnsupportedOperationException();
            }

            @Override
            public HyperDimensionCondition visit(HyperDimensionCombinedCondition condition) {
                // Children are rebuilt recursively and recombined with the same AND/OR choice, so
                // the result tree mirrors the input.
                List<HyperDimensionCondition> conditions = condition.getHyperConditions().stream()
                        .map(hyperCondition1 -> hyperCondition1.accept(this)).collect(Collectors.toList());
                return condition.isAnd() ? HyperConditionFactory.andDimension(conditions) : HyperConditionFactory.orDimension(conditions);
            }

            @Override
            public HyperDimensionCondition visit(HyperMeasureCombinedCondition condition) {
                throw new UnsupportedOperationException();
            }
        });

    }

    /**
     * 判断筛选条件为 恒真条件
     */
    public static boolean isTrueCondition(HyperCondition hyperCondition) {
        // Leaves defer to ConditionHelper. A combination counts as always-true only when every
        // child is, whether it is AND or OR; a combination with no children gives true because
        // allMatch on an empty stream is true.
        return hyperCondition.accept(new HyperConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(HyperBaseDimensionCondition condition) {
                return ConditionHelper.isTrueCondition(condition.getCondition());
            }

            @Override
            public Boolean visit(HyperBaseDimensionRelySummaryCondition condition) {
                return ConditionHelper.isTrueCondition(condition.getCondition());
            }

            @Override
            public Boolean visit(HyperBaseDimensionFormulaCondition condition) {
                return ConditionHelper.isTrueCondition(condition.getCondition());
            }

            @Override
            public Boolean visit(HyperBaseMeasureCondition condition) {
                return ConditionHelper.isTrueCondition(condition.getCondition());
            }

            @Override
            public Boolean visit(HyperDimensionCombinedCondition condition) {
                return condition.getHyperConditions().stream().allMatch(subCondition -> subCondition.accept(this));
            }

            @Override
            public Boolean visit(HyperMeasureCombinedCondition condition) {
                return condition.getHyperConditions().stream().allMatch(subCondition -> subCondition.accept(this));
            }
        });
    }

    /**
     * 判断筛选条件为 恒假条件
     */
    public static boolean isFalseCondition(HyperCondition hyperCondition) {
        // Same structure as isTrueCondition: a combination is reported always-false only when
        // every child is, for AND and OR alike, and an empty combination gives true.
        return hyperCondition.accept(new HyperConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(HyperBaseDimensionCondition condition) {
                return ConditionHelper.isFalseCondition(condition.getCondition());
            }

            @Override
            public Boolean visit(HyperBaseDimensionRelySummaryCondition condition) {
                return ConditionHelper.isFalseCondition(condition.getCondition());
            }

            @Override
            public Boolean visit(HyperBaseDimensionFormulaCondition condition) {
                return ConditionHelper.isFalseCondition(condition.getCondition());
            }

            @Override
            public Boolean visit(HyperBaseMeasureCondition condition) {
                return ConditionHelper.isFalseCondition(condition.getCondition());
            }

            @Override
            public Boolean visit(HyperDimensionCombinedCondition condition) {
                return condition.getHyperConditions().stream().allMatch(subCondition -> subCondition.accept(this));
            }

            @Override
            public Boolean visit(HyperMeasureCombinedCondition condition) {
                return condition.getHyperConditions().stream().allMatch(subCondition -> subCondition.accept(this));
            }
        });
    }

    /**
     * 没有窗口函数 并且有TopN或者比平均值的筛选
     */
    public static boolean hasTopNOrCompareAvgConditionWithoutWindowFunction(HyperCriteria criteria) {
        // Header filters are examined only when the table's TopN and compare-average filters are
        // not handled by window functions and the table is a direct entity; in every other case
        // the answer is false without looking at any filter.
        if (!WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(criteria.getTable())
                && TableHelper.isDirectEntity(criteria.getTable())) {
            List<HyperCondition> headerFilters = criteria.getFilterContext().getHeaderFilters();
            return hasTopNHeaderFilters(headerFilters) || hasCompareAvgHeaderFilters(headerFilters);
        }
        return false;
    }


    /**
     * 筛选条件中是否含有 TopN 筛选
     */
    public static boolean hasDimensionGroupTopNFilter(List<Condition> conditions) {
        // A null list is treated as empty. The visitor answers true for TopBottomNCondition; every
        // other condition type is answered by ConditionFalseVisitor.
        return CollectionUtils.ensureNotNull(conditions).stream().anyMatch(c -> c.accept(new ConditionFalseVisitor() {
            @Override
            public Boolean visit(TopBottomNCondition condition) {
                return true;
            }

        }));
    }

    /**
     * 列头是否筛选了TopN
     */
    public static boolean hasTopNHeaderFilters(List<HyperCondition> conditionList) {
        // Unlike hasDimensionGroupTopNFilter, the list is not null-guarded, so a null list throws
        // NullPointerException; an empty list gives false.
        return conditionList.stream().anyMatch(HyperConditionHelper::isTopNCondition);
    }

    /**
     * 判断条件是否为表格计算筛选器，满足其一就是
     * 1、measure -> seriesTabCalFilter：列表格前N筛选器
     * 2、measure -> crossTabCalFilter：交叉表计算筛选器
     *
     * @param condition 列表/交叉表配置的筛选：主体筛选 + 单元格筛选（列头/行头）
     * @return 是否为表格计算筛选器
     */
    public static boolean isTableCalFilter(HyperCondition condition) {
        // Only a base measure condition whose summary HyperTools reports as a table-calculation
        // summary counts; a measure combination counts if any child does. All dimension-side
        // conditions, including dimension combinations, give false.
        return condition.accept(new HyperConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(HyperBaseDimensionCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperBaseDimensionRelySummaryCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperBaseDimensionFormulaCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperBaseMeasureCondition condition) {
                if (HyperTools.hasTabCalSummary(condition.getHyperSummary())) {
                    return true;
                }
                return false;
            }

            @Override
            public Boolean visit(HyperDimensionCombinedCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperMeasureCombinedCondition condition) {
                return condition.getHyperConditions().stream().anyMatch(HyperConditionHelper::isTableCalFilter);
            }
        }
        );
    }

    /**
     * 判断单个条件是否为 TopN 筛选器
     */
    public static boolean isTopNCondition(HyperCondition condition) {
        // For base conditions, only the directly wrapped Condition is type-checked, so a
        // TopBottomNCondition nested inside a CombinedCondition is not found. Formula conditions
        // are never TopN, and combinations match if any child does.
        return condition.accept(new HyperConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(HyperBaseDimensionCondition condition) {
                return condition.getCondition() instanceof TopBottomNCondition;
            }

            @Override
            public Boolean visit(HyperBaseDimensionRelySummaryCondition condition) {
                return condition.getCondition() instanceof TopBottomNCondition;
            }

            @Override
            public Boolean visit(HyperBaseDimensionFormulaCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperBaseMeasureCondition condition) {
                return condition.getCondition() instanceof TopBottomNCondition;
            }

            @Override
            public Boolean visit(HyperDimensionCombinedCondition condition) {
                return condition.getHyperConditions().stream().anyMatch(value -> value.accept(this));
            }

            @Override
            public Boolean visit(HyperMeasureCombinedCondition condition) {
                return condition.getHyperConditions().stream().anyMatch(value -> value.accept(this));
            }
        });
    }

    /**
     * Only a dimension condition that relies on a summary and wraps a CompareAvgCondition counts.
     * Dimension combinations are searched recursively; measure combinations and the other base
     * kinds give false.
     */
    public static boolean hasCompareAvgHeaderFilters(List<HyperCondition> dimensionConditions) {
        return dimensionConditions.stream().anyMatch(dimensionCondition -> dimensionCondition.accept(new HyperConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(HyperBaseDimensionCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperBaseDimensionRelySummaryCondition condition) {
                return condition.getCondition() instanceof CompareAvgCondition;
            }

            @Override
            public Boolean visit(HyperBaseDimensionFormulaCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperBaseMeasureCondition condition) {
                return false;
            }

            @Override
            public Boolean visit(HyperDimensionCombinedCondition condition) {
                return condition.getHyperConditions().stream().anyMatch(c -> c.accept(this));
            }

            @Override
            public Boolean visit(HyperMeasureCombinedCondition condition) {
                return false;
            }
        }));
    }


    /**
     * If either map is empty, the other is returned as is, not copied, so later changes to the
     * result also change that input. Otherwise map1 is copied and map2's entries are added, with
     * keys present in both ANDed. Example: {[d1]: a} and {[d1]: b, [d2]: c} give {[d1]: and(a, b),
     * [d2]: c}. Keys match by List equality.
     */
    public static Map<List<Dimension>, Condition> merge(Map<List<Dimension>, Condition> map1, Map<List<Dimension>, Condition> map2) {
        if (CollectionUtils.isEmptyMap(map1)) {
            return map2;
        }
        if (CollectionUtils.isEmptyMap(map2)) {
            return map1;
        }
        Map<List<Dimension>, Condition> map = new HashMap<>(map1);
        map2.forEach((k, v) ->
                map.put(k, map.containsKey(k) ? BaseDimRestrictions.and(map.get(k), v) : v)
        );
        return map;
    }

    /**
     * 判断条件是否为 DimensionFilter
     */
    public static boolean isDimensionFilter(HyperCondition condition) {
        // Classification is by the object's type only; the wrapped Condition is not inspected.
        return condition instanceof HyperDimensionCondition;
    }

    /**
     * 判断条件是否为 MeasureFilter
     */
    public static boolean isMeasureFilter(HyperCondition condition) {
        return condition instanceof HyperMeasureCondition;
    }
}
