/*
 * Static checks over a HyperCriteria, its summaries, header conditions and expanders, each
 * reporting one property of the query's shape. The properties are whether totals show, how many
 * grouping levels are visible, whether paging or crossing applies, and which kinds of table
 * calculation or measure filter occur. Summary and condition checks walk nested structures with
 * anonymous visitors, recursing into formula parameters, metric wrappers, table-calculation gist
 * summaries and combined conditions. Expander helpers share one rule: the first dimension index
 * that is not expanded gives the visible depth. The paging helpers turn a tree of grouped results
 * into the next GroupPageInfo by counting its leaves and advancing the page marker.
 */
package com.solberix.adapt.route.utils;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.DefaultFirstPageInfo;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.NullPageInfo;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.api.bicriteria.page.PageMarker;
import com.solberix.api.model.Tree;
import com.solberix.spider.impl.tree.page.group.DefaultPageInfoTree;
import com.solberix.impl.bicriteria.expander.AllExpander;
import com.solberix.impl.bicriteria.expander.EmptyExpander;
import com.solberix.impl.bicriteria.expander.NodeAllExpander;
import com.solberix.impl.bicriteria.expander.NodeExpander;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.helper.ConditionFalseVisitor;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.propety.ShowMetric;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PolarsPullDownUtils {
    /**
     * True when there is nothing to total: no dimensions, the Y show-metric flag off, or no
     * summary with its own show-metric property on. Example: two dimensions, Y show-metric on and
     * three summaries all with show-metric off give true.
     */
    public static boolean isNoTotal(HyperCriteria criteria) {
        int groupSize = criteria.getDimensions().size();
        if (groupSize == 0) {
            return true;
        }
        ShowMetric showMetric = criteria.getProperty().getYShowMetric();
        if (!showMetric.isShowMetric()) {
            return true;
        }
        // Reached only with at least one dimension and Y totals on; an empty summary list makes
        // noneMatch return true.
        return criteria.getSummaries().stream()
                .noneMatch(summary -> summary.getProperty().isShowMetric());
    }

    /**
     * True with no dimensions, or when Y totals are on and none of levels 0 to groupSize-2 asks
     * for a group metric; the last level is never tested. Example: groupSize 3 checks
     * isGroupMetric(0) and (1) only; groupSize 1 gives an empty range, so the result is just
     * isShowMetric.
     */
    public static boolean onlyTotalSum(HyperCriteria criteria) {
        int groupSize = criteria.getDimensions().size();
        if (groupSize == 0) {
            return true;
        }
        ShowMetric showMetric = criteria.getProperty().getYShowMetric();
        return showMetric.isShowMetric() && IntStream.range(0, groupSize - 1).noneMatch(showMetric::isGroupMetric);
    } 

    /**
     * Looks only at top-level summaries; a MetricHyperSummary nested inside a formula or table
     * calculation is not found.
     */
    public static boolean hasMetricTarget(HyperCriteria criteria) {
        return criteria.getSummaries().stream().anyMatch(summary -> summary instanceof MetricHyperSummary);
    }

    /**
     * Counts all criteria dimensions but reads the Y expander.
     */
    public static int getGroupShowSize(HyperCriteria criteria) {
        int groupSize = criteria.getDimensions().size();
        return getGroupShowSize(criteria.getProperty().getYExpander(), groupSize);
    }

  

    public static int getYShowSize(HyperCriteria criteria) {
        int groupSize = criteria.getYDimensions().size();
        return getGroupShowSize(criteria.getProperty().getYExpander(), groupSize);
    }
    public static int getXShowSize(HyperCriteria criteria) {
        int groupSize = criteria.getXDimensions().size();
        return getGroupShowSize(criteria.getProperty().getXExpander(), groupSize);
    }

    /**
     * Null, AllExpander, NodeAllExpander and EmptyExpander count every level as shown, so
     * groupSize comes back unchanged. A NodeExpander yields the index of the first level not
     * expanded, or groupSize when all are. Example: groupSize 4 with isExpand true at 0 and 1 and
     * false at 2 gives 2. Any other expander type throws UnsupportedOperationException.
     */
    public static int getGroupShowSize(Expander expander, int groupSize) {
        if (expander instanceof NodeAllExpander || expander instanceof AllExpander || expander == null || expander instanceof EmptyExpander) {
            return groupSize;
        } else if (expander instanceof NodeExpander) {
            return IntStream.range(0, groupSize).filter(index->!expander.isExpand(index)).findFirst().orElse(groupSize);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Collects the group depths at which leaf rows can appear. Full, empty or null expanders and a
     * NodeExpander without a row expand depth yield the set CollectionUtils.set builds from one
     * depth; a NodeExpander with a row expand depth yields every depth up to its inner expand
     * depth plus the first unexpanded depth.
     */
    public static Set<Integer> getAllLeafNodeGroup(Expander expander, int groupSize) {
        if (expander instanceof NodeAllExpander || expander instanceof AllExpander || expander == null || expander instanceof EmptyExpander) {
            return CollectionUtils.set(groupSize);
        } else if (expander instanceof NodeExpander && isNoInnerExpander(expander)) {
            int groupLeaf = IntStream.range(0, groupSize).filter(index->!expander.isExpand(index)).findFirst().orElse(groupSize);
            return CollectionUtils.set(groupLeaf);
        } else if (expander instanceof NodeExpander && !isNoInnerExpander(expander)) {
            // Example: groupSize 4, getRowExpandDepth 1, isExpand(0) true and isExpand(1) false
            // give groupLeaf 1 and innerExpandLeaf 2, so the result is {0, 1, 2}.
            int groupLeaf = IntStream.range(0, groupSize).filter(index->!expander.isExpand(index)).findFirst().orElse(groupSize);
            int innerExpandLeaf = getInnerExpandMaxDepth((NodeExpander)expander);
            // The range runs to groupSize inclusive so that a groupLeaf equal to groupSize, when
            // every level is expanded, is kept.
            return IntStream.range(0, groupSize + 1).filter(value -> value <= innerExpandLeaf || value == groupLeaf).boxed().collect(Collectors.toSet());
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * If the level at the row expand depth is itself expanded, that depth is returned; otherwise
     * the next level down.
     */
    private static int getInnerExpandMaxDepth(NodeExpander expander) {
        int expandDepth = expander.getRowExpandDepth();
        return expander.isExpand(expandDepth) ? expandDepth : expandDepth + 1;
    }

    /**
     * With at most one dimension there is nothing to collapse, so it is treated as all expanded.
     * Null, EmptyExpander and unknown types give false.
     */
    public static boolean isAllExpander(HyperCriteria criteria) {
        int groupSize = criteria.getDimensions().size();
        if (groupSize <= 1) {
            return true;
        }
        Expander expander = criteria.getProperty().getYExpander();
        if (expander instanceof NodeAllExpander || expander instanceof AllExpander) {
            return true;
        } else if (expander instanceof NodeExpander) {
            // A NodeExpander counts as all expanded only with no row expand depth and at least one
            // expanded level.
            return ((NodeExpander) expander).getRowExpandDepth() == 0 && IntStream.range(0, groupSize).anyMatch(expander::isExpand);
        } else {
            return false;
        }
    }


    /**
     * True only when both X and Y page info are absent or NullPageInfo.
     */
    public static boolean isNoPage(HyperCriteria criteria) {
        return (criteria.getProperty().getXPageInfo() == null || criteria.getProperty().getXPageInfo() instanceof NullPageInfo) && (criteria.getProperty().getYPageInfo() == null || criteria.getProperty().getYPageInfo() instanceof NullPageInfo);
    }

    /**
     * Both axes must pass; one inner-expanding axis makes this false.
     */
    public static boolean isNoInnerExpander(HyperCriteria criteria) {
        return isNoInnerExpander(criteria.getProperty().getXExpander()) && isNoInnerExpander(criteria.getProperty().getYExpander());
    }

    /**
     * A NodeExpander with a nonzero row expand depth counts as inner expanding; unknown expander
     * types return false here instead of throwing as getGroupShowSize does.
     */
    private static boolean isNoInnerExpander(Expander expander) {
        if (expander == null || expander instanceof NodeAllExpander || expander instanceof AllExpander || expander instanceof EmptyExpander) {
            return true;
        } else if (expander instanceof NodeExpander) {
            return ((NodeExpander) expander).getRowExpandDepth() == 0;
        } else {
            return false;
        }
    }

    /**
     * Any X or Y dimension alone is enough; otherwise only an X-axis NodeExpander or X paging of
     * group or default-first kind marks the query as crossed.
     */
    public static boolean isCross(HyperCriteria criteria) {
        return CollectionUtils.isNotEmpty(criteria.getXDimensions())
                || CollectionUtils.isNotEmpty(criteria.getYDimensions())
                || criteria.getProperty().getXExpander() instanceof NodeExpander
                || criteria.getProperty().getXPageInfo() instanceof DefaultFirstPageInfo
                || criteria.getProperty().getXPageInfo() instanceof GroupPageInfo
                ;

    }

    /**
     * True when any summary holds a TabCalMultiHyperSummary at any depth reachable by
     * isTableMultiCal.
     */
    public static boolean hasDimensionPercent(HyperCriteria criteria) {
        return CollectionUtils.ensureNotNull(criteria.getSummaries())
                .stream().anyMatch(PolarsPullDownUtils::isTableMultiCal);
    }

    /**
     * No orders at all counts as default; a measure order or a descending dimension order makes it
     * false.
     */
    public static boolean isDefaultSort(HyperCriteria criteria) {
        List<HyperOrder> orders = criteria.getOrders();
        if (CollectionUtils.isEmpty(orders)) {
            return true;
        }
        return orders.stream()
                .allMatch(order -> order instanceof DimensionHyperOrder && order.getType().isAsc());
    }


    /**
     * True only when some header filter is, or contains through combined conditions, a dimension
     * condition that relies on a summary; plain dimension, formula and measure conditions answer
     * false.
     */
    public static boolean hasMeasureCondition(HyperCriteria criteria) {
        if(CollectionUtils.isEmpty(criteria.getFilterContext().getHeaderFilters())){
            return false;
        }
        return CollectionUtils.ensureNotNull(criteria.getFilterContext().getHeaderFilters())
                .stream().anyMatch(c -> c.accept(new HyperConditionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(HyperBaseDimensionCondition condition) {
                        return false;
                    }

                    @Override
                    public Boolean visit(HyperBaseDimensionRelySummaryCondition condition) {
                        return true;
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
                        // Passing this visitor again searches nested combinations to any depth; an
                        // empty combination answers false.
                        return condition.getHyperConditions().stream().anyMatch(c -> c.accept(this));
                    }

                    @Override
                    public Boolean visit(HyperMeasureCombinedCondition condition) {
                        return condition.getHyperConditions().stream().anyMatch(c -> c.accept(this));
                    }
                }));
    }

    /**
     * Descends through formula parameters, metric wrappers and single table-calculation gists,
     * answering true at the first TabCalMultiHyperSummary. A formula with no parameters answers
     * false.
     */
    public static boolean isTableMultiCal(HyperSummary hyperSummary) {
        return hyperSummary.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                return summary.getParas().values().stream().anyMatch(c -> c.accept(this));
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                return summary.getGistSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {

                return true;
            }
        });
    }

    /**
     * Tests matcher on each TabCalSingleHyperSummary reached, outermost first, and on a miss keeps
     * searching its gist. A TabCalMultiHyperSummary ends that path with false, so singles nested
     * beneath it are never tested.
     */
    public static boolean matchTableCal(HyperSummary hyperSummary, Predicate<TabCalSingleHyperSummary> matcher) {
        return hyperSummary.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                return summary.getParas().values().stream().anyMatch(c -> c.accept(this));
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                return matcher.test(summary) ? true : summary.getGistSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                return false;
            }
        });
    }

    /**
     * True when a reachable single table calculation uses one of the YOY_ or MOM_ functions
     * listed; every other function falls to the default branch and gives false.
     */
    public static boolean isYoyOrMom(HyperSummary hyperSummary) {
        return PolarsPullDownUtils.matchTableCal(hyperSummary, summary -> {
            switch (summary.getTableCalFunction()) {
                case YOY_WEEK_RATE:
                case YOY_YEAR_VALUE:
                case YOY_WEEK_VALUE:
                case YOY_MONTH_VALUE:
                case YOY_QUARTER_RATE:
                case YOY_YEAR_RATE:
                case YOY_MONTH_RATE:
                case YOY_QUARTER_VALUE:
                case YOY_WEEK_D_VALUE:
                case YOY_MONTH_D_VALUE:
                case YOY_QUARTER_D_VALUE:
                case YOY_YEAR_D_VALUE:
                case YOY_WEEKDAY_RATE:
                case YOY_WEEKDAY_D_VALUE:
                case YOY_WEEKDAY_VALUE:
                case YOY_RATE:
                case YOY_VALUE:
                case MOM_VALUE:
                case MOM_RATE:
                case MOM_D_VALUE:
                    return true;
                default:
                    return false;
            }
        });

    }

    /**
     * True when some reachable single table calculation is not flagged second.
     */
    public static boolean isOnceCalculate(HyperSummary hyperSummary) {
        return PolarsPullDownUtils.matchTableCal(hyperSummary, summary -> !summary.isSecond());
    }

    /**
     * True when any BasicHyperSummary reached carries a non-null condition on its dimension.
     * Unlike isTableMultiCal this walk also descends through multi table-calculation gists.
     */
    public static boolean hasAggFilter(HyperSummary hyperSummary) {
        return hyperSummary.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return summary.getDimension().getCondition() != null;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                return summary.getParas().values().stream().anyMatch(c -> c.accept(this));
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                return summary.getGistSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                return summary.getGistSummary().accept(this);
            }
        });
    }

    /**
     * Differs from isTableMultiCal in not searching formulas: a multi table calculation inside a
     * formula parameter gives false here but true there.
     */
    public static boolean hasTableMultiCal(HyperSummary hyperSummary) {
        return hyperSummary.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                return summary.getGistSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                return true;
            }
        });
    }


    /**
     * True when the summary is a FormulaHyperSummary or wraps one through metric or
     * table-calculation gists; formula parameters are not examined, since the formula itself
     * already answers true.
     */
    public static boolean isAggFormula(HyperSummary hyperSummary) {
        return hyperSummary.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                return true;
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                return summary.getGistSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                return summary.getGistSummary().accept(this);
            }
        });
    }

    /**
     * True when any header filter is a dimension condition holding a TopBottomNCondition, a
     * summary-dependent dimension condition, a formula condition with a non-empty parameter map,
     * or any measure condition, searching combined conditions recursively. Unlike
     * hasMeasureCondition the header filter list is streamed directly, so it must not be null.
     */
    public static boolean hasDimensionTopOrDimensionMeasureCondition(HyperCriteria criteria) {
        return criteria.getFilterContext().getHeaderFilters().stream().anyMatch(c -> c.accept(new HyperConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(HyperBaseDimensionCondition condition) {
                // Only the TopBottomNCondition override is supplied; every other inner condition
                // type gets ConditionFalseVisitor's answer.
                return condition.getCondition().accept(new ConditionFalseVisitor(){
                    @Override
                    public Boolean visit(TopBottomNCondition condition) {
                        return true;
                    }
                });
            }

            @Override
            public Boolean visit(HyperBaseDimensionRelySummaryCondition condition) {
                return true;
            }

            @Override
            public Boolean visit(HyperBaseDimensionFormulaCondition condition) {
                return CollectionUtils.isNotEmptyMap(condition.getParam());
            }

            @Override
            public Boolean visit(HyperBaseMeasureCondition condition) {
                return true;
            }

            @Override
            public Boolean visit(HyperDimensionCombinedCondition condition) {
                return condition.getHyperConditions().stream().anyMatch(c -> c.accept(this));
            }

            @Override
            public Boolean visit(HyperMeasureCombinedCondition condition) {
                return condition.getHyperConditions().stream().anyMatch(c -> c.accept(this));
            }
        }));
    }

    /**
     * True when a single or multi table calculation flagged second is reached. Each path stops at
     * the first table calculation it meets, without looking into its gist, so a second calculation
     * nested under a first one is not seen.
     */
    public static boolean hasSecondTableCal(HyperCriteria criteria) {
        return CollectionUtils.ensureNotNull(criteria.getSummaries())
                .stream().anyMatch(s -> s.accept(new HyperSummaryVisitor<Boolean>() {
                    @Override
                    public Boolean visit(BasicHyperSummary summary) {
                        return false;
                    }

                    @Override
                    public Boolean visit(FormulaHyperSummary summary) {
                        return summary.getParas().values().stream().anyMatch(p -> p.accept(this));
                    }

                    @Override
                    public Boolean visit(MetricHyperSummary summary) {
                        return summary.getSummary().accept(this);
                    }

                    @Override
                    public Boolean visit(TabCalSingleHyperSummary summary) {
                        return summary.isSecond();
                    }

                    @Override
                    public Boolean visit(TabCalMultiHyperSummary summary) {
                        return summary.isSecond();
                    }
                }));
    }


    /**
     * Measures how deeply single table calculations nest, passing through metric wrappers and
     * multi-calculation gists, and answers true when the depth exceeds 1. Formulas end the walk,
     * so calculations in formula parameters are not counted. Example: a single whose gist is a
     * metric wrapping another single reaches depth 2 and gives true. AtomicInteger serves as a
     * mutable counter the anonymous class can update.
     */
    public static boolean isTableCalInTableCal(HyperSummary hyperSummary) {
        AtomicInteger current = new AtomicInteger(0);
        AtomicInteger max = new AtomicInteger(0);
        hyperSummary.accept(new HyperSummaryVisitor<Void>() {
            @Override
            public Void visit(BasicHyperSummary summary) {
                return null;
            }

            @Override
            public Void visit(FormulaHyperSummary summary) {
                return null;
            }

            @Override
            public Void visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Void visit(TabCalSingleHyperSummary summary) {
                // Incrementing before descending and decrementing after keeps current equal to the
                // number of enclosing single calculations; max keeps the deepest value seen.
                max.set(Math.max(current.incrementAndGet(), max.get()));
                summary.getGistSummary().accept(this);
                current.decrementAndGet();
                return null;
            }

            @Override
            public Void visit(TabCalMultiHyperSummary summary) {
                return summary.getGistSummary().accept(this);
            }
        });
        return max.get() > 1;
    }

    /**
     * Reads the Y-axis page info.
     */
    public static Tree parseGroupPage(HyperCriteria criteria,  Tree tree) {
        return parsePage(criteria.getProperty().getYPageInfo(), tree);
    }



    /**
     * Only group or default-first paging wraps the tree with the next page info; any other page
     * info, including null, returns the tree as given.
     */
    public static Tree parsePage(PageInfo pageInfo, Tree tree) {
        if (!(pageInfo instanceof GroupPageInfo || pageInfo instanceof DefaultFirstPageInfo)) {
            return tree;
        }
        return DefaultPageInfoTree.create(tree, parseNextPageInfo(pageInfo, tree));
    }

    /**
     * A DefaultFirstPageInfo is first turned into a new GroupPageInfo with the same page size. The
     * marker then moves forward by the tree's leaf count, and the page is flagged as the end when
     * fewer leaves than the page size came back. Example: next[0] 20, page size 10 and 7 leaves
     * give markNext(27) and end true.
     */
    public static GroupPageInfo parseNextPageInfo(PageInfo pageInfo, Tree tree) {
        if (pageInfo instanceof DefaultFirstPageInfo) {
            GroupPageInfo temp = new GroupPageInfo();
            temp.setPageSize(pageInfo.getPageSize());
            pageInfo = temp;
        }
        // At this point pageInfo must be a GroupPageInfo; any other type makes this cast throw
        // ClassCastException.
        GroupPageInfo groupPageInfo = ((GroupPageInfo) pageInfo).clone();
        int treeSize = getTreeSize(tree);
        PageMarker marker = groupPageInfo.getMarker();
        marker.markNext(marker.getNext()[0] + treeSize);
        if (treeSize < groupPageInfo.getPageSize()) {
            groupPageInfo.setEnd(true);
        }
        return groupPageInfo;
    }

    // Counts leaf nodes; a node without children counts as one.
    private static int getTreeSize(Tree tree) {
        // This makes an empty root count as 1, so an empty result still advances the marker by
        // one.
        if (tree.getSize() == 0) {
            return 1;
        }
        return IntStream.range(0, tree.getSize())
                .mapToObj(tree::getNode)
                .mapToInt(PolarsPullDownUtils::getTreeSize)
                .sum();
    }

    /**
     * Starts from the leaf depths of getAllLeafNodeGroup; with show-metric on it also adds depth 0
     * and index+1 for each level above the visible depth that asks for a group metric. Example:
     * three dimensions with an AllExpander give leafGroupIndex 3, so levels 0 and 1 are checked;
     * if only level 1 asks, 0 and 2 join the leaf-depth set.
     */
    public static Set<Integer> initNeedTotalCol(List<Dimension> dimensions, Expander expander, ShowMetric showMetric) {
        Set<Integer> set = PolarsPullDownUtils.getAllLeafNodeGroup(expander, dimensions.size());
        int leafGroupIndex = PolarsPullDownUtils.getGroupShowSize(expander, dimensions.size());
        if (!showMetric.isShowMetric()) {
            return set;
        }
        // The set from getAllLeafNodeGroup is modified here, so it must be mutable.
        set.add(0);
        IntStream.range(0, leafGroupIndex - 1).filter(showMetric::isGroupMetric).forEach(index -> set.add(index + 1));
        return set;
    }




}
