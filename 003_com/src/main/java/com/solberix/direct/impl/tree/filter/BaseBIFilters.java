package com.solberix.direct.impl.tree.filter;

import com.solberix.api.bicriteria.bicondition.BIComparator;
import com.solberix.api.model.DataModelTree;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiPredicate;

/**
 * Filters on the nodes of a tree column. A dimension filter tests the node's value; a target
 * filter tests the node's summary of a target (summary index). A tree column below 0 stands for
 * the deepest column of the tree (its leaves).
 */
public class BaseBIFilters {

    private BaseBIFilters() {
    }

    private static BIFilter create(int treeCol, BiPredicate<Integer, DataModelTree> predicate) {
        return new BIFilter() {
            @Override
            public int getTreeCol() {
                return treeCol;
            }

            @Override
            public boolean match(int pos, DataModelTree tree) {
                return predicate.test(pos, tree);
            }
        };
    }

    private static int column(int treeCol, DataModelTree tree) {
        return treeCol < 0 ? tree.getDimensionSize() : treeCol;
    }

    private static Object value(int treeCol, int pos, DataModelTree tree) {
        return tree.getValue(column(treeCol, tree), pos);
    }

    private static double target(int treeCol, int treeTargetCol, int pos, DataModelTree tree) {
        return tree.getSummary(column(treeCol, tree), pos, treeTargetCol);
    }

    // ---------------------------------------------------------------- combinations

    /**
     * Passes when every filter passes; no filters pass everything.
     */
    public static BIFilter and(List<BIFilter> filters, int treeCol) {
        List<BIFilter> list = new ArrayList<>(filters);
        return create(treeCol, (pos, tree) -> list.stream().allMatch(f -> f.match(pos, tree)));
    }

    /**
     * Passes when some filter passes; no filters pass nothing.
     */
    public static BIFilter or(List<BIFilter> filters, int treeCol) {
        List<BIFilter> list = new ArrayList<>(filters);
        return create(treeCol, (pos, tree) -> list.stream().anyMatch(f -> f.match(pos, tree)));
    }

    // ---------------------------------------------------------------- dimension values

    public static BIFilter isNull(int treeCol) {
        return create(treeCol, (pos, tree) -> NullUtils.isValueNull(value(treeCol, pos, tree)));
    }

    public static BIFilter isNotNull(int treeCol) {
        return create(treeCol, (pos, tree) -> !NullUtils.isValueNull(value(treeCol, pos, tree)));
    }

    /**
     * Null or the empty string.
     */
    public static BIFilter isStringNull(int treeCol) {
        return create(treeCol, (pos, tree) -> isEmptyString(value(treeCol, pos, tree)));
    }

    public static BIFilter isStringNotNull(int treeCol) {
        return create(treeCol, (pos, tree) -> !isEmptyString(value(treeCol, pos, tree)));
    }

    private static boolean isEmptyString(Object value) {
        return NullUtils.isValueNull(value) || "".equals(value);
    }

    public static BIFilter isTrue(int treeCol) {
        return create(treeCol, (pos, tree) -> toBoolean(value(treeCol, pos, tree)));
    }

    public static BIFilter isFalse(int treeCol) {
        return create(treeCol, (pos, tree) -> {
            Object value = value(treeCol, pos, tree);
            return !NullUtils.isValueNull(value) && !toBoolean(value);
        });
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return !NullUtils.isValueNull(value) && ((Number) value).doubleValue() != 0d;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }

    /**
     * The value equals one of the values (compared as the values compare).
     */
    public static BIFilter in(int treeCol, Object[] values) {
        Object[] copy = values == null ? new Object[0] : values.clone();
        return create(treeCol, (pos, tree) -> contains(copy, value(treeCol, pos, tree)));
    }

    public static BIFilter notIn(int treeCol, Object[] values) {
        Object[] copy = values == null ? new Object[0] : values.clone();
        return create(treeCol, (pos, tree) -> !contains(copy, value(treeCol, pos, tree)));
    }

    private static boolean contains(Object[] values, Object value) {
        for (Object v : values) {
            if (Objects.equals(v, value) || (v != null && value != null && CompareUtils.compare(value, v) == 0)) {
                return true;
            }
        }
        return false;
    }

    public static BIFilter compare(int treeCol, Object value, BIComparator comparator) {
        return create(treeCol, (pos, tree) -> {
            Object data = value(treeCol, pos, tree);
            return !NullUtils.isValueNull(data) && comparator.matchDimension(data, value);
        });
    }

    /**
     * The nodes among the first n of their parent by dimension value, largest first.
     */
    public static BIFilter topN(int treeCol, int n) {
        return rankN(treeCol, n, true);
    }

    /**
     * The nodes among the first n of their parent by dimension value, smallest first.
     */
    public static BIFilter bottomN(int treeCol, int n) {
        return rankN(treeCol, n, false);
    }

