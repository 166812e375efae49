/*
 * Records sync metrics for a pipeline's source tables and reads them back for monitoring through
 * the metric store from MetricRegistry. Both time-series queries filter by task, and the table
 * query also by source table, with an optional time range. Each splits the range into 24 equal
 * buckets and adds every stored row's read, write and failed counts into the bucket its timestamp
 * falls in, with queue equal to reads minus writes minus failures. The getInformationSum overloads
 * instead let the store compute sums, optionally grouped, and flatten them into named totals.
 */
package com.fr.dp.pipeline.monitor.domain.repositories;

import com.fr.dp.log.DPLogger;
import com.fr.dp.pipeline.monitor.domain.dataobject.PipelineSyncTableDO;
import com.fr.dp.pipeline.monitor.domain.entity.DurationTableInformationBean;
import com.fr.dp.pipeline.monitor.domain.entity.DurationTaskInformationBean;
import com.fr.dp.pipeline.monitor.domain.entity.TableInformationEntity;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.query.MetricBean;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.stereotype.Repository;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Repository
public class PipelineSyncTableRepository {

    /**
     * Columns fetched by the task-level query; sourceTableId is included because queue counts
     * there are also totalled per source table, whereas the table-level query is already filtered
     * to one table and passes its own list without it.
     */
    private static final List<DataColumn> DATA_COLUMNS = Lists.newArrayList(
            PipelineSyncTableDO.SOURCE_TABLE_ID_COLUMN,
            PipelineSyncTableDO.READ_INSERT_NUM_COLUMN,
            PipelineSyncTableDO.READ_UPDATE_NUM_COLUMN,
            PipelineSyncTableDO.READ_DELETE_NUM_COLUMN,
            PipelineSyncTableDO.WRITE_INSERT_NUM_COLUMN,
            PipelineSyncTableDO.WRITE_UPDATE_NUM_COLUMN,
            PipelineSyncTableDO.WRITE_DELETE_NUM_COLUMN,
            PipelineSyncTableDO.WRITE_FAILED_NUM_COLUMN,
            PipelineSyncTableDO.COLUMN_TIME
    );

    /**
     * Converts the entity to a PipelineSyncTableDO row and submits it to the metric store, where
     * the query methods below can later read it.
     */
    public void save(TableInformationEntity informationEntity) {
        MetricRegistry.getMetric().submit(PipelineSyncTableDO.ofEntity(informationEntity));
    }

    /**
     * Returns the 24 time buckets for the task and, on the right, each source table's queue count
     * summed over the whole queried range rather than per bucket.
     */
    public Pair<List<DurationTaskInformationBean>, Map<String, Long>> getTaskInformationGroupByTime(String taskId, long startTime, long endTime) {
        QueryCondition condition = new QueryConditionImpl();
        condition.addRestriction(RestrictionFactory.eq("taskId", taskId));
        // A bound of zero or less adds no restriction, so that side of the range stays open.
        if (startTime > 0L) {
            condition.addRestriction(RestrictionFactory.gte("time", startTime));
        }
        if (endTime > 0L) {
            condition.addRestriction(RestrictionFactory.lte("time", endTime));
        }

        List<DurationTaskInformationBean> durationTaskInformationBeans = Lists.newArrayList();
        // Integer division drops the remainder, e.g. startTime 1000 and endTime 3420 give duration
        // 100, so the buckets run 1000–1100 up to 3300–3400 and the last 20 ms lie past the final
        // bucket's end.
        long duration = (endTime - startTime) / 24L;
        // All 24 buckets are created before querying, so a range with no matching rows still
        // returns 24 entries as constructed.
        for (int i = 0; i < 24; i++) {
            durationTaskInformationBeans.add(new DurationTaskInformationBean(startTime + duration * i, startTime + duration * (i + 1)));
        }

        Map<String, Long> queueNumMap = new HashMap<>();
        // try-with-resources closes the ResultSet even when reading fails partway.
        try (ResultSet withMetaData = MetricRegistry.getMetric().findWithMetaData(PipelineSyncTableDO.class, condition, DATA_COLUMNS)) {
            while (withMetaData.next()) {
                String sourceTableId = withMetaData.getString("sourceTableId");
                long readInsertNum = withMetaData.getLong("readInsertNum");
                long readUpdateNum = withMetaData.getLong("readUpdateNum");
                long readDeleteNum = withMetaData.getLong("readDeleteNum");
                long writeInsertNum = withMetaData.getLong("writeInsertNum");
                long writeUpdateNum = withMetaData.getLong("writeUpdateNum");
                long writeDeleteNum = withMetaData.getLong("writeDeleteNum");
                long writeFailedNum = withMetaData.getLong("writeFailedNum");
                long time = withMetaData.getLong("time");

                // 末尾余数区间及 endTime 本身归入最后一个分组
                int index = duration > 0L ? (int) Math.min((time - startTime) / duration, 23L) : 23;
                long readNum = readInsertNum + readUpdateNum + readDeleteNum;
                long writeNum = writeInsertNum + writeUpdateNum + writeDeleteNum;

                durationTaskInformationBeans.get(index).addReadNum(readNum);
                durationTaskInformationBeans.get(index).addWriteNum(writeNum);
                // Queue is what was read but neither written nor counted as failed; it can go
                // negative if writes plus failures exceed reads.
                durationTaskInformationBeans.get(index).addQueueNum(readNum - writeNum - writeFailedNum);

                // Accumulates per source table across all rows, independent of which bucket the
                // row fell into.
                queueNumMap.put(sourceTableId, queueNumMap.getOrDefault(sourceTableId, 0L) + (readNum - writeNum - writeFailedNum));
            }
        } catch (Exception e) {
            // Errors are only logged: the caller still gets the buckets and map as filled up to
            // the failing row.
            DPLogger.getLogger().error(String.format("get [PipelineSyncTableDO] error: %s",  e.getMessage()), e);
        }

        // 返回值, left: 分组统计的结果, right: QueueNum
        return Pair.of(durationTaskInformationBeans, queueNumMap);
    }

