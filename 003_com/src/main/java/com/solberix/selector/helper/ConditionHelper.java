/*
 * Static helpers over the selector's condition tree, in which a CombinedCondition holds child
 * conditions with an operator and a context flag, and single field conditions at the leaves each
 * carry a Dimension. The helpers translate comparator enums, turn conditions into having-clause
 * conditions or condition tables, compare conditions with aliases stripped, test trees for kinds
 * of leaf (top-N, earlier comparison, compare-to-average, context), collect dimensions, rebuild
 * trees, and flatten or merge lists into an AND. Most methods build an anonymous visitor per call
 * that recurses into combined nodes with accept(this) and decides at the leaves. No state is kept
 * between calls, so the methods can be called in any order.
 */
package com.solberix.selector.helper;

import com.solberix.api.bicriteria.bicondition.BIComparator;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.helper.visitor.ConditionTransformerVisitor;
import com.solberix.selector.helper.visitor.DefaultHandleConditionVisitor;
import com.solberix.selector.helper.visitor.DefaultHandleDimensionVisitor;
import com.solberix.selector.helper.visitor.DropAliasConditionVisitor;
import com.solberix.selector.helper.visitor.HavingConditionVisitor;
import com.solberix.selector.helper.visitor.SimpledDimensionFilterVisitor;
import com.solberix.selector.helper.visitor.TransformTopNCompareAvgHavingConditionVisitor;
import com.solberix.selector.impl.condition.AbstractConditionReplaceProjectionVisitor;
import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.selector.impl.condition.InCondition;
import com.solberix.selector.impl.condition.NotBetweenCondition;
import com.solberix.selector.impl.condition.NotInCondition;
import com.solberix.selector.impl.condition.NotNullCondition;
import com.solberix.selector.impl.condition.NullCondition;
import com.solberix.selector.impl.condition.StringNotNullCondition;
import com.solberix.selector.impl.condition.StringNullCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.condition.TrueCondition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.Nullable;

public class ConditionHelper {
    /**
     * Matched case-insensitively in isEarlierConditionFormula against the names of an operator
     * node's direct children.
     */
    public static final String EARLIER = "EARLIER";

    /**
     * Maps each of the twelve criterion-level comparators to the selector constant of the same
     * name. Any other constant reaches the default branch and throws UnsupportedEngineException
     * carrying the constant's name. A null argument fails in the switch itself with
     * NullPointerException.
     */
    public static Comparator fromComparator(com.solberix.api.criterion.condition.Comparator comparator) {
        switch (comparator) {
            case EQUALS:
                return Comparator.EQUALS;
            case NOT_EQUALS:
                return Comparator.NOT_EQUALS;
            case GREATER:
                return Comparator.GREATER;
            case GREATER_OR_EQUALS:
                return Comparator.GREATER_OR_EQUALS;
            case LESS:
                return Comparator.LESS;
            case LESS_OR_EQUALS:
                return Comparator.LESS_OR_EQUALS;
            case BEGIN_WITH:
                return Comparator.BEGIN_WITH;
            case END_WITH:
                return Comparator.END_WITH;
            case CONTAINS:
                return Comparator.CONTAINS;
            case NOT_BEGIN_WITH:
                return Comparator.NOT_BEGIN_WITH;
            case NOT_END_WITH:
                return Comparator.NOT_END_WITH;
            case NOT_CONTAINS:
                return Comparator.NOT_CONTAINS;
            default:
                throw new UnsupportedEngineException(comparator.toString());
        }
    }