    private static BIFilter rankN(int treeCol, int n, boolean top) {
        return create(treeCol, (pos, tree) -> {
            int column = column(treeCol, tree);
            Object value = tree.getValue(column, pos);
            if (NullUtils.isValueNull(value)) {
                return false;
            }
            int father = tree.getFatherInfo(column, pos);
            Set<Object> better = new HashSet<>();
            int deep = tree.getColumnDeep(column);
            for (int other = 0; other < deep; other++) {
                if (other == pos || tree.getFatherInfo(column, other) != father) {
                    continue;
                }
                Object otherValue = tree.getValue(column, other);
                if (NullUtils.isValueNull(otherValue)) {
                    continue;
                }
                int c = CompareUtils.compare(otherValue, value);
                if (top ? c > 0 : c < 0) {
                    better.add(otherValue);
                }
            }
            return better.size() < n;
        });
    }

    // ---------------------------------------------------------------- target values

    public static BIFilter isDimensionTargetNull(int treeCol, int treeTargetCol) {
        return create(treeCol, (pos, tree) -> NullUtils.isNull(target(treeCol, treeTargetCol, pos, tree)));
    }

    public static BIFilter isNotDimensionTargetNull(int treeCol, int treeTargetCol) {
        return create(treeCol, (pos, tree) -> !NullUtils.isNull(target(treeCol, treeTargetCol, pos, tree)));
    }

    /**
     * The node's target compared with the value; a null target never passes.
     */
    public static BIFilter dimensionTargetCompare(int treeCol, int treeTargetCol, Object value, BIComparator comparator) {
        double right = CastUtils.toDouble(value);
        return create(treeCol, (pos, tree) -> {
            double summary = target(treeCol, treeTargetCol, pos, tree);
            return !NullUtils.isNull(summary) && comparator.matchTarget(summary, right);
        });
    }

    /**
     * As dimensionTargetCompare, but nodes without a dimension value (the virtual total nodes)
     * are kept whatever their target.
     */
    public static BIFilter dimensionTargetCompareExcludeVirtualNode(int treeCol, int treeTargetCol, Object value, BIComparator comparator) {
        BIFilter compare = dimensionTargetCompare(treeCol, treeTargetCol, value, comparator);
        return create(treeCol, (pos, tree) -> {
            int column = column(treeCol, tree);
            if (column == 0 || NullUtils.isValueNull(tree.getValue(column, pos))) {
                return true;
            }
            return compare.match(pos, tree);
        });
    }

    /**
     * The nodes marked in topN (indexed by position in the column).
     */
    public static BIFilter dimensionTargetTop(int treeCol, boolean[] topN) {
        boolean[] marks = topN == null ? new boolean[0] : topN;
        return create(treeCol, (pos, tree) -> pos >= 0 && pos < marks.length && marks[pos]);
    }

    /**
     * The node's target above the average of its group (avg, indexed by position); orEquals also
     * keeps targets equal to it.
     */
    public static BIFilter beyondAvg(int treeCol, boolean orEquals, int treeTargetCol, double[] avg) {
        return avgFilter(treeCol, orEquals ? BIComparator.GREATER_OR_EQUALS : BIComparator.GREATER, treeTargetCol, avg);
    }

    /**
     * The node's target below the average of its group; orEquals also keeps targets equal to it.
     */
    public static BIFilter underAvg(int treeCol, boolean orEquals, int treeTargetCol, double[] avg) {
        return avgFilter(treeCol, orEquals ? BIComparator.LESS_OR_EQUALS : BIComparator.LESS, treeTargetCol, avg);
    }

    private static BIFilter avgFilter(int treeCol, BIComparator comparator, int treeTargetCol, double[] avg) {
        double[] averages = avg == null ? new double[0] : Arrays.copyOf(avg, avg.length);
        return create(treeCol, (pos, tree) -> {
            if (pos < 0 || pos >= averages.length) {
                return false;
            }
            double summary = target(treeCol, treeTargetCol, pos, tree);
            return !NullUtils.isNull(summary) && comparator.matchTarget(summary, averages[pos]);
        });
    }

    /**
     * The formula over the node's targets (parameter name to target index) is true.
     */
    public static BIFilter formula(int treeCol, Map<String, Integer> paras, ExpressionCalculator calculator) {
        return create(treeCol, (pos, tree) -> {
            synchronized (calculator) {
                for (Map.Entry<String, Integer> para : paras.entrySet()) {
                    double summary = target(treeCol, para.getValue(), pos, tree);
                    calculator.addVariable(para.getKey(), NullUtils.isNull(summary) ? null : summary);
                }
                Boolean result = calculator.eval(ResultTypes.bool());
                return Boolean.TRUE.equals(result);
            }
        });
    }
}
