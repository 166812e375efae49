/*
 * Ends a batch once its row count reaches batchCount; the two-argument form also ends it once the
 * estimated size reaches batchSize, whichever limit comes first.
 */
package com.fr.dp.datasource;

/**
 * 带有容量极限的批的策略
 *
 */
public class CommonBatchStrategy implements BatchStrategy{

    private int batchSize;
    private int batchCount;

    public CommonBatchStrategy(int batchCount, int batchSize) {
        this.batchCount = batchCount;
        this.batchSize = batchSize;
    }

    @Override
    public boolean batchCompleted(int count) {
        return count >= batchCount;
    }

    @Override
    public boolean batchCompleted(int count, int size) {
        return count >= batchCount || size >= batchSize;
    }
}
