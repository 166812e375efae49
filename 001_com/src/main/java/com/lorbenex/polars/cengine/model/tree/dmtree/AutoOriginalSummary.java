/*
 * Supplies per-node aggregate values for one data model column over the array tree in
 * TreeArrayInfo, computed lazily and cached in a per-level matrix that starts as NaN. Nodes at or
 * below the first unique level read their row's double directly. A request for any higher level
 * triggers a single bottom-up pass that takes an OriginalCalculator from each row object at the
 * unique level and merges them upward level by level. With an empty data model the root returns
 * the value given at construction.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.calculator.OriginalCalculator;
import com.lorbenex.polars.cengine.model.calculator.OriginalSummary;
import com.lorbenex.polars.cengine.model.utils.DataModelUtils;
import com.lorbenex.polars.cengine.model.utils.NullUtils;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;

import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

public class AutoOriginalSummary implements Summary {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(AutoOriginalSummary.class).instanceSize();
    private static final double FREE_VALUE = 0.0 / 0.0;
    /**
     * 保存汇总信息的矩阵，里面的每个元素就是创建遍历树的过程中汇总得到的信息
     */
    private double[][] summary;
    private TreeArrayInfo info;
    /**
     * 当前源数据源的列
     */
    private int colOfDataModel;
    /**
     * 汇总值是否已经全部填充
     */
    private boolean summaryFilled;
    /**
     *  初始的汇总值
     */
    private double initialRootValue;

    //防止无参数构造被调用
    private AutoOriginalSummary() {
    }

    AutoOriginalSummary(TreeArrayInfo treeArrayInfo, int colOfDataModel, double initialRootValue) {
        // One array per level, sized to that level's node count and filled with NaN so every slot
        // starts unfilled.
        this.summary = new double[treeArrayInfo.getTreeDepth()][];
        this.colOfDataModel = colOfDataModel;
        this.info = treeArrayInfo;
        this.initialRootValue = initialRootValue;
        for (int col = 0; col < this.summary.length; col++) {
            this.summary[col] = new double[info.getColumnDeep(col)];
            Arrays.fill(this.summary[col], Double.NaN);
        }
    }

    @Override
    public double getSummary(int col, int pos) {
        int infoIndex = info.getInfoIndex(col, pos);
        // An empty data model has no rows to aggregate, so the root reports initialRootValue
        // without touching the matrix.
        if (col == 0 && DataModelUtils.isEmpty(info.getDataModel())) {
            return initialRootValue;
        }
        if (isFree(summary[col][infoIndex])) {
            // At or below the unique level each node is a single row, so the index is used as the
            // row number.
            if (info.isAfterEqualsUniqueColumn(col)) {
                summary[col][infoIndex] = info.getDataModel().getDouble(infoIndex, colOfDataModel);
            } else {
                // One fill computes every level above the unique one; summaryFilled stops a second
                // fill even if a stored result is itself flagged as unfilled.
                if (!summaryFilled) {
                    fillSummary();
                }
            }
        }
        return summary[col][infoIndex];
    }

    private boolean isFree(double d) {
        return NullUtils.isIllegal(d);
    }

    private OriginalSummary getOriginalSummary(int row) {
        return (OriginalSummary) info.getDataModel().getOriginObject(row, colOfDataModel);
    }

    private void fillSummary() {
        // Starts at the unique level, where node i maps to row valueInfo[i], and walks up to level
        // 0, keeping only the calculators of the level just below.
        int currentDeep = info.getFirstUniqueDeep();
        int[][] valueInfo = info.getValueInfo();
        int[] currentValueInfo = valueInfo[currentDeep];
        OriginalCalculator[] currentCalculators = new OriginalCalculator[currentValueInfo.length];
        //首先定下最底层的calculator
        for (int i = 0; i < currentCalculators.length; i++) {
            //因为currentValueInfo[col]和dataModel的行一一对应，所以可以用它做行号
            currentCalculators[i] = getOriginalSummary(currentValueInfo[i]).getCalculator();
        }
        //从下向上遍历
        while (--currentDeep >= 0) {
            //根据子层，合并得到本层的calculator
            OriginalCalculator[] lastCalculators = currentCalculators;
            currentValueInfo = valueInfo[currentDeep];
            currentCalculators = new OriginalCalculator[currentValueInfo.length];
            for (int pos = 0; pos < currentCalculators.length; pos++) {
                // Child indexes from the start/end info index straight into lastCalculators, since
                // that array follows the lower level's node order.
                int childStart = info.getStartInfo(currentDeep, pos);
                int childEnd = info.getEndInfo(currentDeep, pos);
                //子层的calculator合并成本层的
                OriginalCalculator calculator = mergeCalculators(lastCalculators, childStart, childEnd);
                currentCalculators[pos] = calculator;
                //得到本层聚合值
                summary[currentDeep][pos] = currentCalculators[pos].result();
            }
        }
        summaryFilled = true;
    }

    private OriginalCalculator mergeCalculators(OriginalCalculator[] lastCalculators, int childStart, int childEnd) {
        // A single child's calculator object is reused as the parent's, so both levels hold the
        // same instance.
        if (childStart == childEnd) {
            return lastCalculators[childStart];
        }
        // Otherwise a calculator from the first child's create() merges every child from
        // childStart to childEnd inclusive; children 4..6 give three merges.
        OriginalCalculator calculator = lastCalculators[childStart].create();
        for (int row = childStart; row <= childEnd; row++) {
            calculator.merge(lastCalculators[row]);
        }
        return calculator;
    }

    @Override
    public void flush() {
        //auto summary不需要处理
    }

    @Override
    public long getRetainedSize() {
        // Counts the shallow object and the summary matrix only, not the TreeArrayInfo it refers
        // to.
        return INSTANCE_SIZE +
                SizeUtils.getRetainedSize(summary);
    }
}
