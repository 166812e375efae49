/*
 * Basic summary whose parent values are folded from their children with a given Operation, and
 * whose root value for empty data is that operation's initial value.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.summary.execute.Operation;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;

import org.openjdk.jol.info.ClassLayout;

public class DefaultBasicSummary extends AbstractBasicSummary {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(DefaultBasicSummary.class).instanceSize();
    private Operation operation;

    private DefaultBasicSummary() {
    }

    public DefaultBasicSummary(TreeArrayInfo treeArrayInfo, int colOfDataModel, Operation operation) {
        super(treeArrayInfo, colOfDataModel);
        this.operation = operation;
    }

    @Override
    protected void summary(int column, int infoIndex) {
        int childStart = info.getStartInfo(column, infoIndex);
        int childEnd = info.getEndInfo(column, infoIndex);
        summary[column][infoIndex] = getSummary(column + 1, childStart);
        for (int i = childStart + 1; i <= childEnd; i++) {
            summary[column][infoIndex] = operation.operate(summary[column][infoIndex], getSummary(column + 1, i));
        }
    }

    @Override
    protected double initialRootValue() {
        return operation.initialValue();
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE +
                SizeUtils.getRetainedSize(summary);
    }
}
