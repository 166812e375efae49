/*
 * Builds a DynamicThreadProperty from a supplied pair of core sizes plus the schedule delays and
 * current state read from PerformanceResourceTimeHelper; it returns null when the supplier yields
 * null or when construction throws.
 */
package com.solberix.utils;

import com.solberix.base.concurrent.dynamic.DynamicThreadProperty;
import com.solberix.base.tuple.Pair;
import com.fr.log.FineLoggerFactory;

import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public class DynamicThreadPropertyUtils {
    @Nullable
    public static DynamicThreadProperty createDynamicProperty(Supplier<Pair<Integer, Integer>> coreSizePairSupplier, String threadName) {
        DynamicThreadProperty property = null;
        Pair<Integer, Integer> coreSizePair = coreSizePairSupplier.get();
        if (Objects.nonNull(coreSizePair)) {
            try {
                // The pair's first value is passed beside the high-performance delay and its
                // second beside the low-performance delay; with no valid schedule both delays are
                // -1.
                property = new DynamicThreadProperty(
                        threadName,
                        PerformanceResourceTimeHelper.INSTANCE.getHighPerformanceStartDelaySeconds(),
                        coreSizePair.getFirst(),
                        PerformanceResourceTimeHelper.INSTANCE.getLowPerformanceStartTimeDelaySeconds(),
                        coreSizePair.getSecond(),
                        PerformanceResourceTimeHelper.INSTANCE.isLowPerformanceAtTheMoment());
            } catch (Exception e) {
                // Only a fixed message is logged, not the exception, and the caller receives null.
                FineLoggerFactory.getLogger().error("create DynamicThreadProperty error");
            }
        }
        return property;
    }
}