    /**
     * Inverse of fromComparator for the same twelve constants, so a round trip such as GREATER to
     * GREATER returns the starting constant. Any other constant throws UnsupportedEngineException.
     */
    public static com.solberix.api.criterion.condition.Comparator toBaseComparator(Comparator comparator) {
        switch (comparator) {
            case EQUALS:
                return com.solberix.api.criterion.condition.Comparator.EQUALS;
            case NOT_EQUALS:
                return com.solberix.api.criterion.condition.Comparator.NOT_EQUALS;
            case GREATER:
                return com.solberix.api.criterion.condition.Comparator.GREATER;
            case GREATER_OR_EQUALS:
                return com.solberix.api.criterion.condition.Comparator.GREATER_OR_EQUALS;
            case LESS:
                return com.solberix.api.criterion.condition.Comparator.LESS;
            case LESS_OR_EQUALS:
                return com.solberix.api.criterion.condition.Comparator.LESS_OR_EQUALS;
            case BEGIN_WITH:
                return com.solberix.api.criterion.condition.Comparator.BEGIN_WITH;
            case END_WITH:
                return com.solberix.api.criterion.condition.Comparator.END_WITH;
            case CONTAINS:
                return com.solberix.api.criterion.condition.Comparator.CONTAINS;
            case NOT_BEGIN_WITH:
                return com.solberix.api.criterion.condition.Comparator.NOT_BEGIN_WITH;
            case NOT_END_WITH:
                return com.solberix.api.criterion.condition.Comparator.NOT_END_WITH;
            case NOT_CONTAINS:
                return com.solberix.api.criterion.condition.Comparator.NOT_CONTAINS;
            default:
                throw new UnsupportedEngineException(comparator.toString());
        }
    }

    /**
     * Same name-for-name mapping into BIComparator. Any selector constant outside the twelve
     * listed throws UnsupportedEngineException rather than returning null.
     */
    public static BIComparator toBIComparator(Comparator comparator) {
        switch (comparator) {
            case EQUALS:
                return BIComparator.EQUALS;
            case NOT_EQUALS:
                return BIComparator.NOT_EQUALS;
            case GREATER:
                return BIComparator.GREATER;
            case GREATER_OR_EQUALS:
                return BIComparator.GREATER_OR_EQUALS;
            case LESS:
                return BIComparator.LESS;
            case LESS_OR_EQUALS:
                return BIComparator.LESS_OR_EQUALS;
            case BEGIN_WITH:
                return BIComparator.BEGIN_WITH;
            case END_WITH:
                return BIComparator.END_WITH;
            case CONTAINS:
                return BIComparator.CONTAINS;
            case NOT_BEGIN_WITH:
                return BIComparator.NOT_BEGIN_WITH;
            case NOT_END_WITH:
                return BIComparator.NOT_END_WITH;
            case NOT_CONTAINS:
                return BIComparator.NOT_CONTAINS;
            default:
                throw new UnsupportedEngineException(comparator.toString());
        }
    }

    /**
     * The answer comes entirely from SimpledDimensionFilterVisitor, built with the group
     * dimensions and base table. hasSimpleGroupFilter uses the same visitor but lets any single
     * child of a combined node qualify.
     */
    public static boolean isSimpleGroupFilter(Condition condition, List<Dimension> groups, Table baseTable) {
        SimpledDimensionFilterVisitor visitor = new SimpledDimensionFilterVisitor(groups, baseTable);
        return condition.accept(visitor);
    }

    /**
     * A null condition returns null without building a visitor. Otherwise HavingConditionVisitor
     * converts the tree, and the callback supplies the Projection used for each Dimension it
     * meets.
     */
    public static com.solberix.api.criterion.condition.Condition convertHavingCondition(Condition handleCondition, Function<Dimension, Projection> callback) {
        if (handleCondition == null) {
            return null;
        }
        HavingConditionVisitor visitor = new HavingConditionVisitor(callback);
        return handleCondition.accept(visitor);
    }

    /**
     * Same null handling as convertHavingCondition. The transforming visitor also receives the
     * entity, which the top-N and compare-to-average conversion needs.
     */
    public static com.solberix.api.criterion.condition.Condition convertHavingConditionTransformTopNCompareAvg(Condition handleCondition, Function<Dimension, Projection> callback, Entity entity) {
        if (handleCondition == null) {
            return null;
        }
        TransformTopNCompareAvgHavingConditionVisitor visitor = new TransformTopNCompareAvgHavingConditionVisitor(callback, entity);
        return handleCondition.accept(visitor);
    }

    public static TableMergeHelper.TableWrapper buildConditionTable(List<Dimension> groups, Condition handleCondition, Table baseTable, ToTableContext context, DetailFilterArchitecture architecture) {
        // A new processor is built on every call, so no state carries over from one condition to
        // the next.
        DimensionConditionRelyMeasureProcessor processor = new DimensionConditionRelyMeasureProcessor(groups, baseTable, context, architecture);
        return processor.process(handleCondition);
    }

