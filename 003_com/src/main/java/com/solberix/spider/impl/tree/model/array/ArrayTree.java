/*
 * Exposes one node of a tree of DataModel rows, named by a tree column and a position in that
 * column, while every index lives in the shared TreeArrayInfo. Navigation turns the position into
 * an info index through the info's current order, then reads child ranges, start rows and values
 * from the info's arrays. Each sort builds a new order for a single column, sorts it inside each
 * parent's child range, writes it back and flushes the summaries, so a sort through any node
 * changes what every node reads. Ranking and averaging return arrays indexed by position, and
 * toDataModel flattens the tree into a row-ordered DataModel.
 */
package com.solberix.spider.impl.tree.model.array;

import com.lorbenex.polars.cengine.model.ProxyGistValues;
import com.lorbenex.polars.cengine.model.utils.AggUtils;
import com.lorbenex.polars.cengine.model.utils.CommonUtils;
import com.lorbenex.polars.cengine.model.utils.MathUtils;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummary;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BiFunction;

/**
 * A node view over a TreeArrayInfo that every node of the tree shares. A node is a column (0 is
 * the root) and a position in that column. Sorting and summary replacement change the shared info,
 * so all existing nodes see the new order.
 */
public class ArrayTree implements DataModelTree {

    private static final long serialVersionUID = 1L;

    /**
     * Shared zero-length result that globalRank returns when the column lies past the last
     * dimension.
     */
    private static final boolean[] EMPTY_BOOLEAN_ARRAY = new boolean[0];

    protected final TreeArrayInfo treeArrayInfo;
    /**
     * A position, not an info index: getInfoIndex maps it through the column's current order, so
     * after a sort the same pos can name a different node.
     */
    protected final int pos;
    /**
     * Tree columns are one ahead of DataModel columns, which is why value lookups pass column - 1.
     */
    protected final int column;
    /**
     * Held per node and not in the shared info, so nodes made by createNode start without it;
     * while null, dimensionSortByGist scans the data model.
     */
    private ProxyGistValues proxyGistValues;

    protected ArrayTree(TreeArrayInfo info, int pos, int column) {
        this.treeArrayInfo = info;
        this.pos = pos;
        this.column = column;
    }

    public static ArrayTree create(TreeArrayInfo info, int pos, int column) {
        return new ArrayTree(info, pos, column);
    }

    public TreeArrayInfo getTreeArrayInfo() {
        return treeArrayInfo;
    }

    /**
     * Replaces the summaries of the tree with the cross summaries read at the root of the y axis,
     * so this tree stands for the x axis of a cross table.
     */
    public Summary[] proxyXSummary(CrossSummary[] crossSummaries) {
        return proxySummary(crossSummaries, true);
    }

    /**
     * Replaces the summaries of the tree with the cross summaries read at the root of the x axis,
     * so this tree stands for the y axis of a cross table.
     */
    public Summary[] proxyYSummary(CrossSummary[] crossSummaries) {
        return proxySummary(crossSummaries, false);
    }

    private Summary[] proxySummary(CrossSummary[] crossSummaries, boolean xDimension) {
        Summary[] summaries = new Summary[crossSummaries.length];
        for (int i = 0; i < summaries.length; i++) {
            CrossSummary proxy = crossSummaries[i];
            // Each wrapper captures one CrossSummary and the axis flag, and reads the other axis
            // at its root (0, 0).
            summaries[i] = new Summary() {
                @Override
                public double getSummary(int col, int pos) {
                    return xDimension ? proxy.getSummary(col, pos, 0, 0) : proxy.getSummary(0, 0, col, pos);
                }

                @Override
                public void flush() {
                    proxy.flush();
                }
            };
        }
        // Installed in the shared info, so it replaces the summaries for every node, and the same
        // array is returned.
        treeArrayInfo.setSummaries(summaries);
        return summaries;
    }

    // ---------------------------------------------------------------- sorting

