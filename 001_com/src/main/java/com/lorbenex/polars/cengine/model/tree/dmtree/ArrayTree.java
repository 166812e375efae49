/*
 * Exposes one node of a dimension tree as a lightweight view over a shared TreeArrayInfo, where a
 * node is just a column depth (0 is the root) plus a position within that column. Child nodes are
 * created on demand from the parent's child range, so any number of ArrayTree objects can point at
 * the same arrays. Sorting methods reorder the per-column info index of the shared TreeArrayInfo,
 * only ever inside each parent's child range, and then call flushSummary. Because the arrays are
 * shared, a sort or summary proxy issued through one node is seen by every node built on the same
 * TreeArrayInfo.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.ProxyGistValues;
import com.lorbenex.polars.cengine.model.cross.CrossSummary;
import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.datamodel.tree.TreeDataModel;
import com.lorbenex.polars.cengine.model.utils.AggUtils;
import com.lorbenex.polars.cengine.model.utils.ArrayUtils;
import com.lorbenex.polars.cengine.model.utils.CancelCheckableComparator;
import com.lorbenex.polars.cengine.model.utils.CommonUtils;
import com.lorbenex.polars.cengine.model.utils.CompareUtils;
import com.lorbenex.polars.cengine.model.utils.MathUtils;
import com.lorbenex.polars.cengine.model.utils.NullUtils;
import com.lorbenex.polars.cengine.model.utils.RankTopUtils;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.KnownSize;

import java.util.Arrays;
import java.util.Comparator;

public class ArrayTree extends AbstractTree {

    /**
     * 这里尝试直接用int索引
     */
    TreeArrayInfo treeArrayInfo;

    /**
     * Position of this node inside its column; it is turned into an info entry through
     * treeArrayInfo.getInfoIndex(column, pos).
     */
    private int pos;

    /**
     * Tree depth of this node; 0 marks the root, and tree column c is read from data model column
     * c - 1 in the comparisons below.
     */
    private int column;
    /**
     * Source of gist values for gistSort; starts as a ProxyTreeGistValues over the base data model
     * and can be swapped by proxyGistSummary.
     */
    private ProxyGistValues proxyGistValues;

    private ArrayTree() {
    }

    ArrayTree(TreeArrayInfo info, int pos, int column) {
        this.treeArrayInfo = info;
        this.pos = pos;
        this.column = column;
        // Each new node, including children made by getNode, gets a fresh ProxyTreeGistValues, so
        // a replacement set on one node is not inherited by the nodes it creates.
        this.proxyGistValues = new ProxyTreeGistValues(treeArrayInfo.getDataModel());
    }

    public static ArrayTree create(TreeArrayInfo info, int pos, int column) {
        return new ArrayTree(info, pos, column);
    }

    /**
     * 需要找到目标列，根据info排好序，并且行也要做相应的调整
     * 需要从上到下，一排一排地比较，并不能直接在最后一列排序
     */
    @Override
    public void dimensionSort(final int dimensionIndex, final boolean isAsc, Context context) {
        // The dimension index is relative to this node, so it is shifted past this node's own
        // depth; for the root (column 0) and dimensionIndex 0 the sorted tree column is 1.
        int sortCol = dimensionIndex + column + 1;
        if (treeArrayInfo.isAfterUniqueColumn(sortCol)) {
            // 排序的列在唯一列后面,无需排序
            return;
        }
        // Boxed copy of the column's info entries, because Arrays.sort with a Comparator needs
        // objects; the memory is registered with the context before sorting and released in the
        // finally block.
        Integer[] array = CommonUtils.toObject(treeArrayInfo.getInfoIndex()[sortCol]);
        KnownSize arraySize = SizeUtils.createFixed(SizeUtils.getRetainedSize(array));
        context.handleMem(arraySize);
        try {
            // Parents are the entries of the previous column; sorting each parent's child range
            // separately keeps children under their own parent, which is why the last column alone
            // cannot simply be sorted.
            int groupSize = treeArrayInfo.getInfoIndex()[sortCol - 1].length;
            for (int i = 0; i < groupSize; i++) {
                int from = treeArrayInfo.getStartInfo(sortCol - 1, i);
                // getEndInfo is inclusive while Arrays.sort takes an exclusive end, hence the + 1;
                // a parent with children 4..6 sorts array[4..7).
                int to = treeArrayInfo.getEndInfo(sortCol - 1, i) + 1;
                indexSort(array, from, to, sortCol, isAsc, context);
            }
            // The sorted entries replace the column's info index, then flushSummary runs so
            // summaries follow the new order.
            treeArrayInfo.setInfoIndexWithColumn(CommonUtils.toPrimitive(array), sortCol);
            treeArrayInfo.flushSummary();
        } finally {
            context.releaseMem(arraySize);
        }
    }

    @Override
    public void dimensionSort(final int dimensionIndex, final boolean isAsc, final Comparator<String> comparator, Context context) {
        // With no comparator the natural value order of the data model is used instead.
        if (null == comparator) {
            dimensionSort(dimensionIndex, isAsc, context);
        } else {
            int sortCol = dimensionIndex + column + 1;
            if (treeArrayInfo.isAfterUniqueColumn(sortCol)) {
                // 排序的列在唯一列后面,无需排序
                return;
            }
            // Same grouping and memory accounting as the natural sort; only the element comparison
            // differs.
            Integer[] array = CommonUtils.toObject(treeArrayInfo.getInfoIndex()[sortCol]);
            KnownSize arraySize = SizeUtils.createFixed(SizeUtils.getRetainedSize(array));
            context.handleMem(arraySize);
            try {
                int groupSize = treeArrayInfo.getInfoIndex()[sortCol - 1].length;

                for (int i = 0; i < groupSize; i++) {
                    int from = treeArrayInfo.getStartInfo(sortCol - 1, i);
                    int to = treeArrayInfo.getEndInfo(sortCol - 1, i) + 1;
                    valueSort(array, from, to, sortCol, isAsc, comparator, context);
                }
                treeArrayInfo.setInfoIndexWithColumn(CommonUtils.toPrimitive(array), sortCol);
                treeArrayInfo.flushSummary();
            } finally {
                context.releaseMem(arraySize);
            }
        }

    }

    @Override
    public void dimensionSort(final int dimensionIndex, int targetIndex, final boolean isAsc, Context context) {
        if (treeArrayInfo.isDimensionEmpty()) {
            //维度为空时，不需要排序
            return;
        }
        // Summary-based sort of a single column; unlike targetSort it does not also reorder the
        // columns above it.
        targetSortByIndexAndColumn(targetIndex, isAsc, dimensionIndex + column + 1, context);
        treeArrayInfo.flushSummary();
    }

    @Override
    public void dimensionSortByGist(int dimensionIndex, int colOfProjection, final boolean isAsc, Context context) {
        if (treeArrayInfo.isDimensionEmpty()) {
            //维度为空时，不需要排序
            return;
        }
        gistSort(colOfProjection, isAsc, dimensionIndex + column + 1, context);
        treeArrayInfo.flushSummary();
    }

    /**
     * Orders one column by gist summaries; the ascending or descending Summary is built with the
     * matching flag for getGistValues, and the comparator result is also negated for descending.
     */
    private void gistSort(int colOfDataModel, final boolean isAsc, int sortColumnIndex, Context context) {
        Summary gistSummary = isAsc ? SummaryFactoryV2.Gist.asc(treeArrayInfo, proxyGistValues.getGistValues(colOfDataModel, true)) : SummaryFactoryV2.Gist.desc(treeArrayInfo, proxyGistValues.getGistValues(colOfDataModel, false));
        // Sorts positions 0..deep-1 rather than info entries, because summaries are looked up by
        // (column, pos); the sorted positions are mapped back to info entries afterwards.
        Integer[] posArray = CommonUtils.initIndexArray(treeArrayInfo.getColumnDeep(sortColumnIndex));
        KnownSize arraySize = SizeUtils.createFixed(SizeUtils.getRetainedSize(posArray));
        context.handleMem(arraySize);
        int[] newInfoIndex = new int[posArray.length];
        KnownSize indexArraySize = SizeUtils.createFixed(SizeUtils.getRetainedSize(newInfoIndex));
        try {
            context.handleMem(indexArraySize);
            int groupSize = treeArrayInfo.getInfoIndex()[sortColumnIndex - 1].length;
            for (int i = 0; i < groupSize; i++) {
                int from = treeArrayInfo.getStartInfo(sortColumnIndex - 1, i);
                int to = treeArrayInfo.getEndInfo(sortColumnIndex - 1, i) + 1;
                Arrays.sort(posArray, from, to, new CancelCheckableComparator<>(
                        (o1, o2) -> {
                            double d1 = gistSummary.getSummary(sortColumnIndex, o1);
                            double d2 = gistSummary.getSummary(sortColumnIndex, o2);
                            int r = CompareUtils.compare(Double.valueOf(d1), Double.valueOf(d2));
                            return isAsc ? r : -r;
                        }, context));
            }
            // Rebuilds the column's info index in the new order: slot i takes the entry that was
            // at the position now sorted into slot i.
            for (int i = 0; i < newInfoIndex.length; i++) {
                newInfoIndex[i] = treeArrayInfo.getInfoIndex(sortColumnIndex, posArray[i]);
            }
            treeArrayInfo.setInfoIndexWithColumn(newInfoIndex, sortColumnIndex);
        } finally {
            context.releaseMem(arraySize);
            context.releaseMem(indexArraySize);
        }
    }

    @Override
    public void targetSort(int targetIndex, final boolean isAsc, Context context) {
        if (treeArrayInfo.isDimensionEmpty()) {
            //维度为空时，不需要排序
            return;
        }
        // When this node is at or below the first unique depth, only that unique column is
        // reordered.
        if (column >= treeArrayInfo.getFirstUniqueDeep()) {
            // 维度是被排除掉的，按照首次唯一列的顺序来排
            targetSortByIndexAndColumn(targetIndex, isAsc, treeArrayInfo.getFirstUniqueDeep(), context);
        } else {
            // 普通的情况，需要按照从子节点开始排序到唯一列
            for (int sortColumnIndex = column + 1; sortColumnIndex <= treeArrayInfo.getFirstUniqueDeep(); sortColumnIndex++) {
                targetSortByIndexAndColumn(targetIndex, isAsc, sortColumnIndex, context);
            }
        }
        treeArrayInfo.flushSummary();
    }

    /**
     * Same position-sort-then-remap scheme as gistSort, but keyed on the given summary index, read
     * through getSummary(column, pos, summaryIndex).
     */
    private void targetSortByIndexAndColumn(final int summaryIndex, final boolean isAsc, int sortColumnIndex, Context context) {
        Integer[] posArray = CommonUtils.initIndexArray(treeArrayInfo.getColumnDeep(sortColumnIndex));
        KnownSize arraySize = SizeUtils.createFixed(SizeUtils.getRetainedSize(posArray));
        int[] newInfoIndex = new int[posArray.length];
        KnownSize indexArraySize = SizeUtils.createFixed(SizeUtils.getRetainedSize(newInfoIndex));
        context.handleMem(arraySize);
        try {
            context.handleMem(indexArraySize);
            int groupSize = treeArrayInfo.getInfoIndex()[sortColumnIndex - 1].length;
            for (int i = 0; i < groupSize; i++) {
                int from = treeArrayInfo.getStartInfo(sortColumnIndex - 1, i);
                int to = treeArrayInfo.getEndInfo(sortColumnIndex - 1, i) + 1;
                Arrays.sort(posArray, from, to, new CancelCheckableComparator<>(
                        (o1, o2) -> {
                            double d1 = getSummary(sortColumnIndex, o1, summaryIndex);
                            double d2 = getSummary(sortColumnIndex, o2, summaryIndex);
                            int r = CompareUtils.compare(Double.valueOf(d1), Double.valueOf(d2));
                            return isAsc ? r : -r;
                        }, context));
            }
            for (int i = 0; i < newInfoIndex.length; i++) {
                newInfoIndex[i] = treeArrayInfo.getInfoIndex(sortColumnIndex, posArray[i]);
            }
            treeArrayInfo.setInfoIndexWithColumn(newInfoIndex, sortColumnIndex);
        } finally {
            context.releaseMem(arraySize);
            context.releaseMem(indexArraySize);
        }
    }

    /**
     * Values are compared as strings: each non-null value goes through String.valueOf while a null
     * value stays null, so the supplied comparator must accept null arguments.
     */
    private void valueSort(final Integer[] array, final int from, final int to, final int sortCol, final boolean isAsc, final Comparator<String> comparator, Context context) {
        Arrays.sort(array, from, to, new CancelCheckableComparator<>(
                (o1, o2) -> {
                    int valueInfo1 = treeArrayInfo.getValueInfo(sortCol, o1.intValue());
                    int valueInfo2 = treeArrayInfo.getValueInfo(sortCol, o2.intValue());
                    Object object1 = treeArrayInfo.getValue(valueInfo1, sortCol);
                    Object object2 = treeArrayInfo.getValue(valueInfo2, sortCol);
                    String value1 = object1 == null ? null : String.valueOf(object1);
                    String value2 = object2 == null ? null : String.valueOf(object2);
                    int result = comparator.compare(value1, value2);
                    return isAsc ? result : -result;
                }, context));
    }

    /**
     * Compares by value info in data model column sortCol - 1, so ordering is whatever
     * compareValue defines for that column.
     */
    private void indexSort(final Integer[] array, final int from, final int to, final int sortCol, final boolean isAsc, Context context) {
        Arrays.sort(array, from, to, new CancelCheckableComparator<>(
                (o1, o2) -> {
                    int result = treeArrayInfo.getDataModel().compareValue(sortCol - 1, treeArrayInfo.getValueInfo(sortCol, o1), treeArrayInfo.getValueInfo(sortCol, o2));
                    return isAsc ? result : -result;
                }, context));
    }


    @Override
    public double getSummary(int index) {
        // Summary of this node at its own column and position.
        return treeArrayInfo.getSummary(index, column, pos);
    }

    @Override
    public Object getValue() {
        // The root has no dimension value of its own, so null is returned for it.
        if (isRoot(column)) {
            return null;
        }
        int valueIndex = treeArrayInfo.getValueInfo(column, getInfoIndex());
        return treeArrayInfo.getValue(valueIndex, column);
    }

    @Override
    public DataModelTree getNode(int i) {
        // Only the upper bound is checked here; a leaf has size 0, so any index throws for it.
        if (i >= getSize()) {
            throw new ArrayIndexOutOfBoundsException("child node max index is:" + (getSize() - 1) + ", require index:" + i);
        }
        int childStart = getChildStart();
        // Children of one parent occupy consecutive positions in the next column, starting at the
        // parent's child start.
        int childPos = childStart + i;

        return create(treeArrayInfo, childPos, column + 1);
    }

    @Override
    public DataModelTree getNode(Object value) {
        // Linear scan that builds each child in turn and returns the first whose value equals the
        // argument by CompareUtils.isEqual, or null when none matches.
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
        // A child start of -1 means this node has no children; otherwise start and end are both
        // inclusive, so 3..5 gives 3 children.
        if (childStart == -1) {
            return 0;
        }
        int childEnd = getChildEnd();
        return childEnd - childStart + 1;
    }

    @Override
    public int getSummarySize() {
        return treeArrayInfo.getSummarySize();
    }

    @Override
    public int getRowStart() {
        // Value info entries act as row boundaries: a non-root node starts at the value info of
        // its own entry, while the root starts at row 0.
        return isRoot(column) ? 0 : treeArrayInfo.getValueInfo(column, getInfoIndex());
    }

    @Override
    public int getRowStart(int column, int pos) {
        // Uses the parameter column, not the field, so it can describe any node without building
        // one.
        return isRoot(column) ? 0 : treeArrayInfo.getValueInfo(column, getInfoIndex(column, pos));
    }

    @Override
    public int getRowEnd() {
        // The end is the value info of the next entry, so value infos 0, 3, 7 give entry 1 the
        // range starting at 3 and ending at 7; the root spans up to the base model's row count.
        return isRoot(column) ? treeArrayInfo.getDataModel().getRowSize() : treeArrayInfo.getValueInfo(column, getInfoIndex() + 1);
    }

    @Override
    public int getRowEnd(int column, int pos) {
        // Same boundary rule as getRowEnd, applied to the given column and position.
        return isRoot(column) ? treeArrayInfo.getDataModel().getRowSize() : treeArrayInfo.getValueInfo(column, getInfoIndex(column, pos) + 1);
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
        // The root has no father, so -1 is returned for it.
        if (isRoot(column)) {
            return -1;
        }
        return treeArrayInfo.getFatherInfoIndex(column, getInfoIndex(column, pos));
    }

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
        // Tree column c is compared in data model column c - 1, matching indexSort.
        return treeArrayInfo.getDataModel().compareValue(column - 1, valueInfo1, valueInfo2);
    }

    @Override
    public int getInfoByPos(int column, int pos) {
        return getInfoIndex(column, pos);
    }

    @Override
    public int getInfoByValueInfo(int column, int value) {
        if (isRoot(column)) {
            // Every value maps to the single root entry, 0.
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
        int valueIndex = treeArrayInfo.getValueInfo(column, getInfoIndex(column, pos));
        return treeArrayInfo.getValue(valueIndex, column);
    }

    @Override
    public double getSummary(int column, int pos, int summaryIndex) {
        return treeArrayInfo.getSummary(summaryIndex, column, pos);
    }

    @Override
    public double[] getAvgSummary(int column, int summaryIndex) {
        // Result is indexed by position in the column; each parent's children all get the same
        // average of their summaries.
        int size = getColumnDeep(column);
        double[] avg = new double[size];
        // Iterates over every entry of the parent column; parents whose child start is negative
        // have no children and are skipped.
        for (int fatherInfo = 0; fatherInfo < getColumnDeep(column - 1); fatherInfo++) {
            int childStart = getChildStart(column - 1, fatherInfo);
            if (childStart < 0) {
                continue;
            }
            int childEnd = getChildEnd(column - 1, fatherInfo);
            // The running sum is seeded with -Double.MAX_VALUE and combined through AggUtils.sum,
            // while null summaries are counted separately.
            double sum = -Double.MAX_VALUE;
            int nullCount = 0;
            for (int pos = childStart; pos <= childEnd; pos++) {
                double summary = getSummary(column, pos, summaryIndex);
                sum = AggUtils.sum(sum, summary);
                if (NullUtils.isNull(summary)) {
                    nullCount++;
                }
            }

            //有父格子就应该有效，所以父格子下有值
            int count = childEnd - childStart + 1 - nullCount;
            for (int pos = childStart; pos <= childEnd; pos++) {
                avg[pos] = MathUtils.divide(sum, count);
            }
        }
        return avg;
    }

    @Override
    public boolean[] getTopNSummary(int column, int summaryIndex, int n) {
        // One flag per position in the column, all false until a child lands in its parent's top
        // n.
        boolean[] array = CommonUtils.initFalseArray(getColumnDeep(column));
        for (int fatherInfo = 0; fatherInfo < getColumnDeep(column - 1); fatherInfo++) {
            int childStart = getChildStart(column - 1, fatherInfo);
            if (childStart < 0) {
                continue;
            }
            int childEnd = getChildEnd(column - 1, fatherInfo);
            // Ranking is done separately inside each parent's inclusive child range, so each
            // parent contributes its own top n.
            int[] topN = RankTopUtils.topN(this, column, n, summaryIndex, childStart, childEnd);
            if (topN != null) {
                for (int aTopN : topN) {
                    array[aTopN] = true;
                }
            }
        }
        return array;
    }

    @Override
    public boolean[] getBottomNSummary(int column, int summaryIndex, int n) {
        // Same per-parent scheme as getTopNSummary, using the lowest ranks instead.
        boolean[] array = CommonUtils.initFalseArray(getColumnDeep(column));
        for (int fatherInfo = 0; fatherInfo < getColumnDeep(column - 1); fatherInfo++) {
            int childStart = getChildStart(column - 1, fatherInfo);
            if (childStart < 0) {
                continue;
            }
            int childEnd = getChildEnd(column - 1, fatherInfo);
            int[] topN = RankTopUtils.bottomN(this, column, n, summaryIndex, childStart, childEnd);
            if (topN != null) {
                for (int aTopN : topN) {
                    array[aTopN] = true;
                }
            }
        }
        return array;
    }

    @Override
    public boolean[] getGlobalTopNSummary(int column, int summaryIndex, int n) {
        // A column deeper than the dimension count has no positions, so an empty array is
        // returned.
        if (column > getDimensionSize()) {
            return ArrayUtils.EMPTY_BOOLEAN_ARRAY;
        }
        boolean[] array = CommonUtils.initFalseArray(getColumnDeep(column));
        int posEnd = treeArrayInfo.getColumnDeep(column) - 1;
        // Ranks across the whole column, ignoring parent boundaries, over positions 0 to deep - 1.
        int[] topN = RankTopUtils.topN(this, column, n, summaryIndex, 0, posEnd);
        if (topN != null) {
            for (int aTopN : topN) {
                array[aTopN] = true;
            }
        }
        return array;
    }

    @Override
    public boolean[] getGlobalBottomNSummary(int column, int summaryIndex, int n) {
        // Same bound check as the global top-n variant.
        if (column > getDimensionSize()) {
            return ArrayUtils.EMPTY_BOOLEAN_ARRAY;
        }
        boolean[] array = CommonUtils.initFalseArray(getColumnDeep(column));
        int posEnd = treeArrayInfo.getColumnDeep(column) - 1;
        // Global bottom-n across every position of the column.
        int[] topN = RankTopUtils.bottomN(this, column, n, summaryIndex, 0, posEnd);
        if (topN != null) {
            for (int aTopN : topN) {
                array[aTopN] = true;
            }
        }
        return array;
    }

    @Override
    public DataModel getBaseDataModel() {
        return treeArrayInfo.getDataModel();
    }

    @Override
    public DataModel toDataModel() {
        // Flattens the tree at its deepest dimension column into one row index and wraps the base
        // model with those rows and their summaries.
        int[] mergedIndex = treeArrayInfo.mergeInfo(treeArrayInfo.getDimensionSize());
        return new TreeDataModel(treeArrayInfo.getDataModel(), mergedIndex, treeArrayInfo.getDimensionSize(), treeArrayInfo.getSummary(mergedIndex));
    }

    @Override
    public int[] getRowIndex() {
        // Same merged leaf-level row index that toDataModel builds.
        return treeArrayInfo.mergeInfo(treeArrayInfo.getDimensionSize());
    }

    private int getInfoIndex() {
        return treeArrayInfo.getInfoIndex(column, pos);
    }

    private int getInfoIndex(int column, int pos) {
        return treeArrayInfo.getInfoIndex(column, pos);
    }

    private int getChildStart() {
        // Child range of this node, read from its own info entry in its own column.
        return treeArrayInfo.getStartInfo(column, getInfoIndex());
    }

    private int getChildEnd() {
        return treeArrayInfo.getEndInfo(column, getInfoIndex());
    }

    private boolean isRoot(int column) {
        return column == 0;
    }

    /**
     * 将横向交叉分析的结果集代理成树维度计算的结果集
     */
    public Summary[] proxyXSummary(CrossSummary[] crossSummaries, Context context) {
        Summary[] summaries = new Summary[crossSummaries.length];
        for (int i = 0; i < summaries.length; i++) {
            summaries[i] = new CrossProxySummary(treeArrayInfo, crossSummaries[i], context, true);
        }
        treeArrayInfo.setSummaries(summaries);
        return summaries;
    }

    /**
     * 将纵向交叉分析的结果集代理成树维度计算的结果集
     */
    public Summary[] proxyYSummary(CrossSummary[] crossSummaries, Context context) {
        Summary[] summaries = new Summary[crossSummaries.length];
        for (int i = 0; i < summaries.length; i++) {
            summaries[i] = new CrossProxySummary(treeArrayInfo, crossSummaries[i], context, false);
        }
        treeArrayInfo.setSummaries(summaries);
        return summaries;
    }

    public void proxyGistSummary(ProxyGistValues proxyGistValues) {
        // Only this node's gist source changes; later gistSort calls on this node read from it.
        this.proxyGistValues = proxyGistValues;
    }

    @Override
    public long getRetainedSize() {
        // Reports the size of the shared TreeArrayInfo, so nodes over the same info all report the
        // same value.
        return treeArrayInfo.getRetainedSize();
    }

}
