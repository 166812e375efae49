/*
 * Builds UpdateResultBean instances for four cases: a full or an increment update, each either
 * succeeding or failing. Callers supply only ids, timings, counts and, on failure, the exception
 * text. Each method fills the fixed int arguments of the constructor itself and forwards
 * everything else unchanged.
 */
package com.solberix.burger.api.bean.configuration.update.helper;

import com.solberix.burger.api.bean.configuration.update.monitor.UpdateResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建生成一些特定的UpdateResultBean
 *
 */
public class UpdateBeanFactory {

    /**
     * Shared by both success builders. Each passes this same instance as the exception list and
     * its toString text, "[]" for an empty ArrayList, as the prefix.
     */
    public static List<String> emptyList = new ArrayList<String>();

    public static UpdateResultBean createFullSuccess(String tableId, String taskInstanceId, long startTime, long endTime, long effectTime, long updateCount) {
        // Full builders take no append or delete counts, so they pass 0L for the last two
        // arguments.
        return new UpdateResultBean(tableId, taskInstanceId, 1, 1, 2, startTime, endTime, effectTime, updateCount, 0, emptyList.toString(), emptyList, 0L, 0L);
    }

    public static UpdateResultBean createFullWrong(String tableId, String taskInstanceId, long startTime, long endTime, long effectTime, long updateCount, String exceptionPrefix, List<String> exception) {
        // Differs from createFullSuccess only in three places: the fifth argument is 5 rather than
        // 2, the code is 100025 rather than 0, and the caller's exception prefix and list replace
        // the shared empty list.
        return new UpdateResultBean(tableId, taskInstanceId, 1, 1, 5, startTime, endTime, effectTime, updateCount, 100025, exceptionPrefix, exception, 0L, 0L);
    }

    public static UpdateResultBean createIncrementSuccess(String tableId, String taskInstanceId, long startTime, long endTime, long effectTime, long updateCount, Long appendCount, Long deleteCount) {
        // Increment builders pass 2 as the fourth argument where full builders pass 1. They
        // forward appendCount and deleteCount as given.
        return new UpdateResultBean(tableId, taskInstanceId, 1, 2, 2, startTime, endTime, effectTime, updateCount, 0, emptyList.toString(), emptyList, appendCount, deleteCount);
    }

    public static UpdateResultBean createIncrementWrong(String tableId, String taskInstanceId, long startTime, long endTime, long effectTime, long updateCount, Long appendCount, Long deleteCount, String exceptionPrefix, List<String> exception) {
        // Same failure pattern as createFullWrong (5 and 100025), applied to the increment form
        // with its two extra counts.
        return new UpdateResultBean(tableId, taskInstanceId, 1, 2, 5, startTime, endTime, effectTime, updateCount, 100025, exceptionPrefix, exception, appendCount, deleteCount);
    }

}
