/*
 * Registry of pretreatment jobs keyed by getKey. The static block fills it with the FR day and
 * month visit jobs, and other modules add more through register. getResultByJobKey looks a job up
 * and runs it, and it turns an unknown key, or an exception after logging it, into null.
 */
package com.fr.intelli.pretreatment;

import com.fr.intelli.webservice.log.pretreatment.visit.day.FRDaySystemVisitPretreatmentJob;
import com.fr.intelli.webservice.log.pretreatment.visit.month.FRMonthSystemVisitPretreatmentJob;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志预处理统计的登记与查询。平台自带模板访问的按日、按月统计, 其他统计由所在模块登记
 */
public class LogSearchPretreatmentFactory {

    private static final Map<String, LogSearchPretreatmentJob<?>> JOBS = new ConcurrentHashMap<String, LogSearchPretreatmentJob<?>>();

    static {
        register(new FRDaySystemVisitPretreatmentJob());
        register(new FRMonthSystemVisitPretreatmentJob());
    }

    private LogSearchPretreatmentFactory() {
    }

    public static void register(LogSearchPretreatmentJob<?> job) {
        // A job whose key is already present replaces the earlier one, including the two built-in
        // jobs.
        JOBS.put(job.getKey(), job);
    }

    public static void remove(String key) {
        JOBS.remove(key);
    }

    /**
     * @return 该键的统计结果; 没有登记该键或统计出错时为null
     */
    @SuppressWarnings("unchecked")
    public static <T> DataList<T> getResultByJobKey(String key, QueryCondition condition) {
        LogSearchPretreatmentJob<?> job = JOBS.get(key);
        if (job == null) {
            return null;
        }
        try {
            // The cast is unchecked: when the caller's T differs from the job's result type, a
            // ClassCastException appears later, when elements are read.
            return (DataList<T>) job.getResult(condition);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
