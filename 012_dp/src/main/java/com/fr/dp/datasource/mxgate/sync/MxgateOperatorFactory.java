/*
 * Maps each sync strategy to the loader class that carries it out. It returns the class rather
 * than an instance, so the caller creates the loader, and a strategy with no case throws
 * IllegalArgumentException.
 */
package com.fr.dp.datasource.mxgate.sync;

import com.fr.dp.datasource.di.SyncStrategy;

public class MxgateOperatorFactory {

    public static Class<? extends YMatrixMxgateLoader> createOperator(SyncStrategy strategy) {
        switch (strategy) {
            case APPEND_INSERT:
            // TRUNCATE_AND_WRITE falls through and shares the append loader.
            case TRUNCATE_AND_WRITE: return YMatrixAppendInsertOperator.class;
            case FORCE_UPDATE: return YMatrixForceUpdateOperator.class;
            case IGNORE_SAME_KEY: return YMatrixIgnoreSameKeyOperator.class;
            case COLLECT_ON_UNIQUE_VIOLATION: return YMatrixCollectOnUniqueViolationOperator.class;
            case MARK_WRITE: return YMatrixMarkWriteOperator.class;
            default: throw new IllegalArgumentException("unknown sync strategy: " + strategy);
        }
    }
}