    /**
     * Same bucketing as the task query, but restricted to one source table and keeping each read
     * and write kind separately instead of only totals.
     */
    public List<DurationTableInformationBean> getTableInformationGroupByTime(String taskId, String sourceTableId, long startTime, long endTime) {
        QueryCondition condition = new QueryConditionImpl();
        condition.addRestriction(RestrictionFactory.eq("taskId", taskId));
        condition.addRestriction(RestrictionFactory.eq("sourceTableId", sourceTableId));
        if (startTime > 0L) {
            condition.addRestriction(RestrictionFactory.gte("time", startTime));
        }
        if (endTime > 0L) {
            condition.addRestriction(RestrictionFactory.lte("time", endTime));
        }

        List<DurationTableInformationBean> tableInformationBeans = Lists.newArrayList();
        // Same integer-division bucket width and 24 pre-built buckets as the task query, so
        // remainder and edge cases behave identically.
        long duration = (endTime - startTime) / 24L;
        for (int i = 0; i < 24; i++) {
            tableInformationBeans.add(new DurationTableInformationBean(startTime + duration * i, startTime + duration * (i + 1)));
        }

        // Only the count and time columns are needed here; the source table is fixed by the
        // condition.
        try (ResultSet withMetaData = MetricRegistry.getMetric().findWithMetaData(PipelineSyncTableDO.class,
                condition,
                Lists.newArrayList(
                        PipelineSyncTableDO.READ_INSERT_NUM_COLUMN,
                        PipelineSyncTableDO.READ_UPDATE_NUM_COLUMN,
                        PipelineSyncTableDO.READ_DELETE_NUM_COLUMN,
                        PipelineSyncTableDO.WRITE_INSERT_NUM_COLUMN,
                        PipelineSyncTableDO.WRITE_UPDATE_NUM_COLUMN,
                        PipelineSyncTableDO.WRITE_DELETE_NUM_COLUMN,
                        PipelineSyncTableDO.COLUMN_TIME,
                        PipelineSyncTableDO.WRITE_FAILED_NUM_COLUMN
                ))) {
            while (withMetaData.next()) {
                long readInsertNum = withMetaData.getLong("readInsertNum");
                long readUpdateNum = withMetaData.getLong("readUpdateNum");
                long readDeleteNum = withMetaData.getLong("readDeleteNum");
                long writeInsertNum = withMetaData.getLong("writeInsertNum");
                long writeUpdateNum = withMetaData.getLong("writeUpdateNum");
                long writeDeleteNum = withMetaData.getLong("writeDeleteNum");
                long writeFailedNum = withMetaData.getLong("writeFailedNum");
                long time = withMetaData.getLong("time");

                // 末尾余数区间及 endTime 本身归入最后一个分组
                int index = duration > 0L ? (int) Math.min((time - startTime) / duration, 23L) : 23;
                DurationTableInformationBean tableInformationBean = tableInformationBeans.get(index);
                tableInformationBean.addReadInsertNum(readInsertNum);
                tableInformationBean.addReadUpdateNum(readUpdateNum);
                tableInformationBean.addReadDeleteNum(readDeleteNum);
                tableInformationBean.addWriteInsertNum(writeInsertNum);
                tableInformationBean.addWriteUpdateNum(writeUpdateNum);
                tableInformationBean.addWriteDeleteNum(writeDeleteNum);
                tableInformationBean.addWriteFailedNum(writeFailedNum);
                // Equals total reads minus total writes minus failed writes, the same queue
                // formula as the task query.
                tableInformationBean.addQueueNum(readInsertNum + readUpdateNum + readDeleteNum - (writeInsertNum + writeUpdateNum + writeDeleteNum + writeFailedNum));
            }
        } catch (Exception e) {
            // On failure the partially filled buckets are returned rather than an error.
            DPLogger.getLogger().error(String.format("get [PipelineSyncTableDO] error: %s",  e.getMessage()), e);
        }

        return tableInformationBeans;
    }