    /**
     * Normalises both maps before comparing them: each key dimension is copied with its alias set
     * to null, and each value goes through dropAlias. When two keys collapse to the same
     * alias-free list, the merge function ANDs their conditions through tilingAsOne instead of
     * letting toMap throw on the duplicate key. Example: {[a as x]: c1, [a as y]: c2} becomes
     * {[a]: and(c1, c2)} with aliases dropped. Null maps are passed through ensureNotNullMap.
     */
    public static boolean equalsMapWithOutAlias(Map<List<Dimension>, Condition> map1, Map<List<Dimension>, Condition> map2) {
        Map<List<Dimension>, Condition> processedMap1 = CollectionUtils.ensureNotNullMap(map1).entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey().stream().map(DimensionUtils::copyAndSetAliasNull).collect(Collectors.toList()),
                entry -> dropAlias(entry.getValue()),
                (value1, value2) -> tilingAsOne(CollectionUtils.list(value1, value2))));
        Map<List<Dimension>, Condition> processedMap2 = CollectionUtils.ensureNotNullMap(map2).entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey().stream().map(DimensionUtils::copyAndSetAliasNull).collect(Collectors.toList()),
                entry -> dropAlias(entry.getValue()),
                (value1, value2) -> tilingAsOne(CollectionUtils.list(value1, value2))));
        return CompareUtils.isEqual(processedMap1, processedMap2);
    }

    /**
     * Compares the two lists as sets of alias-free conditions, so order and repeats do not matter:
     * [c, c] equals [c]. Null lists are passed through ensureNotNull first.
     */
    public static boolean equalsCollectionWithOutAlias(List<Condition> list1, List<Condition> list2) {
        Set<Condition> set1 = CollectionUtils.ensureNotNull(list1).stream().map(ConditionHelper::dropAlias).collect(Collectors.toSet());
        Set<Condition> set2 = CollectionUtils.ensureNotNull(list2).stream().map(ConditionHelper::dropAlias).collect(Collectors.toSet());
        // Containment in both directions is set equality.
        return set2.containsAll(set1) && set1.containsAll(set2);
    }

    /**
     * Both arguments must be non-null, since accept is called on each. Two fresh
     * DropAliasConditionVisitor instances strip aliases before equals is applied.
     */
    public static boolean equalsWithOutAlias(Condition condition1, Condition condition2) {
        return condition1.accept(new DropAliasConditionVisitor()).equals(condition2.accept(new DropAliasConditionVisitor()));
    }

    /**
     * Linear scan in which each element is stripped of aliases again on every call. Returns false
     * for an empty collection.
     */
    public static boolean containsWithOutAlias(Collection<Condition> conditions, Condition condition) {
        return conditions.stream().anyMatch(value -> equalsWithOutAlias(value, condition));
    }

    /**
     * Creates a new DropAliasConditionVisitor for each call.
     */
    public static Condition dropAlias(Condition condition) {
        return condition.accept(new DropAliasConditionVisitor());
    }

    /**
     * Recursively rebuilds combined nodes: children are simplified first, null results are
     * dropped, and duplicates are removed by equals. A node left with one child is replaced by
     * that child, and a node left with none becomes null. Example: AND(a, AND(b), a) turns the
     * inner AND(b) into b, then [a, b, a] becomes [a, b] and is rebuilt as AND{a, b}. Single
     * leaves are returned as they are.
     */
    @Nullable
    public static Condition simplifyCondition(Condition condition) {
        if (condition == null) {
            return condition;
        }
        return condition.accept(new ConditionVisitor<Condition>() {
            @Override
            public Condition visit(CombinedCondition combinedCondition) {
                List<Condition> conditionList = combinedCondition.getConditions().stream()
                        .map(condition1 -> condition1.accept(this))
                        .filter(Objects::nonNull)
                        .distinct()
                        .collect(Collectors.toList());
                if (conditionList.size() == 1) {
                    return conditionList.get(0);
                } else if (conditionList.size() == 0) {
                    return null;
                }
                // The children go into a HashSet, so their original order is not kept. The
                // operator and context flag are copied from the source node.
                return new CombinedCondition(new HashSet<>(conditionList), combinedCondition.getOperator(), combinedCondition.isContext());
            }

            @Override
            public Condition visit(SingleCondition singleCondition) {
                return singleCondition;
            }
        });
    }

    /**
     * True when any leaf is a TopBottomNCondition or a field condition whose dimension is an
     * AggDimension. Because combined nodes use anyMatch, an empty combined node answers false.
     */
    public static boolean isMeasureConditionOrTopN(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {

            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().anyMatch(condition1 -> condition1.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                return singleCondition.accept(new SingleConditionVisitor<Boolean>() {

                    @Override
                    public Boolean visit(FieldCondition condition) {
                        if (condition instanceof TopBottomNCondition) {
                            return true;
                        }
                        return condition.getDimension() instanceof AggDimension;
                    }
                });
            }
        });
    }

    /**
     * Gathers one dimension per field leaf across all the conditions, recursing into combined
     * nodes through this same static method. The CompareEarlierCondition override and the default
     * handler both return the leaf's own getDimension(), not the earlier dimension. The results
     * are flattened and then deduplicated by equals, keeping first-seen order; a null list gives
     * an empty result.
     */
    public static List<Dimension> getEarlierConditionForwardDimension(List<Condition> conditionList) {
        return CollectionUtils.ensureNotNull(conditionList).stream().map(condition ->
                condition.accept(new ConditionVisitor<List<Dimension>>() {
                    @Override
                    public List<Dimension> visit(CombinedCondition combinedCondition) {
                        return getEarlierConditionForwardDimension(new ArrayList<>(combinedCondition.getConditions()));
                    }

                    @Override
                    public List<Dimension> visit(SingleCondition singleCondition) {
                        return singleCondition.accept(new DefaultHandleConditionVisitor<List<Dimension>>() {
                            @Override
                            public List<Dimension> visit(CompareEarlierCondition condition) {
                                return CollectionUtils.list(condition.getDimension());
                            }

                            @Override
                            protected List<Dimension> defaultHandle(FieldCondition fieldCondition) {
                                return CollectionUtils.list(fieldCondition.getDimension());
                            }
                        });
                    }
                })).flatMap(Collection::stream).distinct().collect(Collectors.toList());
    }

    /**
     * Null stays null. Otherwise the tree is walked by a replace visitor whose replacement hands
     * back every dimension unchanged, so the result holds the same dimensions as the input.
     */
    public static Condition copyCondition(Condition condition) {
        return condition == null ? null : condition.accept(new AbstractConditionReplaceProjectionVisitor() {
            @Override
            protected Dimension getReplaceProjection(Dimension projection) {
                return projection;
            }
        });
    }

    /**
     * Rebuilds the whole tree with isContext applied to every node. Combined nodes keep their
     * operator, and each field condition kind is re-created through its BaseDimRestrictions
     * factory with the same dimension and parameters. The condition must be non-null.
     */
    public static Condition setConditionContext(Condition condition, boolean isContext) {
        return condition.accept(new ConditionVisitor<Condition>() {
            @Override
            public Condition visit(CombinedCondition combinedCondition) {
                // Children are rebuilt first so that the flag reaches every depth. They are
                // collected into a List, so child order is kept here, unlike in simplifyCondition.
                List<Condition> conditions = combinedCondition.getConditions().stream().map(condition1 -> condition1.accept(this)).collect(Collectors.toList());
                return new CombinedCondition(conditions, combinedCondition.getOperator(), isContext);
            }

            @Override
            public Condition visit(SingleCondition singleCondition) {
                return singleCondition.accept(new SingleConditionVisitor<Condition>() {

                    @Override
                    public Condition visit(FieldCondition fieldCondition) {
                        return fieldCondition.accept(new FieldConditionVisitor<Condition>() {
                            @Override
                            public Condition visit(NullCondition condition) {
                                return BaseDimRestrictions.isNull(condition.getDimension(), isContext);
                            }

                            @Override
                            public Condition visit(NotNullCondition condition) {
                                return BaseDimRestrictions.isNotNull(condition.getDimension(), isContext);
                            }

                            @Override
                            public Condition visit(StringNullCondition condition) {
                                return BaseDimRestrictions.isStringNull(condition.getDimension(), isContext);
                            }

                            @Override
                            public Condition visit(StringNotNullCondition condition) {
                                return BaseDimRestrictions.isStringNotNull(condition.getDimension(), isContext);
                            }

                            @Override
                            public Condition visit(InCondition condition) {
                                return BaseDimRestrictions.in(condition.getDimension(), isContext, condition.getValues());
                            }

                            @Override
                            public Condition visit(NotInCondition condition) {
                                return BaseDimRestrictions.notIn(condition.getDimension(), isContext, condition.getValues());
                            }

                            @Override
                            public Condition visit(CompareCondition condition) {
                                return BaseDimRestrictions.compare(condition.getDimension(), condition.getComparator(), condition.getValue(), isContext);
                            }

                            @Override
                            public Condition visit(CompareEarlierCondition condition) {
                                // The factory takes the earlier dimension first, then the
                                // comparator, then the compared dimension; swapping them would
                                // invert the comparison.
                                return BaseDimRestrictions.earlierCompare(condition.getEarlierDimension(), condition.getComparator(), condition.getDimension(), isContext);
                            }

                            @Override
                            public Condition visit(CompareAvgCondition condition) {
                                return BaseDimRestrictions.compareAvg(condition.getDimension(), condition.getComparator(), isContext);
                            }

                            @Override
                            public Condition visit(BetweenCondition condition) {
                                return BaseDimRestrictions.between(condition.getDimension(), condition.getMinValue(), condition.getMaxValue(), isContext);
                            }

                            @Override
                            public Condition visit(NotBetweenCondition condition) {
                                return BaseDimRestrictions.notBetween(condition.getDimension(), condition.getMinValue(), condition.getMaxValue(), isContext);
                            }

                            @Override
                            public Condition visit(TrueCondition condition) {
                                return BaseDimRestrictions.isTrue(condition.getDimension(), isContext);
                            }

                            @Override
                            public Condition visit(FalseCondition condition) {
                                return BaseDimRestrictions.isFalse(condition.getDimension(), isContext);
                            }

                            @Override
                            public Condition visit(TopBottomNCondition condition) {
                                // Keeps n, the top/bottom choice and the global flag, changing
                                // only the context flag.
                                return BaseDimRestrictions.topOrBottomN(condition.getDimension(), condition.getN(), condition.isTop(), condition.isGlobal(), isContext);
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * Uses allMatch, so an empty combined node counts as true. The operator is ignored: OR(true,
     * x) answers false because x is not a TrueCondition.
     */
    public static boolean isTrueCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().allMatch(condition1 -> condition1.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                return singleCondition instanceof TrueCondition;
            }
        });
    }

    /**
     * Mirrors isTrueCondition with FalseCondition. Because of allMatch, an empty combined node
     * makes both isTrueCondition and isFalseCondition return true.
     */
    public static boolean isFalseCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().allMatch(condition1 -> condition1.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                return singleCondition instanceof FalseCondition;
            }
        });
    }

    /**
     * A null or empty collection returns false. Otherwise the answer is true if any element
     * contains an earlier comparison.
     */
    public static boolean hasCompareEarlierCondition(Collection<Condition> conditions) {
        if (CollectionUtils.isEmpty(conditions)) {
            return false;
        }
        return conditions.stream().anyMatch(ConditionHelper::hasCompareEarlierCondition);
    }

    /**
     * All cases come from ConditionFalseVisitor except the CompareEarlierCondition visit, which is
     * overridden to answer true.
     */
    public static boolean hasCompareEarlierCondition(Condition condition) {
        return condition.accept(new ConditionFalseVisitor() {
            @Override
            public Boolean visit(CompareEarlierCondition condition) {
                return true;
            }
        });
    }

    /**
     * Uses the same visitor as isSimpleGroupFilter, but a combined node answers true as soon as
     * any one child qualifies, whatever the base visitor does with combined nodes.
     */
    public static boolean hasSimpleGroupFilter(Condition condition, List<Dimension> groups, Table table) {
        SimpledDimensionFilterVisitor visitor = new SimpledDimensionFilterVisitor(groups, table) {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().anyMatch(condition -> condition.accept(this));
            }
        };
        return condition.accept(visitor);
    }

    /**
     * Fills a list captured by the visitor instead of returning values, so the Void visit methods
     * return null. Only CompareEarlierCondition leaves contribute, adding their earlier dimension
     * in traversal order with duplicates kept; every other field kind is ignored.
     */
    public static List<Dimension> getEarlierDimension(Condition condition) {
        List<Dimension> earlierDimensions = new ArrayList<>();
        condition.accept(new ConditionVisitor<Void>() {
            @Override
            public Void visit(CombinedCondition combinedCondition) {
                combinedCondition.getConditions().forEach(condition -> condition.accept(this));
                return null;
            }

            @Override
            public Void visit(SingleCondition singleCondition) {
                singleCondition.accept(new SingleConditionVisitor<Void>() {
                    @Override
                    public Void visit(FieldCondition condition) {
                        return condition.accept(new FieldConditionVisitor<Void>() {
                            @Override
                            public Void visit(NullCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(NotNullCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(StringNullCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(StringNotNullCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(InCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(NotInCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(CompareCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(CompareEarlierCondition condition) {
                                earlierDimensions.add(condition.getEarlierDimension());
                                return null;
                            }

                            @Override
                            public Void visit(CompareAvgCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(BetweenCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(NotBetweenCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(TrueCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(FalseCondition condition) {
                                return null;
                            }

                            @Override
                            public Void visit(TopBottomNCondition condition) {
                                return null;
                            }
                        });
                    }
                });
                return null;
            }
        });
        return earlierDimensions;
    }

    /**
     * True only when the node is an operator and at least one direct child is named EARLIER,
     * ignoring case. Nested grandchildren are not examined. Example: an operator with children [x,
     * earlier] returns true.
     */
    public static boolean isEarlierConditionFormula(FunctionNode functionNode) {
        if (functionNode.isOperator()) {
            return IntStream.range(0, functionNode.getChildrenSize()).anyMatch((i) -> {
                FormulaNode childNode = functionNode.getChildrenNode(i);
                return ConditionHelper.EARLIER.equalsIgnoreCase(childNode.getName());
            });
        }
        return false;
    }

    /**
     * 获取条件中关联的所有维度字段
     */
    public static List<Dimension> getDimensionFromCondition(Condition condition) {
        // A null condition gives an immutable empty list; callers must not add to it.
        if (condition == null) {
            return Collections.emptyList();
        }
        // Dimensions are added in traversal order. containsWithoutAlias skips any dimension
        // already present under a different alias, keeping the first one seen.
        List<Dimension> dimensions = new ArrayList<>();
        condition.accept(new ConditionVisitor<Void>() {
            private void extractedDefineDimension(Dimension dimension, List<Dimension> dimensions) {
                if (!DimensionUtils.containsWithoutAlias(dimensions, dimension)) {
                    dimensions.add(dimension);
                }
            }

            @Override
            public Void visit(CombinedCondition combinedCondition) {
                for (Condition single : combinedCondition.getConditions()) {
                    single.accept(this);
                }
                return null;
            }

            @Override
            public Void visit(SingleCondition singleCondition) {
                singleCondition.accept(new SingleConditionVisitor<Void>() {
                    @Override
                    public Void visit(FieldCondition single) {
                        // For an earlier comparison, both sides are recorded, the compared
                        // dimension before the earlier one. Every other field leaf contributes
                        // only its own dimension.
                        if (hasCompareEarlierCondition(single)) {
                            CompareEarlierCondition compareEarlierCondition = (CompareEarlierCondition) single;
                            extractedDefineDimension(compareEarlierCondition.getDimension(), dimensions);
                            extractedDefineDimension(compareEarlierCondition.getEarlierDimension(), dimensions);
                        } else {
                            extractedDefineDimension(single.getDimension(), dimensions);
                        }
                        return null;
                    }
                });
                return null;
            }
        });
        return dimensions;
    }

    /**
     * Looks for earlier comparisons in the earlier filters of DefineDimension objects reached
     * inside the condition, not for earlier leaves in the condition itself. The transformer is
     * used only for its traversal, and the rebuilt condition it returns is discarded. The flag is
     * an AtomicBoolean because the anonymous class needs an effectively final holder it can
     * change.
     */
    public static boolean hasDeepEarlierCondition(Condition condition) {
        AtomicBoolean flag = new AtomicBoolean(false);
        condition.accept(new ConditionTransformerVisitor(new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(DefineDimension defineDimension) {
                if (ConditionHelper.hasCompareEarlierCondition(defineDimension.getEarlierFilters())) {
                    flag.set(true);
                }
                // Passes on to the base visitor so that its normal handling of the define
                // dimension still runs after the check.
                return super.visit(defineDimension);
            }
        }));
        return flag.get();
    }

    /**
     * Collects the CompareEarlierCondition leaves in traversal order, duplicates included, and
     * returns a fresh list for each combined node and each leaf.
     */
    public static List<CompareEarlierCondition> getEarlierConditions(Condition condition) {
        return condition.accept(new ConditionVisitor<List<CompareEarlierCondition>>() {
            @Override
            public List<CompareEarlierCondition> visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream()
                        .map(condition -> condition.accept(this))
                        .flatMap(Collection::stream).collect(Collectors.toList());
            }

            @Override
            public List<CompareEarlierCondition> visit(SingleCondition singleCondition) {
                if (singleCondition instanceof CompareEarlierCondition) {
                    return CollectionUtils.list((CompareEarlierCondition) singleCondition);
                }
                return new ArrayList<>();
            }
        });
    }

    /**
     * True if any TopBottomNCondition leaf has global set to false; global top-N leaves and all
     * other leaves answer false.
     */
    public static boolean hasNotGlobalTopNCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().anyMatch(condition -> condition.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                if (singleCondition instanceof TopBottomNCondition) {
                    return !((TopBottomNCondition) singleCondition).isGlobal();
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * True for any TopBottomNCondition leaf, global or not, at any depth.
     */
    public static boolean hasTopNCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().anyMatch(condition -> condition.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                return singleCondition instanceof TopBottomNCondition;
            }
        });
    }

    /**
     * Applies the same test as hasNotGlobalTopNCondition: any non-global TopBottomNCondition leaf
     * makes the answer true.
     */
    public static boolean hasInnerTopNCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().anyMatch(condition -> condition.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                if (singleCondition instanceof TopBottomNCondition) {
                    return !((TopBottomNCondition) singleCondition).isGlobal();
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Each field leaf is judged by DimensionHelper.hasDef on its dimension, and any match makes
     * the whole tree answer true.
     */
    public static boolean hasDefCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().anyMatch(condition -> condition.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                return singleCondition.accept(new SingleConditionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(FieldCondition singleCondition) {
                        return DimensionHelper.hasDef(singleCondition.getDimension());
                    }
                });
            }
        });
    }

    /**
     * Each field leaf is judged by DimensionHelper.hasAggWindowDimensionExcludeDefine on its
     * dimension, and any match makes the answer true.
     */
    public static boolean hasWindowCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().anyMatch(condition -> condition.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                return singleCondition.accept(new SingleConditionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(FieldCondition singleCondition) {
                        return DimensionHelper.hasAggWindowDimensionExcludeDefine(singleCondition.getDimension());
                    }
                });
            }
        });
    }

    /**
     * True when any leaf at any depth is a CompareAvgCondition.
     */
    public static boolean hasCompareAVGCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.getConditions().stream().anyMatch(condition -> condition.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                return singleCondition instanceof CompareAvgCondition;
            }
        });
    }

    /**
     * A combined node counts if its own flag is set or any descendant is context. Example:
     * AND(context=false){a(context=true)} answers true.
     */
    public static boolean hasContextCondition(Condition condition) {
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                return combinedCondition.isContext() ||
                        combinedCondition.getConditions().stream().anyMatch(condition -> condition.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                return singleCondition.isContext();
            }
        });
    }

    /**
     * Every dimension given to the default handler is replaced by the function's result, so the
     * function must accept each such dimension it can receive. The condition's shape comes from
     * ConditionTransformerVisitor.
     */
    public static Condition refreshDimension(Condition condition, Function<Dimension, Dimension> function) {
        return condition.accept(new ConditionTransformerVisitor(new DefaultHandleDimensionVisitor<Dimension>() {
            @Override
            protected Dimension defaultHandle(Dimension dimension) {
                return function.apply(dimension);
            }
        }));
    }

    /**
     * A null collection gives an empty list. Each condition is flattened separately, and the
     * combined result is deduplicated by equals, keeping first-seen order.
     */
    public static List<Condition> tiling(Collection<Condition> conditionList) {
        return conditionList == null ? new ArrayList<>() : conditionList.stream().map(condition -> tiling(condition)).flatMap(Collection::stream).distinct().collect(Collectors.toList());
    }

    /**
     * Flattens AND-style nesting into a list of leaves and OR nodes. An empty combined node
     * contributes nothing. A one-child node is unwrapped whatever its operator. An OR with two or
     * more children is kept whole. Any other combined node is flattened through its children.
     * Example: AND(a, AND(b, c), OR(d, e)) gives [a, b, c, OR(d, e)]. The context flag of a
     * flattened node is not carried over.
     */
    public static List<Condition> tiling(Condition condition) {
        return condition.accept(new ConditionVisitor<List<Condition>>() {
            @Override
            public List<Condition> visit(CombinedCondition combinedCondition) {
                if (CollectionUtils.isEmpty(combinedCondition.getConditions())) {
                    return new ArrayList<>();
                }
                if (combinedCondition.getConditions().size() == 1) {
                    return tiling(combinedCondition.getConditions().iterator().next());
                }
                return combinedCondition.isOr() ?
                        CollectionUtils.list(combinedCondition) : tiling(combinedCondition.getConditions());
            }

            @Override
            public List<Condition> visit(SingleCondition singleCondition) {
                return CollectionUtils.list(singleCondition);
            }
        });
    }

    /**
     * One flattened item is returned as it is. Zero or several are wrapped in
     * BaseDimRestrictions.and, so AND(a, AND(b)) becomes and([a, b]).
     */
    public static Condition tilingAsOne(Condition condition) {
        List<Condition> conditionList = tiling(condition);
        return conditionList.size() == 1 ? conditionList.get(0) :
                BaseDimRestrictions.and(conditionList);
    }

    /**
     * Same as the single-condition form, but the inputs are flattened together and deduplicated
     * first.
     */
    public static Condition tilingAsOne(List<Condition> conditions) {
        List<Condition> conditionList = tiling(conditions);
        return conditionList.size() == 1 ? conditionList.get(0) :
                BaseDimRestrictions.and(conditionList);
    }
    /**
     * Unlike tilingAsOne, no flattening happens here. An empty or null collection gives and() with
     * no arguments, one element is returned unchanged, and several are wrapped in a single AND.
     */
    public static Condition mergeNotNull(Collection<Condition> conditionList) {
        if (CollectionUtils.isEmpty(conditionList)) {
            return BaseDimRestrictions.and();
        }
        return conditionList.size() == 1 ? conditionList.iterator().next() :
                BaseDimRestrictions.and(conditionList);
    }

    /**
     * Same merging as mergeNotNull, except that an empty or null collection returns null instead
     * of an empty AND.
     */
    @Nullable
    public static Condition merge(Collection<Condition> conditionList) {
        if (CollectionUtils.isEmpty(conditionList)) {
            return null;
        }
        return conditionList.size() == 1 ? conditionList.iterator().next() :
                BaseDimRestrictions.and(conditionList);
    }

    public static List<FieldCondition> getAllFieldConditions(Collection<Condition> conditionList) {
        // Returns every FieldCondition leaf in traversal order with duplicates kept, recursing
        // through combined nodes via this same static method. A null collection gives an empty
        // list.
        return conditionList == null ? new ArrayList<>() : conditionList.stream().map(condition -> condition.accept(new ConditionVisitor<List<FieldCondition>>() {
            @Override
            public List<FieldCondition> visit(CombinedCondition combinedCondition) {
                return getAllFieldConditions(combinedCondition.getConditions());
            }

            @Override
            public List<FieldCondition> visit(SingleCondition singleCondition) {
                return singleCondition.accept(new SingleConditionVisitor<List<FieldCondition>>() {
                    @Override
                    public List<FieldCondition> visit(FieldCondition singleCondition) {
                        return CollectionUtils.list(singleCondition);
                    }
                });
            }
        })).flatMap(Collection::stream).collect(Collectors.toList());
    }
}
