package com.solberix.direct.impl.tree.model.array;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.api.model.DataModelTree;
import com.solberix.constant.Type;
import com.solberix.direct.impl.executor.operation.TotalOperation;
import com.solberix.direct.impl.executor.operation.TotalOperations;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Makes the basic summaries of a tree. A basic summary reads one column of the data model: a node
 * at the first unique column or deeper is a single row and takes that row's value; a node above
 * totals the rows it covers with the summary's operation.
 */
public enum SummaryFactory {
    INSTANCE;

    public Summary getSumSummary(TreeArrayInfo info, int colOfDataModel, TargetProperty property) {
        return new OperationSummary(info, colOfDataModel, TotalOperations::sum);
    }

    public Summary getAvgSummary(TreeArrayInfo info, int colOfDataModel, TargetProperty property) {
        return new OperationSummary(info, colOfDataModel, TotalOperations::avg);
    }

    /**
     * Dates and times are held as numbers in the data model, so their maximum is the numeric one.
     */
    public Summary getMaxSummary(TreeArrayInfo info, int colOfDataModel, TargetProperty property, Type type) {
        return new OperationSummary(info, colOfDataModel, TotalOperations::max);
    }

    public Summary getMinSummary(TreeArrayInfo info, int colOfDataModel, TargetProperty property, Type type) {
        return new OperationSummary(info, colOfDataModel, TotalOperations::min);
    }

    public Summary getCountSummary(TreeArrayInfo info, int colOfDataModel, TargetProperty property) {
        return new OperationSummary(info, colOfDataModel, TotalOperations::count);
    }

    public Summary getVarianceSummary(TreeArrayInfo info, int colOfDataModel, TargetProperty property) {
        return new OperationSummary(info, colOfDataModel, TotalOperations::variance);
    }

    public Summary getMedianSummary(TreeArrayInfo info, int colOfDataModel, TargetProperty property) {
        return new OperationSummary(info, colOfDataModel, TotalOperations::median);
    }

    public Summary getStandardDeviationSummary(TreeArrayInfo info, int colOfDataModel, TargetProperty property) {
        return new OperationSummary(info, colOfDataModel, TotalOperations::standardDeviation);
    }

    public Summary getPercentileSummary(TreeArrayInfo info, int colOfDataModel, TargetProperty property, double percentile) {
        return new OperationSummary(info, colOfDataModel, () -> TotalOperations.percentile(percentile));
    }

    /**
     * Values of a target computed per tier: the node of column c reads the tree of the tier with c
     * dimensions at the same position. A column without a tier has no value (NaN).
     */
    public Summary getTierSummary(Map<Integer, DataModelTree> modelTreeMap, int summaryIndex) {
        return new Summary() {
            @Override
            public double getSummary(int col, int pos) {
                DataModelTree tree = modelTreeMap.get(col);
                return tree == null ? Double.NaN : tree.getSummary(col, pos, summaryIndex);
            }

            @Override
            public void flush() {
                // Values are read from the tier trees each time; nothing is kept here.
            }
        };
    }

    /**
     * Totals the data-model rows under a node with a fresh operation. Values are cached per info
     * index, so a new node order needs no recomputation.
     */
    private static class OperationSummary implements Summary {
        private final TreeArrayInfo info;
        private final int colOfDataModel;
        private final Supplier<TotalOperation> operation;
        private final double[][] cache;

        OperationSummary(TreeArrayInfo info, int colOfDataModel, Supplier<TotalOperation> operation) {
            this.info = info;
            this.colOfDataModel = colOfDataModel;
            this.operation = operation;
            this.cache = new double[info.getTreeDepth()][];
        }

        @Override
        public double getSummary(int col, int pos) {
            if (info.getDataModel() == null || info.getDataModel().getRowSize() == 0) {
                return Double.NaN;
            }
            int infoIndex = col == 0 ? 0 : info.getInfoIndex(col, pos);
            if (cache[col] == null) {
                cache[col] = new double[col == 0 ? 1 : info.getColumnDeep(col)];
                Arrays.fill(cache[col], Double.NaN);
            }
            if (Double.isNaN(cache[col][infoIndex])) {
                cache[col][infoIndex] = total(col, infoIndex);
            }
            return cache[col][infoIndex];
        }

        private double total(int col, int infoIndex) {
            int start = col == 0 ? 0 : info.getValueInfo(col, infoIndex);
            int end = col == 0 ? info.getDataModel().getRowSize() : info.getValueInfo(col, infoIndex + 1);
            if (end - start == 1) {
                return info.getDataModel().getDouble(start, colOfDataModel);
            }
            TotalOperation op = operation.get();
            op.init();
            for (int row = start; row < end; row++) {
                op.add(info.getDataModel().getDouble(row, colOfDataModel));
            }
            return op.getSummary();
        }

        @Override
        public void flush() {
            // Cached by info index, which a sort does not change.
        }
    }
}