    /**
     * Sorts the children of every node of the column above by their dimension value.
     */
    @Override
    public void dimensionSort(int dimensionIndex, boolean isAsc) {
        // The dimension index counts from this node's column, so a node at column 1 with
        // dimensionIndex 0 reorders column 2, the children of each column-1 node.
        int sortCol = dimensionIndex + column + 1;
        if (treeArrayInfo.isAfterUniqueColumn(sortCol)) {
            // Past the first unique column every node has a single row; nothing to sort.
            return;
        }
        // The comparator gets info indexes, turns each into its node's start row and compares
        // DataModel column sortCol - 1 at those rows.
        sortInfos(sortCol, (o1, o2) -> {
            int result = treeArrayInfo.getDataModel().compareValue(sortCol - 1,
                    treeArrayInfo.getValueInfo(sortCol, o1), treeArrayInfo.getValueInfo(sortCol, o2));
            return isAsc ? result : -result;
        });
    }

    /**
     * Sorts by the string form of the dimension values with the comparator; without a comparator
     * by the values themselves.
     */
    @Override
    public void dimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        if (comparator == null) {
            dimensionSort(dimensionIndex, isAsc);
            return;
        }
        int sortCol = dimensionIndex + column + 1;
        if (treeArrayInfo.isAfterUniqueColumn(sortCol)) {
            return;
        }
        sortInfos(sortCol, (o1, o2) -> {
            // Each node's value is read at its start row; a null value stays null and is not
            // turned into text.
            Object object1 = treeArrayInfo.getValue(treeArrayInfo.getValueInfo(sortCol, o1), sortCol);
            Object object2 = treeArrayInfo.getValue(treeArrayInfo.getValueInfo(sortCol, o2), sortCol);
            String value1 = object1 == null ? null : String.valueOf(object1);
            String value2 = object2 == null ? null : String.valueOf(object2);
            // The comparator must accept null, because null values reach it unchanged.
            int result = comparator.compare(value1, value2);
            return isAsc ? result : -result;
        });
    }

    /**
     * Sorts the nodes of the dimension by a column of the data model: each node by the smallest
     * (ascending) or largest (descending) value of that column among its rows.
     */
    @Override
    public void dimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        if (treeArrayInfo.isDimensionEmpty()) {
            return;
        }
        int sortCol = dimensionIndex + column + 1;
        // Only this node's own proxy counts; nodes without one fall through to the data model
        // scan.
        if (proxyGistValues != null) {
            sortByProxyGist(sortCol, colOfProjection, isAsc);
            return;
        }
        DataModel dataModel = treeArrayInfo.getDataModel();
        int deep = treeArrayInfo.getColumnDeep(sortCol);
        // Indexed by position in sortCol, as the comparator below receives positions.
        int[] gistRow = new int[deep];
        for (int p = 0; p < deep; p++) {
            int start = getRowStart(sortCol, p);
            int end = getRowEnd(sortCol, p);
            int best = start;
            // Keeps the first row that beats the current best; for rows 4..6 holding 3, 1, 5 an
            // ascending sort picks row 5, which holds 1.
            for (int row = start + 1; row < end; row++) {
                int c = dataModel.compareValue(colOfProjection, row, best);
                if (isAsc ? c < 0 : c > 0) {
                    best = row;
                }
            }
            gistRow[p] = best;
        }
        sortPositions(sortCol, (p1, p2) -> {
            int r = dataModel.compareValue(colOfProjection, gistRow[p1], gistRow[p2]);
            return isAsc ? r : -r;
        });
    }

    /**
     * Same as dimensionSortByGist, with the gist value of each data model row given by the proxy:
     * each node by the smallest (ascending) or largest (descending) gist of its rows.
     */
    private void sortByProxyGist(int sortCol, int colOfProjection, boolean isAsc) {
        // Indexed by DataModel row, so the loop below can address it with the node's row range
        // directly.
        Object[] rowGist = proxyGistValues.getGistValues(colOfProjection, isAsc);
        int deep = treeArrayInfo.getColumnDeep(sortCol);
        Object[] gist = new Object[deep];
        for (int p = 0; p < deep; p++) {
            for (int row = getRowStart(sortCol, p); row < getRowEnd(sortCol, p); row++) {
                // Each node's gist starts as null and is folded over its rows with AggUtils min or
                // max.
                gist[p] = isAsc ? AggUtils.min(gist[p], rowGist[row]) : AggUtils.max(gist[p], rowGist[row]);
            }
        }
        sortPositions(sortCol, (p1, p2) -> {
            int r = CompareUtils.compare(gist[p1], gist[p2]);
            return isAsc ? r : -r;
        });
    }

    /**
     * Makes dimensionSortByGist on this node read the gist values from the proxy instead of the
     * tree's data model.
     */
    public void proxyGistSummary(ProxyGistValues proxyGistValues) {
        // Takes effect on this instance only; child nodes made afterwards do not copy it.
        this.proxyGistValues = proxyGistValues;
    }

    /**
     * Sorts the nodes of the dimension by a summary.
     */
    @Override
    public void dimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        if (treeArrayInfo.isDimensionEmpty()) {
            return;
        }
        int sortCol = dimensionIndex + column + 1;
        // Summaries are read by position; sortPositions writes the new order only after sorting,
        // so every comparison still sees the old positions.
        sortPositions(sortCol, (p1, p2) -> {
            int r = CompareUtils.compare(getSummary(sortCol, p1, targetIndex), getSummary(sortCol, p2, targetIndex));
            return isAsc ? r : -r;
        });
    }

    /**
     * Sorts the nodes of the dimension by the value the function gives for (column, position).
     */
    @Override
    public void dimensionSort(int dimensionIndex, BiFunction<Integer, Integer, Double> biFunction, boolean isAsc) {
        if (treeArrayInfo.isDimensionEmpty()) {
            return;
        }
        int sortCol = dimensionIndex + column + 1;
        sortPositions(sortCol, (p1, p2) -> {
            int r = CompareUtils.compare(biFunction.apply(sortCol, p1), biFunction.apply(sortCol, p2));
            return isAsc ? r : -r;
        });
    }

    /**
     * Sorts every level below this node, down to the first unique column, by a summary.
     */
    @Override
    public void targetSort(int targetIndex, boolean isAsc) {
        if (treeArrayInfo.isDimensionEmpty()) {
            return;
        }
        // Clamped so a first unique depth beyond the last dimension still names a real column.
        int firstUnique = Math.min(treeArrayInfo.getFirstUniqueDeep(), treeArrayInfo.getDimensionSize());
        // At or below the first unique column only that column is sorted; above it, each column
        // from column + 1 through firstUnique is sorted in turn, so from column 0 with firstUnique
        // 2 columns 1 and 2 are sorted.
        if (column >= firstUnique) {
            sortByTarget(targetIndex, isAsc, firstUnique);
        } else {
            for (int sortCol = column + 1; sortCol <= firstUnique; sortCol++) {
                sortByTarget(targetIndex, isAsc, sortCol);
            }
        }
    }

    private void sortByTarget(int targetIndex, boolean isAsc, int sortCol) {
        sortPositions(sortCol, (p1, p2) -> {
            int r = CompareUtils.compare(getSummary(sortCol, p1, targetIndex), getSummary(sortCol, p2, targetIndex));
            return isAsc ? r : -r;
        });
    }

    /**
     * Reorders the info indexes of the column within each parent group.
     */
    private void sortInfos(int sortCol, Comparator<Integer> comparator) {
        // Boxed because Arrays.sort with a Comparator needs an object array.
        Integer[] array = CommonUtils.toObject(treeArrayInfo.getInfoIndex()[sortCol]);
        // Each i is used as the info index of one node in the column above, whose child range is
        // sorted on its own, so no node leaves its parent.
        int groupSize = treeArrayInfo.getInfoIndex()[sortCol - 1].length;
        for (int i = 0; i < groupSize; i++) {
            int from = treeArrayInfo.getStartInfo(sortCol - 1, i);
            // The end is inclusive and Arrays.sort takes an exclusive bound, hence the + 1.
            int to = treeArrayInfo.getEndInfo(sortCol - 1, i) + 1;
            // A start of -1 marks a node without children, and such a range is skipped.
            if (from >= 0 && to > from) {
                Arrays.sort(array, from, to, comparator);
            }
        }
        // Writing the column back also rebuilds the reverse position map in the info.
        treeArrayInfo.setInfoIndexWithColumn(CommonUtils.toPrimitive(array), sortCol);
        // Summaries are addressed by position, so values kept for the old order must be dropped.
        treeArrayInfo.flushSummary();
    }

    /**
     * Reorders the positions of the column within each parent group, comparing positions.
     */
    private void sortPositions(int sortCol, Comparator<Integer> comparator) {
        // Starts as the identity order 0..deep-1; only these position numbers are moved while
        // sorting.
        Integer[] posArray = CommonUtils.initIndexArray(treeArrayInfo.getColumnDeep(sortCol));
        int groupSize = treeArrayInfo.getInfoIndex()[sortCol - 1].length;
        for (int i = 0; i < groupSize; i++) {
            int from = treeArrayInfo.getStartInfo(sortCol - 1, i);
            int to = treeArrayInfo.getEndInfo(sortCol - 1, i) + 1;
            if (from >= 0 && to > from) {
                Arrays.sort(posArray, from, to, comparator);
            }
        }
        int[] newInfoIndex = new int[posArray.length];
        for (int i = 0; i < newInfoIndex.length; i++) {
            // Reads the old order, since the write comes after; with old infos {5,6,7} and sorted
            // positions {2,0,1} the new column is {7,5,6}.
            newInfoIndex[i] = treeArrayInfo.getInfoIndex(sortCol, posArray[i]);
        }
        treeArrayInfo.setInfoIndexWithColumn(newInfoIndex, sortCol);
        treeArrayInfo.flushSummary();
    }

    // ---------------------------------------------------------------- the node

    @Override
    public double getSummary(int index) {
        return treeArrayInfo.getSummary(index, column, pos);
    }

    @Override
    public Object getValue() {
        if (isRoot(column)) {
            return null;
        }
        // The value is read at the node's start row, as every row of a node shares it.
        return treeArrayInfo.getValue(treeArrayInfo.getValueInfo(column, getInfoIndex()), column);
    }

    @Override
    public DataModelTree getNode(int i) {
        // Children are contiguous, so child i sits at position childStart + i in the next column;
        // with childStart 4, child 1 is position 5.
        if (i >= getSize()) {
            throw new ArrayIndexOutOfBoundsException("child node max index is:" + (getSize() - 1) + ", require index:" + i);
        }
        return createNode(getChildStart() + i, column + 1);
    }

    /**
     * A node of the same tree; subclasses make nodes of their own kind.
     */
    protected ArrayTree createNode(int pos, int column) {
        // The new node shares this node's info but not its gist proxy.
        return create(treeArrayInfo, pos, column);
    }

    @Override
    public DataModelTree getNode(Object value) {
        // Builds each child in turn and returns the first whose value matches, or null when none
        // does.
        for (int i = 0; i < getSize(); i++) {
            DataModelTree node = getNode(i);
            if (CompareUtils.isEqual(value, node.getValue())) {
                return node;
            }
        }
        return null;
    }

    @Override
    public int getSize() {
        int childStart = getChildStart();
        // A start of -1 comes from the last depth, so leaves report no children.
        if (childStart == -1) {
            return 0;
        }
        // Both bounds are inclusive, so a child range 4..6 holds 3 children.
        return getChildEnd() - childStart + 1;
    }

    @Override
    public int getSummarySize() {
        return treeArrayInfo.getSummarySize();
    }

    @Override
    public int getRowStart() {
        return getRowStart(column, pos);
    }

    @Override
    public int getRowStart(int column, int pos) {
        // The root spans every row, so it starts at row 0; other nodes start at the row their info
        // index maps to.
        return isRoot(column) ? 0 : treeArrayInfo.getValueInfo(column, getInfoIndex(column, pos));
    }

    /**
     * Exclusive: the start row of the next node of the column, or the row count.
     */
    @Override
    public int getRowEnd() {
        return getRowEnd(column, pos);
    }

    @Override
    public int getRowEnd(int column, int pos) {
        // The next info's start row is this node's end; for start rows {0,3,7} over 10 rows, info
        // 2 gives 10, because getValueInfo returns the row count past the array's end.
        return isRoot(column) ? treeArrayInfo.getDataModel().getRowSize()
                : treeArrayInfo.getValueInfo(column, getInfoIndex(column, pos) + 1);
    }

    @Override
    public int getPos() {
        return pos;
    }

    @Override
    public int getColumn() {
        return column;
    }

    @Override
    public int getDimensionSize() {
        return treeArrayInfo.getDimensionSize();
    }

    @Override
    public int getAbovePos(int column, int pos) {
        return treeArrayInfo.getAbovePos(column, pos);
    }

    @Override
    public int getGroupAbovePos(int column, int pos) {
        return treeArrayInfo.getGroupAbovePos(column, pos);
    }

    @Override
    public int getBelowPos(int column, int pos) {
        return treeArrayInfo.getBelowPos(column, pos);
    }

    @Override
    public int getFirstPos(int column) {
        return treeArrayInfo.getFirstPos(column);
    }

    @Override
    public int getPosByInfo(int column, int info) {
        return treeArrayInfo.getPosByInfoIndex(column, info);
    }

    @Override
    public int getFatherInfo(int column, int pos) {
        if (isRoot(column)) {
            return -1;
        }
        // The parent is found by a binary search over the parent column's child ranges.
        return treeArrayInfo.getFatherInfoIndex(column, getInfoIndex(column, pos));
    }

    /**
     * Takes an info index, unlike the private getChildStart, which starts from this node's
     * position.
     */
    @Override
    public int getChildStart(int column, int info) {
        return treeArrayInfo.getStartInfo(column, info);
    }

    @Override
    public int getChildEnd(int column, int info) {
        return treeArrayInfo.getEndInfo(column, info);
    }

    @Override
    public int compareValue(int column, int info1, int info2) {
        int valueInfo1 = treeArrayInfo.getValueInfo(column, info1);
        int valueInfo2 = treeArrayInfo.getValueInfo(column, info2);
        // Compares the start rows of both nodes, shifting to the DataModel column.
        return treeArrayInfo.getDataModel().compareValue(column - 1, valueInfo1, valueInfo2);
    }

    @Override
    public int getInfoByPos(int column, int pos) {
        return getInfoIndex(column, pos);
    }

    @Override
    public int getInfoByValueInfo(int column, int value) {
        // The root has a single node, so any value maps to info 0.
        if (isRoot(column)) {
            return 0;
        }
        return treeArrayInfo.getInfoIndexByValueInfo(column, value);
    }

    @Override
    public int getValueInfoByInfo(int column, int info) {
        return treeArrayInfo.getValueInfo(column, info);
    }

    @Override
    public int getColumnDeep(int column) {
        return treeArrayInfo.getColumnDeep(column);
    }

    @Override
    public Object getValue(int column, int pos) {
        if (isRoot(column)) {
            return null;
        }
        return treeArrayInfo.getValue(treeArrayInfo.getValueInfo(column, getInfoIndex(column, pos)), column);
    }

    @Override
    public double getSummary(int column, int pos, int summaryIndex) {
        return treeArrayInfo.getSummary(summaryIndex, column, pos);
    }

    /**
     * Each child gets the average of its parent group: the group's sum over its non-null children.
     */
    @Override
    public double[] getAvgSummary(int column, int summaryIndex) {
        // Indexed by position; positions whose parent has no children keep 0.
        double[] avg = new double[getColumnDeep(column)];
        for (int fatherInfo = 0; fatherInfo < getColumnDeep(column - 1); fatherInfo++) {
            int childStart = getChildStart(column - 1, fatherInfo);
            // A start below 0 means the parent has no children, so it is skipped.
            if (childStart < 0) {
                continue;
            }
            int childEnd = getChildEnd(column - 1, fatherInfo);
            double sum = -Double.MAX_VALUE;
            int nullCount = 0;
            for (int p = childStart; p <= childEnd; p++) {
                double summary = getSummary(column, p, summaryIndex);
                sum = AggUtils.sum(sum, summary);
                if (NullUtils.isNull(summary)) {
                    nullCount++;
                }
            }
            // Null children are left out of the count; three children with one null give the
            // group's sum divided by 2.
            int count = childEnd - childStart + 1 - nullCount;
            for (int p = childStart; p <= childEnd; p++) {
                // Every child of the group, null ones included, gets the same average.
                avg[p] = MathUtils.divide(sum, count);
            }
        }
        return avg;
    }

    @Override
    public boolean[] getTopNSummary(int column, int summaryIndex, int n) {
        return groupRank(column, summaryIndex, n, true);
    }

    @Override
    public boolean[] getBottomNSummary(int column, int summaryIndex, int n) {
        return groupRank(column, summaryIndex, n, false);
    }

    @Override
    public boolean[] getGlobalTopNSummary(int column, int summaryIndex, int n) {
        return globalRank(column, summaryIndex, n, true);
    }

    @Override
    public boolean[] getGlobalBottomNSummary(int column, int summaryIndex, int n) {
        return globalRank(column, summaryIndex, n, false);
    }

    private boolean[] groupRank(int column, int summaryIndex, int n, boolean top) {
        // Each parent's children are ranked only against their siblings; positions not reached
        // stay false.
        boolean[] marks = CommonUtils.initFalseArray(getColumnDeep(column));
        for (int fatherInfo = 0; fatherInfo < getColumnDeep(column - 1); fatherInfo++) {
            int childStart = getChildStart(column - 1, fatherInfo);
            if (childStart < 0) {
                continue;
            }
            mark(marks, column, summaryIndex, n, top, childStart, getChildEnd(column - 1, fatherInfo));
        }
        return marks;
    }

    private boolean[] globalRank(int column, int summaryIndex, int n, boolean top) {
        // A column past the last dimension has no nodes, so the shared empty array is returned.
        if (column > getDimensionSize()) {
            return EMPTY_BOOLEAN_ARRAY;
        }
        boolean[] marks = CommonUtils.initFalseArray(getColumnDeep(column));
        // The whole column is one range, so ranks cross parent boundaries.
        mark(marks, column, summaryIndex, n, top, 0, getColumnDeep(column) - 1);
        return marks;
    }

    /**
     * Marks the positions in [from, to] whose non-null summary has fewer than n better values in
     * the range, so ties at the n-th place are all kept.
     */
    private void mark(boolean[] marks, int column, int summaryIndex, int n, boolean top, int from, int to) {
        for (int p = from; p <= to; p++) {
            double value = getSummary(column, p, summaryIndex);
            // Null or illegal values are never marked, and they are also left out as competitors
            // below.
            if (NullUtils.isNull(value) || NullUtils.isIllegal(value)) {
                continue;
            }
            int better = 0;
            // Counting stops once n better values are found; for 9, 7, 7, 5 with top 2 the value 5
            // reaches 2 and stays unmarked, while both 7s see only 9.
            for (int other = from; other <= to && better < n; other++) {
                double otherValue = getSummary(column, other, summaryIndex);
                if (NullUtils.isNull(otherValue) || NullUtils.isIllegal(otherValue)) {
                    continue;
                }
                if (top ? otherValue > value : otherValue < value) {
                    better++;
                }
            }
            // With n of 0 or below, better < n is false from the start, so nothing is marked.
            marks[p] = better < n;
        }
    }

    @Override
    public DataModel getBaseDataModel() {
        return treeArrayInfo.getDataModel();
    }

    /**
     * The rows in tree order: the dimension columns of the base data model, then one column per
     * summary with the leaf values.
     */
    @Override
    public DataModel toDataModel() {
        // The row order merges every dimension depth, and the summaries are read at the last depth
        // for each row of that order.
        int[] mergedIndex = treeArrayInfo.mergeInfo(treeArrayInfo.getDimensionSize());
        return new TreeDataModel(treeArrayInfo.getDataModel(), mergedIndex, treeArrayInfo.getDimensionSize(),
                treeArrayInfo.getSummary(mergedIndex));
    }

    @Override
    public int[] getRowIndex() {
        // Recomputed on every call; nothing is cached between calls.
        return treeArrayInfo.mergeInfo(treeArrayInfo.getDimensionSize());
    }

    private int getInfoIndex() {
        return treeArrayInfo.getInfoIndex(column, pos);
    }

    private int getInfoIndex(int column, int pos) {
        return treeArrayInfo.getInfoIndex(column, pos);
    }

    private int getChildStart() {
        // Gives the first child position in the next column for this node's info.
        return treeArrayInfo.getStartInfo(column, getInfoIndex());
    }

    private int getChildEnd() {
        return treeArrayInfo.getEndInfo(column, getInfoIndex());
    }

    private static boolean isRoot(int column) {
        // The root is known only by column, whatever pos holds.
        return column == 0;
    }

    /**
     * The rows of a tree as a data model: dimension columns read through the row order, summary
     * columns from the summary arrays (indexed by this model's row).
     */
    private static class TreeDataModel implements DataModel {

        private static final long serialVersionUID = 1L;

        private final DataModel delegate;
        /**
         * Maps a row of this model to a row of the delegate.
         */
        private final int[] rowIndex;
        private final int dimensionSize;
        /**
         * One array per summary, indexed by this model's row, not by the delegate row.
         */
        private final double[][] summary;

        TreeDataModel(DataModel delegate, int[] rowIndex, int dimensionSize, double[][] summary) {
            this.delegate = delegate;
            this.rowIndex = rowIndex;
            this.dimensionSize = dimensionSize;
            this.summary = summary;
        }

        @Override
        public int getColumnSize() {
            // A model with no rows reports no columns, summary columns included.
            return rowIndex.length == 0 ? 0 : dimensionSize + summary.length;
        }

        @Override
        public int getRowSize() {
            return rowIndex.length;
        }

        private double summary(int row, int column) {
            // Columns past the dimensions select a summary; with 2 dimensions, column 3 reads
            // summary 1.
            return summary[column - dimensionSize][row];
        }

        @Override
        public int compareValue(int columnIndex, int row1, int row2) {
            if (columnIndex < dimensionSize) {
                // Dimension columns compare delegate rows, while summary columns compare the
                // stored numbers.
                return delegate.compareValue(columnIndex, rowIndex[row1], rowIndex[row2]);
            }
            return CompareUtils.compare(summary(row1, columnIndex), summary(row2, columnIndex));
        }

        @Override
        public boolean getBoolean(int row, int column) {
            if (column < dimensionSize) {
                return delegate.getBoolean(rowIndex[row], column);
            }
            // Summary columns hold doubles only, so boolean and date-time reads of them throw.
            throw new IllegalArgumentException("summary columns hold numbers");
        }

        @Override
        public int getInt(int row, int column) {
            // Summary values are narrowed by a Java cast, which truncates toward zero.
            return column < dimensionSize ? delegate.getInt(rowIndex[row], column) : (int) summary(row, column);
        }

        @Override
        public long getLong(int row, int column) {
            return column < dimensionSize ? delegate.getLong(rowIndex[row], column) : (long) summary(row, column);
        }

        @Override
        public float getFloat(int row, int column) {
            return column < dimensionSize ? delegate.getFloat(rowIndex[row], column) : (float) summary(row, column);
        }

        @Override
        public double getDouble(int row, int column) {
            return column < dimensionSize ? delegate.getDouble(rowIndex[row], column) : summary(row, column);
        }

        @Override
        public String getString(int row, int column) {
            if (column < dimensionSize) {
                return delegate.getString(rowIndex[row], column);
            }
            // Goes through getObject so a null summary gives null instead of text.
            Object value = getObject(row, column);
            return value == null ? null : String.valueOf(value);
        }

        @Override
        public Date getDate(int row, int column) {
            if (column < dimensionSize) {
                return delegate.getDate(rowIndex[row], column);
            }
            throw new IllegalArgumentException("summary columns hold numbers");
        }

        @Override
        public Time getTime(int row, int column) {
            if (column < dimensionSize) {
                return delegate.getTime(rowIndex[row], column);
            }
            throw new IllegalArgumentException("summary columns hold numbers");
        }

        @Override
        public Timestamp getTimestamp(int row, int column) {
            if (column < dimensionSize) {
                return delegate.getTimestamp(rowIndex[row], column);
            }
            throw new IllegalArgumentException("summary columns hold numbers");
        }

        @Override
        public Object getObject(int row, int column) {
            if (column < dimensionSize) {
                return delegate.getObject(rowIndex[row], column);
            }
            double value = summary(row, column);
            // The null marker becomes null; any other value comes back as a boxed Double.
            return NullUtils.isNull(value) ? null : value;
        }
    }
}
