/*
 * Checks formulas in dimensions, orders and conditions, and compares dimensions while ignoring
 * their aliases. Formula checks pick a DimensionCalculator for each dimension from
 * DimensionCalculatorFactory, using the default dialect from DirectDialectUtils unless one is
 * given, and conditions go through FormulaParserVisitor. The alias-free helpers all reduce to
 * equalsWithoutAlias, which rebuilds both dimensions with copyAndSetAliasNull, clearing aliases at
 * nested levels, and compares the copies with equals. The lookups are linear scans, so
 * distinctWithoutAlias and the collection checks cost time proportional to the product of the
 * sizes.
 */
package com.solberix.selector.translator.utils;

import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.cal.DimensionCalculator;
import com.solberix.selector.api.cal.DimensionCalculatorFactory;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.visitor.FormulaParserVisitor;
import com.solberix.selector.impl.condition.FunctionConditionReplaceDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DimensionUtils {

    /**
     * 逐个解析并检查维度的公式
     */
    public static List<Dimension> checkFormula(List<Dimension> dimensions) {
        // A null or empty list gives an empty result; otherwise each dimension is checked with the
        // default dialect and results keep the input order.
        List<Dimension> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dimensions)) {
            for (Dimension dimension : dimensions) {
                result.add(checkFormula(dimension));
            }
        }
        return result;
    }

    /**
     * filters is iterated directly, so it must not be null; each condition is parsed by
     * checkCondition without a dialect.
     */
    public static List<Condition> checkFilters(List<Condition> filters) {
        List<Condition> list = new ArrayList<>();
        for (Condition condition : filters) {
            list.add(checkCondition(condition));
        }
        return list;
    }

    /**
     * Keys are checked as well as values; if two keys become equal after checking, the HashMap
     * keeps only whichever entry entrySet yields later.
     */
    public static Map<List<Dimension>, Condition> checkListKeyFilters(Map<List<Dimension>, Condition> filters) {
        Map<List<Dimension>, Condition> map = new HashMap<>();
        for (Map.Entry<List<Dimension>, Condition> entry : filters.entrySet()) {
            List<Dimension> key = checkFormula(entry.getKey());
            map.put(key, checkCondition(entry.getValue()));
        }
        return map;
    }

    public static Condition checkCondition(Condition condition) {
        // FormulaParserVisitor is built without a dialect here; the overload below passes one.
        return condition.accept(new FormulaParserVisitor());
    }

    public static Condition checkCondition(Condition condition, Dialect dialect) {
        return condition.accept(new FormulaParserVisitor(dialect));
    }

    /**
     * Each order is rebuilt through checkFormula(Order, Dialect) with the default dialect; null or
     * empty input gives an empty list.
     */
    public static List<Order> checkOrderFormula(List<Order> orders) {
        List<Order> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orders)) {
            for (Order dimension : orders) {
                result.add(checkFormula(dimension, DirectDialectUtils.getDefaultDialect()));
            }
        }
        return result;
    }

    public static List<Order> checkOrderFormula(List<Order> orders, Dialect dialect) {
        List<Order> result = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(orders)) {
            for (Order dimension : orders) {
                result.add(checkFormula(dimension, dialect));
            }
        }
        return result;
    }

    public static Dimension checkFormula(Dimension dimension) {
        // The calculator is chosen for this dimension with a null second argument and the default
        // dialect, and its checkFormula result is returned as the checked dimension.
        DimensionCalculator calculator = DimensionCalculatorFactory.INSTANCE.getCalculator(dimension, null, DirectDialectUtils.getDefaultDialect());
        return calculator.checkFormula(dimension);
    }

    public static Dimension checkFormula(Dimension dimension, Dialect dialect) {
        DimensionCalculator calculator = DimensionCalculatorFactory.INSTANCE.getCalculator(dimension, null, dialect);
        return calculator.checkFormula(dimension);
    }

    public static Order checkFormula(Order order, Dialect dialect) {
        Dimension dimension = order.getDimension();
        Dimension parseDim = checkFormula(dimension, dialect);
        // The order keeps its sort type and gets the checked dimension in place of the original.
        return BaseDimRestrictions.orderBy(parseDim, order.getType());
    }

    /**
     * Keeps the first of each set of alias-free duplicates, e.g. [a AS x, a AS y, b] becomes [a AS
     * x, b].
     */
    public static List<Dimension> distinctWithoutAlias(List<Dimension> dimensions) {
        List<Dimension> distinct = new ArrayList<>();
        for (Dimension dimension : dimensions) {
            if (!containsWithoutAlias(distinct, dimension)) {
                distinct.add(dimension);
            }
        }
        return distinct;
    }

    /**
     * Containment is tested both ways and sizes are not compared, so [a, a] and [a AS x] count as
     * equal.
     */
    public static boolean collectionEqualsWithoutAlias(Collection<Dimension> dimensionList1, Collection<Dimension> dimensionList2) {
        return dimensionList1.stream().allMatch(dimension -> containsWithoutAlias(dimensionList2, dimension))
                && dimensionList2.stream().allMatch(dimension -> containsWithoutAlias(dimensionList1, dimension));
    }

    public static boolean containsWithoutAlias(Collection<? extends Dimension> dimensionList, Dimension dimension) {
        return dimensionList.stream().anyMatch(value -> equalsWithoutAlias(value, dimension));
    }

    /**
     * True when every element of subList has an alias-free match in superList; an empty subList is
     * always contained.
     */
    public static boolean containsCollectionWithoutAlias(Collection<Dimension> superList, Collection<Dimension> subList) {
        return subList.stream().allMatch(value -> containsWithoutAlias(superList, value));
    }

    /**
     * A null argument copies to null, so two nulls compare equal through Objects.equals.
     */
    public static boolean equalsWithoutAlias(Dimension d1, Dimension d2) {
        Dimension tmp1 = copyAndSetAliasNull(d1);
        Dimension tmp2 = copyAndSetAliasNull(d2);
        return Objects.equals(tmp1, tmp2);
    }

    public static Dimension findDimensionWithoutAlias(Collection<? extends Dimension> dimensions, Dimension dimension) {
        // Returns the first alias-free match in iteration order, or null when none matches.
        return dimensions.stream().filter(d -> equalsWithoutAlias(d, dimension)).findFirst().orElse(null);
    }

    public static int indexOfWithoutAlias(List<? extends Dimension> dimensions, Dimension dimension) {
        // Index of the first alias-free match, or -1 when none matches or the list is empty.
        return IntStream.range(0, dimensions.size()).filter(index -> equalsWithoutAlias(dimensions.get(index), dimension)).findFirst().orElse(-1);
    }

    /**
     * Builds a new dimension of the same kind with a null alias, recursing into nested dimensions,
     * orders and conditions so that aliases below the top do not affect equals; null input returns
     * null.
     */
    public static Dimension copyAndSetAliasNull(Dimension dimension) {
        if (dimension == null) {
            return null;
        }
        return dimension.accept(new ExtendDimensionVisitor<Dimension>() {
            // A null order list stays null; each order keeps its type and gets its dimension
            // copied without alias.
            private List<Order> copyOrders(List<Order> orders) {
                if (orders == null) {
                    return null;
                }
                return orders.stream()
                        .map(order -> BaseDimRestrictions.orderBy(copyAndSetAliasNull(order.getDimension()), order.getType()))
                        .collect(Collectors.toList());
            }

            @Override
            public Dimension visit(FieldDimension dimension) {
                // Name and type are kept and only the alias is dropped.
                return new FieldDimension(dimension.getName(), dimension.getType(), null);
            }

            @Override
            public Dimension visit(ConstantDimension dimension) {
                return new ConstantDimension(dimension.getValue(), dimension.getType(), null);
            }

            @Override
            public Dimension visit(DefineDimension dimension) {
                // Groups, the aggregate, all four filter lists, the subquery filter keys and
                // values and the auto-earlier exclude groups are copied with aliases cleared;
                // filters are rewritten by FunctionConditionReplaceDimensionVisitor with
                // copyAndSetAliasNull as the replacement function.
                List<Dimension> groups = dimension.getGroups().stream().map(DimensionUtils::copyAndSetAliasNull).collect(Collectors.toList());
                // The cast relies on the AggDimension branch below returning an AggDimension.
                AggDimension agg = (AggDimension) copyAndSetAliasNull(dimension.getAgg());
                List<Condition> defFilters = dimension.getEarlierFilters()
                        .stream()
                        .map(condition -> condition.accept(new FunctionConditionReplaceDimensionVisitor(DimensionUtils::copyAndSetAliasNull)))
                        .collect(Collectors.toList());
                List<Condition> baseFilters = dimension.getBaseFilters()
                        .stream()
                        .map(condition -> condition.accept(new FunctionConditionReplaceDimensionVisitor(DimensionUtils::copyAndSetAliasNull)))
                        .collect(Collectors.toList());
                Map<List<Dimension>, Condition> dimensionsFilters = dimension.getSubQueryFilters()
                        .entrySet()
                        .stream()
                        .collect(Collectors.toMap(entry -> entry.getKey().stream().map(DimensionUtils::copyAndSetAliasNull)
                                        .collect(Collectors.toList()),
                                entry -> entry.getValue().accept(new FunctionConditionReplaceDimensionVisitor(DimensionUtils::copyAndSetAliasNull)),
                                (v1, v2) -> BaseDimRestrictions.and(v1, v2)));
                List<Condition> measureFilter = dimension.getHeaderFilters()
                        .stream()
                        .map(condition -> condition.accept(new FunctionConditionReplaceDimensionVisitor(DimensionUtils::copyAndSetAliasNull)))
                        .collect(Collectors.toList());
                DefineDimension.AutoEarlierContext context = new DefineDimension.AutoEarlierContext(dimension.getAutoEarlierContext().isNeedAutoEarlier(),
                        dimension.getAutoEarlierContext().getAutoEarlierExcludeGroups().stream().map(DimensionUtils::copyAndSetAliasNull).collect(Collectors.toList()));
                // Column flag and define type are carried over unchanged; the alias argument is
                // null.
                return new DefineDimension(groups, agg, defFilters, baseFilters, dimensionsFilters, measureFilter, context, dimension.isColumn(), dimension.getDefineType(), null);
            }

            @Override
            public Dimension visit(FormulaDimension dimension) {
                // Parameter names stay as keys and only their dimensions are copied; formula text,
                // aggregate and basic-field flags and type are kept.
                Map<String, Dimension> paras = dimension.getParas().entrySet().stream()
                        .collect(Collectors.toMap(Map.Entry::getKey, entry -> copyAndSetAliasNull(entry.getValue())));
                return new FormulaDimension(dimension.getFormula(), paras, dimension.isAggregate(), dimension.isBasicField(), dimension.getType(), null);
            }

            @Override
            public Dimension visit(CaseWhenDimension dimension) {
                Dimension copyDimension = DimensionUtils.copyAndSetAliasNull(dimension.getDimension());
                return new CaseWhenDimension(copyDimension, dimension.getCustomGroupColumn(), dimension.getType(), null);
            }

            @Override
            public Dimension visit(ConditionDimension dimension) {
                // A null option condition stays null; a non-null one has its dimensions replaced
                // through this same visitor, as does each option's result dimension.
                List<Pair<Condition, Dimension>> options = dimension.getOptions().stream()
                        .map(option -> new Pair<>(option.getFirst() == null ? null : option.getFirst().accept(new FunctionConditionReplaceDimensionVisitor(d -> d.accept(this))), option.getSecond().accept(this)))
                        .collect(Collectors.toList());
                return new ConditionDimension(options, dimension.getType(), null);
            }

            @Override
            public Dimension visit(FunctionFieldDimension dimension) {
                Dimension copyDimension = copyAndSetAliasNull(dimension.getDimension());
                return new FunctionFieldDimension(copyDimension, dimension.getFunction(), dimension.getType(), null);
            }

            @Override
            public Dimension visit(AggDimension dimension) {
                Dimension copyDimension = copyAndSetAliasNull(dimension.getDimension());
                // The condition is copied only when present; function and parameter map are passed
                // through, and this constructor takes no alias.
                Condition copyCondition = dimension.getCondition();
                if (copyCondition != null) {
                    copyCondition = copyCondition.accept(new FunctionConditionReplaceDimensionVisitor(DimensionUtils::copyAndSetAliasNull));
                }
                return new AggDimension(copyDimension, copyCondition, dimension.getFunction(), dimension.getParaMap());
            }

            @Override
            public Dimension visit(TabCalDimension dimension) {
                List<Dimension> groups = dimension.getGroups().stream().map(DimensionUtils::copyAndSetAliasNull).collect(Collectors.toList());
                Dimension copyDimension = copyAndSetAliasNull(dimension.getDimension());
                // Groups and the inner dimension are copied; the table-calculation function and
                // the isSecond flag are kept.
                return new TabCalDimension(groups, copyDimension, dimension.getTableCalFunction(), dimension.isSecond());
            }

            @Override
            public Dimension visit(WindowDimension dimension) {
                // Dimensions inside the window function are copied through WindowFunctionHelper
                // with the same callback; partitions and orders are copied while frame, detail
                // flag and type are reused.
                WindowFunction windowFunction = WindowFunctionHelper.windowFunctionToDimension(dimension.getFunction(), dim -> copyAndSetAliasNull(dim));
                List<Dimension> partition = dimension.getPartitionBy().stream().map(DimensionUtils::copyAndSetAliasNull).collect(Collectors.toList());
                List<Order> orders = copyOrders(dimension.getOrderBy());
                return BaseDimensions.window(windowFunction, partition, orders, dimension.getFrame(), dimension.isDetail(), dimension.getType(), null);
            }

            @Override
            public Dimension visit(AllValueDimension dimension) {
                // Partition and inner dimension are copied; type and function are kept with a null
                // alias.
                List<Dimension> partition = dimension.getPartitionBy().stream().map(DimensionUtils::copyAndSetAliasNull).collect(Collectors.toList());
                Dimension copyDimension = copyAndSetAliasNull(dimension.getDimension());
                return new AllValueDimension(dimension.getType(), null, partition, copyDimension, dimension.getFunction());
            }

            @Override
            public Dimension visit(TotalDimension dimension) {
                // Partition, orders and inner dimension are copied; type is kept with a null
                // alias.
                List<Dimension> partition = dimension.getPartitionBy().stream().map(DimensionUtils::copyAndSetAliasNull).collect(Collectors.toList());
                List<Order> orders = copyOrders(dimension.getOrderBy());
                Dimension copyDimension = copyAndSetAliasNull(dimension.getDimension());
                return new TotalDimension(dimension.getType(), null, partition, orders, copyDimension);
            }

            @Override
            public Dimension visit(RankDimension dimension) {
                // Only partition and orders are nested here, and both are copied.
                List<Dimension> partition = dimension.getPartitionBy().stream().map(DimensionUtils::copyAndSetAliasNull).collect(Collectors.toList());
                List<Order> orders = copyOrders(dimension.getOrderBy());
                return new RankDimension(dimension.getType(), null, partition, orders);
            }

            @Override
            public Dimension visit(DefineSourceDimension dimension) {
                // Only the outer groups are copied; table, groups and agg are passed as they are,
                // along with the visited dimension itself.
                List<Dimension> outGroups = dimension.getOutGroups().stream().map(d -> DimensionUtils.copyAndSetAliasNull(d)).collect(Collectors.toList());
                return new DefineSourceDimension(outGroups, dimension.getTable(), dimension.getGroups(), dimension.getAgg(), dimension, null);
            }

        });
    }


}
