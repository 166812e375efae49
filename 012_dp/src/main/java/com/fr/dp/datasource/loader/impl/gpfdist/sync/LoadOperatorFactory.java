/*
 * Maps each sync strategy to the LoadOperator subclass that implements it, returning the class
 * rather than an instance.
 */
package com.fr.dp.datasource.loader.impl.gpfdist.sync;

import com.fr.dp.datasource.di.SyncStrategy;

/**
 * 不同同步方案工厂
 */
public class LoadOperatorFactory {

    public static Class<? extends LoadOperator> createOperator(SyncStrategy strategy) {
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
                // A strategy with no case here fails at once with IllegalArgumentException; a null
                // strategy throws NullPointerException at the switch instead.
                throw new IllegalArgumentException("unknown sync strategy: " + strategy);
        }
    }
}
