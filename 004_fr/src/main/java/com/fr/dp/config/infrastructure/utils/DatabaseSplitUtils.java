/*
 * Runs set-based queries or actions in batches so that IN-clause parameter counts stay under a
 * database limit. Input is first deduplicated into a HashSet, then handed to
 * CollectionUtil.splitSet with the batch size, and each resulting set goes to the caller's
 * function or consumer in turn.
 */
package com.fr.dp.config.infrastructure.utils;

import com.solberix.utils.CollectionUtils;
import com.fr.decision.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * <p>
 * 数据库分批操作辅助类,因为不同的数据库in参数的限制不一样所以根据需求统一分成2000加载查询
 */
public class DatabaseSplitUtils {

    // sqlserver 限制最大参数2100
    public static final int SQLSERVER_SPLIT_TASK_SIZE = 2000;

    /**
     * 将list分组之后进行查询
     */
    public static <R> List<R> batchQueryInCondition(Function<Set<String>, List<R>> function, Collection<String> inCondition) {
        return batchQueryInCondition(function, inCondition, 1);
    }

    /**
     * @param paramMagnification in condition 参数放大倍数
     */
    public static <R> List<R> batchQueryInCondition(Function<Set<String>, List<R>> function, Collection<String> condition, int paramMagnification) {
        List<R> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(condition)) {
            return result;
        }
        // Batch size is 2000 divided by paramMagnification with integer division, so 3 gives 666,
        // and a magnification of 0 throws ArithmeticException. Each batch's results are appended
        // in batch order.
        List<Set<String>> splitWorkIds = CollectionUtil.splitSet(new HashSet<>(condition), SQLSERVER_SPLIT_TASK_SIZE/paramMagnification);
        splitWorkIds.forEach(list -> result.addAll(function.apply(list)));
        return result;
    }

    /**
     * 分批消费
     */
    public static <T> void batchConsumeInCondition(Consumer<Set<T>> consumer, Collection<T> inCondition) {
        if (CollectionUtils.isEmpty(inCondition)) {
            return;
        }
        List<Set<T>> splitWorkIds = CollectionUtil.splitSet(new HashSet<>(inCondition), SQLSERVER_SPLIT_TASK_SIZE);
        splitWorkIds.forEach(consumer::accept);
    }
}
