/*
 * Maps each sync strategy to the operator class that performs it, returning the class so the
 * caller creates the instance; a strategy without a case throws IllegalArgumentException.
 */
package com.fr.dp.datasource.loader.impl.postgres.copy.sync;

import com.fr.dp.datasource.di.SyncStrategy;

public class CopyOperatorFactory {

    public static Class<? extends CopyOperator> createOperator(SyncStrategy strategy) {
        switch (strategy) {
            case TRUNCATE_AND_WRITE:
                return TruncateAndWriteOperator.class;
            case APPEND_INSERT:
                return AppendInsertOperator.class;
            case FORCE_UPDATE:
                return ForceUpdateOperator.class;
            case IGNORE_SAME_KEY:
                return IgnoreSameKeyOperator.class;
            case COLLECT_ON_UNIQUE_VIOLATION:
                return CollectOnUniqueViolationOperator.class;
            case MARK_WRITE:
                return MarkWriteOperator.class;
            default:
                // A null strategy never reaches here, because switching on a null enum throws
                // NullPointerException.
                throw new IllegalArgumentException("unknown sync strategy: " + strategy);
        }
    }
}
