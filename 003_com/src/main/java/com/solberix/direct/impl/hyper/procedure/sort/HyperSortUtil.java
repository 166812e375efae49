/*
 * Applies a criteria's orders, in place, to a sortable tree or to a cross table. Each order is
 * dispatched by kind through a visitor that turns dimensions and summaries into positions with
 * HyperTools.index, then calls the matching sort method. Gist orders also map their gist summary
 * to a column position. Orders run in list order on the same object. For a cross table, the
 * criteria is first split into x and y criteria; the y side's orders are applied first, then the x
 * side's, each with positions taken from its own side's criteria.
 */
package com.solberix.direct.impl.hyper.procedure.sort;

import com.solberix.api.model.SortCrossTab;
import com.solberix.api.model.SortableTree;
import com.solberix.direct.impl.comparator.CustomComparator;
import com.solberix.direct.impl.hyper.HyperTools;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.direct.impl.hyper.procedure.make.cross.HyperCriteriaSplitor;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;

public class HyperSortUtil {

    /**
     * Nothing is returned, so the effect lives entirely in the tree. A null or empty order list
     * leaves the tree unsorted.
     */
    public static void sort(final HyperCriteria hyperCriteria, SortableTree tree) {
        //将查询条件中的排序进行排序即可
        if (hyperCriteria.getOrders() != null && hyperCriteria.getOrders().size() != 0) {
            for (HyperOrder biOrder : hyperCriteria.getOrders()) {
                HyperOrderVisitor<Void> visitor = new HyperOrderVisitor<Void>() {
                    @Override
                    public Void visit(DimensionGistHyperOrder order) {
                        // Positions come from hyperCriteria, so the tree's dimension and summary
                        // layout must follow this same criteria.
                        int dimensionIndex = HyperTools.index(order.getBasic(), hyperCriteria);
                        HyperSummary hyperSummary = order.getGistSummary();
                        // The gist summary is turned into an absolute column index, counting
                        // dimension columns first; see getColProjection.
                        int colOfProjection = getColProjection(hyperCriteria, hyperSummary);

                        tree.dimensionSortByGist(dimensionIndex, colOfProjection, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(DimensionHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), hyperCriteria);
                        tree.dimensionSort(dimensionIndex, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(MeasureHyperOrder order) {
                        int targetIndex = HyperTools.index(order.getSummary(), hyperCriteria);
                        // Measure orders sort by the summary's position among the criteria's
                        // summaries, not by a dimension.
                        tree.targetSort(targetIndex, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(DimensionMeasureHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), hyperCriteria);
                        int targetIndex = HyperTools.index(order.getGist(), hyperCriteria);
                        // Both the dimension and its measure gist are resolved against the same
                        // criteria before the two-index dimension sort is called.
                        tree.dimensionSort(dimensionIndex, targetIndex, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(DimensionCustomHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), hyperCriteria);
                        // Custom orders always pass true for ascending, whatever the order's type;
                        // the actual ranking comes from the comparator built from the custom
                        // values.
                        tree.dimensionSort(dimensionIndex, true, CustomComparator.create(order.getCustomValues()));
                        return null;
                    }
                };
                biOrder.accept(visitor);
            }
        }
    }

    public static void sort(final HyperCriteria hyperCriteria, SortCrossTab crossTab) {
        //将查询条件中的排序进行排序即可
        if (hyperCriteria.getOrders() != null && hyperCriteria.getOrders().size() != 0) {
            // The split criteria supply per-side orders and index spaces, so an index on one side
            // does not count the other side's dimensions.
            HyperCriteriaSplitor spilt = new HyperCriteriaSplitor(hyperCriteria).spilt();
            final HyperCriteria xCriteria = spilt.getXCriteria();
            final HyperCriteria yCriteria = spilt.getYCriteria();
            // Only the y criteria's orders are used here, and each is resolved against yCriteria.
            for (HyperOrder biOrder : yCriteria.getOrders()) {
                HyperOrderVisitor<Void> visitor = new HyperOrderVisitor<Void>() {
                    @Override
                    public Void visit(DimensionGistHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), yCriteria);
                        HyperSummary hyperSummary = order.getGistSummary();
                        // The gist column is computed from yCriteria, so it counts only the y
                        // side's dimensions before the summary position.
                        int colOfProjection = getColProjection(yCriteria, hyperSummary);

                        crossTab.yDimensionSortByGist(dimensionIndex, colOfProjection, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(DimensionHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), yCriteria);
                        crossTab.yDimensionSort(dimensionIndex, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(MeasureHyperOrder order) {
                        int targetIndex = HyperTools.index(order.getSummary(), yCriteria);
                        crossTab.yTargetSort(targetIndex, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(DimensionMeasureHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), yCriteria);
                        int targetIndex = HyperTools.index(order.getGist(), yCriteria);
                        crossTab.yDimensionSort(dimensionIndex, targetIndex, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(DimensionCustomHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), yCriteria);
                        crossTab.yDimensionSort(dimensionIndex, true, CustomComparator.create(order.getCustomValues()));
                        return null;
                    }
                };
                biOrder.accept(visitor);
            }

            // The x side runs second, using xCriteria for every index lookup.
            for (HyperOrder biOrder : xCriteria.getOrders()) {
                HyperOrderVisitor<Void> visitor = new HyperOrderVisitor<Void>() {
                    @Override
                    public Void visit(DimensionGistHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), xCriteria);
                        HyperSummary hyperSummary = order.getGistSummary();
                        int colOfProjection = getColProjection(xCriteria, hyperSummary);

                        crossTab.xDimensionSortByGist(dimensionIndex, colOfProjection, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(DimensionHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), xCriteria);
                        crossTab.xDimensionSort(dimensionIndex, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(MeasureHyperOrder order) {
                        int targetIndex = HyperTools.index(order.getSummary(), xCriteria);
                        crossTab.xTargetSort(targetIndex, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(DimensionMeasureHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), xCriteria);
                        int targetIndex = HyperTools.index(order.getGist(), xCriteria);
                        crossTab.xDimensionSort(dimensionIndex, targetIndex, order.getType().isAsc());
                        return null;
                    }

                    @Override
                    public Void visit(DimensionCustomHyperOrder order) {
                        int dimensionIndex = HyperTools.index(order.getBasic(), xCriteria);
                        crossTab.xDimensionSort(dimensionIndex, true, CustomComparator.create(order.getCustomValues()));
                        return null;
                    }
                };
                biOrder.accept(visitor);
            }
        }
    }

    /**
     * The column index is the dimension count plus the summary's position. Example: with 2
     * dimensions and the gist summary at index 1 of the pruned summaries, the result is 3.
     */
    private static int getColProjection(HyperCriteria criteria, HyperSummary hyperSummary) {
        int dimensionSize = criteria.getDimensions().size();
        // The lookup uses the summary list after ProcedureHelper.prune, not the raw criteria's
        // list, so the position follows the pruned order.
        int summaryIndex = ProcedureHelper.prune(criteria).getSummaries().indexOf(hyperSummary);
        return dimensionSize + summaryIndex;
    }
}
