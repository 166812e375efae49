/*
 * Translates a cross-table HyperCriteria for the pull-down path. Each summary becomes one column
 * for each pair of x and y total levels that is shown, and the 3-D spreadIndex records which
 * column sits where. Default ascending orders are built, and for each axis one order per dimension
 * is kept to run later in memory on the result trees. parse runs super.parse before
 * extractMemoryOrder because extraction reads spreadIndex and can append hidden sort-target
 * summaries and slots to it. After the query, doSort sorts the x and y trees using columns found
 * through orderTargetMap and spreadIndex, and removeExtraTarget drops the hidden slots from the
 * CrossTab.
 */
package com.solberix.adapt.route.cross;

import com.solberix.adapt.route.utils.HyperToDirectCriteriaTranslator;
import com.solberix.adapt.route.utils.PolarsPullDownUtils;
import com.solberix.adapt.route.utils.PullDownCrossMeasureConditionVisitor;
import com.solberix.adapt.route.utils.PullDownCrossSortVisitor;
import com.solberix.adapt.route.utils.PullDownSummaryContext;
import com.solberix.adapt.route.utils.PullDownSummaryParseUtils;
import com.solberix.adapt.route.utils.SortTargetDimensionVisitor;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModelTree;
import com.solberix.base.tuple.Triple;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.direct.impl.bi.model.cross.FilterSummaryCrossTab;
import com.solberix.spider.impl.comparator.CustomComparator;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PolarsPullDownCrossTranslator extends HyperToDirectCriteriaTranslator {
    private final List<Dimension> xDimensions;
    private final List<Dimension> yDimensions;
    /**
     * Levels checked by showPositionTotal, from 0 to the axis dimension count, built from the axis
     * expander and show-metric settings.
     */
    private final Set<Integer> xSpreadCols;
    private final Set<Integer> ySpreadCols;
    /**
     * First index is a summary slot: first the criteria summaries in order, then any hidden sort
     * targets appended by putExtraTarget.
     */
    private int[][][] spreadIndex;
    /**
     * One order per axis dimension, in axis order; filled by extractMemoryOrder and read by
     * doSort, which throws NullPointerException if parse has not run.
     */
    private List<HyperOrder> xMemoryOrders;
    private List<HyperOrder> yMemoryOrders;
    private List<Order> xOrders;
    private List<Order> yOrders;
    /**
     * Maps a gist or measure dimension order to (summary slot, x level, y level), the cell of
     * spreadIndex used to sort by.
     */
    private Map<HyperOrder, Triple<Integer, Integer, Integer>> orderTargetMap = new HashMap<>();
    /**
     * Summary slots (first spreadIndex index) that exist only to sort by and are dropped by
     * removeExtraTarget.
     */
    private List<Integer> extraTargetIndex = new ArrayList<>();

    public PolarsPullDownCrossTranslator(HyperCriteria criteria) {
        super(criteria);
        this.xDimensions = criteria.getXDimensions();
        this.yDimensions = criteria.getYDimensions();
        this.xSpreadCols = PolarsPullDownUtils.initNeedTotalCol(xDimensions, criteria.getProperty().getXExpander(), criteria.getProperty().getXShowMetric());
        this.ySpreadCols = PolarsPullDownUtils.initNeedTotalCol(yDimensions, criteria.getProperty().getYExpander(), criteria.getProperty().getYShowMetric());
    }

    @Override
    protected void parse() {
        super.parse();
        extractMemoryOrder();
    }

    // spreadIndex[summary][x level][y level] holds the summary column, or -1 when that total is not shown
    @Override
    protected void parseSummaries() {
        // Levels run from 0 (no dimension, grand total) to the dimension count (leaf), hence the
        // +1. For example, 2 x dims, 1 y dim and 3 summaries give a 3 x 3 x 2 grid.
        int xSize = xDimensions.size() + 1;
        int ySize = yDimensions.size() + 1;
        int sSize = criteria.getSummaries().size();
        List<Dimension> summaries = new ArrayList<>();
        int[][][] index = new int[sSize][][];
        for (int s = 0; s < sSize; ++s) {
            index[s] = new int[xSize][];
            HyperSummary hyperSummary = criteria.getSummaries().get(s);
            for (int x = 0; x < xSize; ++x) {
                index[s][x] = new int[ySize];
                for (int y = 0; y < ySize; ++y) {
                    if (showSummaryTotal(hyperSummary, x, y) && showPositionTotal(x, y)) {
                        // Taking the size before the add numbers the columns consecutively in s,
                        // then x, then y order.
                        index[s][x][y] = summaries.size();
                        // At level (x, y) the calculation window is the first x x-dimensions and
                        // the first y y-dimensions.
                        summaries.add(new PullDownTableCalCrossSummaryParser(xDimensions, yDimensions,
                                xDimensions.subList(0, x), yDimensions.subList(0, y), getContext()
                        ).parseAsDefine(hyperSummary));
                    } else {
                        // -1 marks a total that gets no column.
                        index[s][x][y] = -1;
                    }
                }
            }
        }
        this.spreadIndex = index;
        this.summaries = summaries;
    }

    private boolean showSummaryTotal(HyperSummary hyperSummary, int x, int y) {
        // A summary whose show-metric flag is off only gets columns at the full y level; with one
        // y dim that is y == 1 for every x.
        return hyperSummary.getProperty().isShowMetric() || y == yDimensions.size();
    }

    private boolean showPositionTotal(int x, int y) {
        // When the table has a model, the leaf cell is always kept even if the spread sets leave
        // it out.
        if (needLeafNode() && x == xDimensions.size() && y == yDimensions.size()) {
            return true;
        }
        return xSpreadCols.contains(x) && ySpreadCols.contains(y);
    }

    @Override
    protected PullDownSummaryContext getContext() {
        return super.getContext();
    }

    @Override
    protected void parseOrders() {
        // Default order: ascending on each non-aggregate dimension, in dimension order.
        this.orders = dimensions.stream()
                .filter(d -> !DimensionHelper.isAgg(d))
                .map(d -> CollectionUtils.list(new OrderImpl(d, OrderType.ASC))).flatMap(Collection::stream).collect(Collectors.toList());
        this.orderMap = parseOrder(dimensions, criteria.getOrders());
        // Groups the parsed orders by axis, following each axis's dimension order and skipping
        // dimensions with no entry in orderMap.
        xOrders = xDimensions.stream().filter(orderMap::containsKey).map(orderMap::get).flatMap(Collection::stream).collect(Collectors.toList());
        yOrders = yDimensions.stream().filter(orderMap::containsKey).map(orderMap::get).flatMap(Collection::stream).collect(Collectors.toList());
    }


    @Override
    protected Condition parseHeaderCondition(HyperCondition hyperCondition) {
        // Header conditions are translated with both axes known, so each measure condition can be
        // placed at its x/y level.
        return hyperCondition.accept(new PullDownCrossMeasureConditionVisitor(xDimensions, yDimensions, getContext()));
    }

    public int[][][] getSpreadIndex() {
        return spreadIndex;
    }

    public void doSort(DataModelTree xTree, DataModelTree yTree) {
        // x orders are applied to the x tree first, then y orders to the y tree; each list already
        // follows axis dimension order.
        xMemoryOrders.forEach(o -> doSort(xTree, xDimensions, o, true));
        yMemoryOrders.forEach(o -> doSort(yTree, yDimensions, o, false));
    }

    public CrossTab removeExtraTarget(CrossTab crossTab) {
        // Keeps every summary slot not recorded as an extra target; for example, 4 slots with slot
        // 3 extra give [0, 1, 2].
        int[] index = IntStream.range(0, spreadIndex.length).filter(i -> !extraTargetIndex.contains(i)).toArray();
        return FilterSummaryCrossTab.create(crossTab, index);
    }

    /**
     * The dimension index passed to the tree is the position within this axis list, not within all
     * dimensions.
     */
    private void doSort(DataModelTree tree, List<Dimension> dimensions, HyperOrder order, boolean x) {
        order.accept(new HyperOrderVisitor<Object>() {
            @Override
            public Object visit(DimensionGistHyperOrder order) {
                Triple<Integer, Integer, Integer> triple = orderTargetMap.get(order);
                int dimension = dimensions.indexOf(order.getBasic());
                // Tree columns are offset by the total dimension count; for example, spread column
                // 5 with 3 dimensions sorts on column 8.
                int col = spreadIndex[triple.getLeft()][triple.getMiddle()][triple.getRight()] + PolarsPullDownCrossTranslator.this.dimensions.size();
                tree.dimensionSortByGist(dimension, col, order.getType().isAsc());
                return null;
            }

            @Override
            public Object visit(DimensionHyperOrder order) {
                tree.dimensionSort(dimensions.indexOf(order.getBasic()), order.getType().isAsc());
                return null;
            }

            @Override
            public Object visit(MeasureHyperOrder order) {
                // Measure-only orders have no in-memory sort here and throw.
                throw new UnsupportedOperationException();
            }

            @Override
            public Object visit(DimensionMeasureHyperOrder order) {
                Triple<Integer, Integer, Integer> triple = orderTargetMap.get(order);
                int dimension = dimensions.indexOf(order.getBasic());
                // Unlike the gist case, this passes the summary slot from orderTargetMap rather
                // than a spreadIndex column.
                tree.dimensionSort(dimension,
                        triple.getLeft(),
                        order.getType().isAsc());
                return null;
            }

            @Override
            public Object visit(DimensionCustomHyperOrder order) {
                int dimension = dimensions.indexOf(order.getBasic());
                // Custom orders always sort ascending by the comparator built from the custom
                // values.
                tree.dimensionSort(dimension, true, CustomComparator.create(order.getCustomValues()));
                return null;
            }
        });
    }

    private boolean needLeafNode() {
        // A table that has a model keeps the leaf cell in showPositionTotal.
        return ModelHelper.hasModel(criteria.getTable());
    }

    protected void extractMemoryOrder() {
        // Keys are the dimension each order targets. Of two orders on the same dimension, or two
        // with no target, the first is kept.
        Map<Dimension, HyperOrder> map = CollectionUtils.ensureNotNull(criteria.getOrders()).stream()
                .collect(Collectors.toMap(o -> o.accept(new SortTargetDimensionVisitor()).orElse(null),
                        Function.identity(), (first, second) -> first));
        // Each axis is handled separately with its own dimension list, but both read the same map.
        xMemoryOrders = extractMemoryOrder(map, true);
        yMemoryOrders = extractMemoryOrder(map, false);
    }

    private List<HyperOrder> extractMemoryOrder(Map<Dimension, HyperOrder> map, boolean x) {
        // The visitor gets a context with a fresh, empty order map.
        PullDownCrossSortVisitor visitor = new PullDownCrossSortVisitor(xDimensions, yDimensions, PullDownSummaryParseUtils.getMultiCondition(criteria), getContext().setOrderMap(new HashMap<>()));
        List<Dimension> dimensions = x ? xDimensions : yDimensions;
        // Each axis dimension yields exactly one order: the criteria's order for that dimension,
        // or an ascending dimension order.
        return dimensions.stream().map(d -> {
            if (map.containsKey(d)) {
                HyperOrder hyperOrder = map.get(d);
                Order order = hyperOrder.accept(visitor);
                if (order.getDimension() instanceof AggDimension) {
                    // An order on the i-th (0-based) dimension of an axis targets level i + 1 on
                    // that axis and level 0 on the other; for example, with x dims [A, B], an
                    // order on B maps to (2, 0).
                    int xPosition = x ? dimensions.indexOf(d) + 1 : 0;
                    int yPosition = x ? 0 : dimensions.indexOf(d) + 1;
                    // reuse an existing summary column when it is computed at this position, otherwise add a hidden one
                    if (hyperOrder instanceof DimensionMeasureHyperOrder
                            && criteria.getSummaries().contains(((DimensionMeasureHyperOrder) hyperOrder).getGist())
                            && showSummaryTotal(((DimensionMeasureHyperOrder) hyperOrder).getGist(), xPosition, yPosition)
                            && showPositionTotal(xPosition, yPosition)
                            && !PolarsPullDownUtils.matchTableCal(((DimensionMeasureHyperOrder) hyperOrder).getGist(),
                            s -> CollectionUtils.list(BITableCalFunction.GROUP_TOTAL, BITableCalFunction.TOTAL).contains(s.getTableCalFunction()))) {
                        // All checks passed, so spreadIndex[index][xPosition][yPosition] already
                        // holds a column for this summary.
                        HyperSummary hyperSummary = ((DimensionMeasureHyperOrder) hyperOrder).getGist();
                        int index = criteria.getSummaries().indexOf(hyperSummary);
                        orderTargetMap.put(hyperOrder, Triple.wrap(index, xPosition, yPosition));
                    } else if (hyperOrder instanceof DimensionMeasureHyperOrder || hyperOrder instanceof DimensionGistHyperOrder) {
                        // spreadIndex.length is read before putExtraTarget grows it, so the triple
                        // points at the slot about to be added; for example, with 3 summary slots
                        // this is slot 3.
                        orderTargetMap.put(hyperOrder, Triple.wrap(spreadIndex.length, xPosition, yPosition));
                        putExtraTarget((AggDimension) order.getDimension(), xPosition, yPosition);
                    }
                }
                return CollectionUtils.list(hyperOrder);
            } else {
                return CollectionUtils.list(new DimensionHyperOrder(d, HyperOrderType.ASC));
            }

        }).flatMap(Collection::stream).collect(Collectors.toList());
    }


    protected void putExtraTarget(AggDimension target, int x, int y) {
        // The hidden target is fixed over all dimensions and appended as the last column.
        summaries.add(BaseDimensions.fixed(dimensions, target));
        // Records the slot number before the index grows, matching the slot that
        // addExtraSummaryAndRefreshIndex appends.
        extraTargetIndex.add(spreadIndex.length);
        addExtraSummaryAndRefreshIndex(summaries.size() - 1, x, y);
    }

    /**
     * The spreadIndex parameter is the new column number (summaries.size() - 1), not the field it
     * shadows.
     */
    private void addExtraSummaryAndRefreshIndex(int spreadIndex, int x, int y) {
        int xSize = xDimensions.size() + 1;
        int ySize = yDimensions.size() + 1;
        int targetSize = this.spreadIndex.length;
        int[][] addColIndex = new int[xSize][];
        for (int i = 0; i < xSize; ++i) {
            addColIndex[i] = new int[ySize];
            for (int j = 0; j < ySize; ++j) {
                addColIndex[i][j] = -1;
            }
        }
        // Only the target level holds a column; every other cell of the new slot stays -1.
        addColIndex[x][y] = spreadIndex;
        int[][][] index = new int[targetSize + 1][][];
        // Existing rows are carried over by reference, and the new slot is placed last.
        IntStream.range(0, targetSize).forEach(i -> index[i] = this.spreadIndex[i]);
        index[targetSize] = addColIndex;
        this.spreadIndex = index;
    }
}