    /**
     * 传入筛选条件，返回扁平化的每一项的统计结果
     *
     * @param condition 查询条件
     * @return 形如 {"fieldA": 1000, "fieldB": 2000, "fieldC": 3000, ...} 的Map
     */
    public Map<String, Long> getInformationSum(QueryCondition condition) {
        // Calls the grouped variant with no grouping columns and returns the first inner map it
        // yields, or an empty map if there is none, including after a query error.
        return getInformationSum(condition, Collections.emptyList())
                .values()
                .stream()
                .findFirst()
                .orElse(Collections.emptyMap());
    }

    /**
     * 传入筛选条件，返回分组后每一项的统计结果
     *
     * @param condition 查询条件
     * @param columNames 分组字段
     * @return 形如 {"key1": {"fieldA": 1000, "fieldB": 2000, "fieldC": 3000, ...}, "key2": {"fieldA": 1000, "fieldB": 2000, "fieldC": 3000, ...} } 的 Map
     */
    public Map<String, Map<String, Long>> getInformationSum(QueryCondition condition, List<String> columNames) {
        // One sum aggregation per read and write kind; the name given to each is the key read back
        // from every result row below. Failed writes are not summed here.
        List<MetricBean> metricBeans = new ArrayList<>();
        metricBeans.add(MetricBean.create().filedName("readInsertNum").name("readInsertSum").type("sum"));
        metricBeans.add(MetricBean.create().filedName("readUpdateNum").name("readUpdateSum").type("sum"));
        metricBeans.add(MetricBean.create().filedName("readDeleteNum").name("readDeleteSum").type("sum"));
        metricBeans.add(MetricBean.create().filedName("writeInsertNum").name("writeInsertSum").type("sum"));
        metricBeans.add(MetricBean.create().filedName("writeUpdateNum").name("writeUpdateSum").type("sum"));
        metricBeans.add(MetricBean.create().filedName("writeDeleteNum").name("writeDeleteSum").type("sum"));
        DataList<Map<String, Object>> dataList = null;
        try {
            // The store does the grouping and summing; on any exception an empty map is returned
            // at once, so dataList is non-null past this block.
            dataList = MetricRegistry.getMetric().group(PipelineSyncTableDO.class, condition, columNames, metricBeans);
        } catch (Exception e) {
            DPLogger.getLogger().error("get information sum error", e);
            return Collections.emptyMap();
        }

        Map<String, Map<String, Long>> result = new HashMap<>();
        // An empty result list yields an empty map.
        if (!dataList.getList().isEmpty()) {
            for (Map<String, Object> map : dataList.getList()) {
                Map<String, Long> tableSumMap = new HashMap<>();
                long readInsertSum = ((Number) map.get("readInsertSum")).longValue();
                long readUpdateSum = ((Number) map.get("readUpdateSum")).longValue();
                long readDeleteSum = ((Number) map.get("readDeleteSum")).longValue();
                long writeInsertSum = ((Number) map.get("writeInsertSum")).longValue();
                long writeUpdateSum = ((Number) map.get("writeUpdateSum")).longValue();
                long writeDeleteSum = ((Number) map.get("writeDeleteSum")).longValue();

                // key下各项指标的统计数字汇总
                tableSumMap.put("readRecordCount", readInsertSum + readUpdateSum + readDeleteSum);
                // Write totals stay split by kind, while reads were collapsed into one count
                // above.
                tableSumMap.put("insertRecordCount", writeInsertSum);
                tableSumMap.put("updateRecordCount", writeUpdateSum);
                tableSumMap.put("deleteRecordCount", writeDeleteSum);

                // Rows are keyed by their sourceTableId value, or by an empty string when the row
                // has none; a later row with the same key replaces an earlier one.
                result.put((String) map.getOrDefault("sourceTableId", ""), tableSumMap);
            }
        }

        return result;
    }
}
