/*
 * Implements PipelineSyncInformation by storing counter rows through PipelineSyncTableRepository
 * and combining them with dirty-data table info, table-to-group mappings, task configuration and
 * execute records. Task information takes one of two paths. When both timestamps are nonzero, it
 * uses time-bucketed figures from the repository plus per-table queue counts. Otherwise it uses
 * lifetime totals from execute records measured since the task's first start. The sum-map methods
 * build time-bounded query conditions and leave aggregation to the repository, optionally grouped
 * by sourceTableId.
 */
package com.fr.dp.pipeline.monitor.application.service;

import com.fr.common.util.Collections;
import com.fr.dp.bean.PipelineTaskDirtyDataVO;
import com.fr.dp.conf.dao.PipelineTaskDAO;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.conf.service.PipelineConfigService;
import com.fr.dp.conf.service.dto.map.PipelineTable2GroupBean;
import com.fr.dp.pipeline.monitor.application.PipelineSyncInformation;
import com.fr.dp.pipeline.monitor.domain.entity.DurationTableInformationBean;
import com.fr.dp.pipeline.monitor.domain.entity.DurationTaskInformationBean;
import com.fr.dp.pipeline.monitor.domain.entity.TableInformationBean;
import com.fr.dp.pipeline.monitor.domain.entity.TableInformationEntity;
import com.fr.dp.pipeline.monitor.domain.entity.TaskInformationBean;
import com.fr.dp.pipeline.monitor.domain.entity.TaskMonitorBean;
import com.fr.dp.pipeline.monitor.domain.repositories.PipelineSyncTableRepository;
import com.fr.dp.service.PipelineDirtyDataManagerService;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Service
public class PipelineSyncInformationImpl implements PipelineSyncInformation {
    @Autowired
    private PipelineSyncTableRepository pipelineSyncTableRepository;

    @Autowired
    private PipelineExecuteRecordService recordService;

    @Autowired
    private PipelineTaskDAO pipelineTaskDAO;

    @Autowired
    private PipelineDirtyDataManagerService dirtyDataManagerService;

    @Autowired
    private PipelineConfigService pipelineConfigService;

    /**
     * Wraps the counters in one TableInformationEntity and hands it to the repository.
     */
    @Override
    public void save(String taskId, String sourceTableId, long readInsertNum, long readUpdateNum, long readDeleteNum, long writeInsertNum, long writeUpdateNum, long writeDeleteNum, long writeFailedNum) {
        pipelineSyncTableRepository.save(new TableInformationEntity(taskId, sourceTableId, readInsertNum, readUpdateNum, readDeleteNum, writeInsertNum, writeUpdateNum, writeDeleteNum, writeFailedNum));
    }


    /**
     * Dirty-data table info and table groups are fetched on both paths. On the ranged path the
     * queue counts are written into those table info objects in place before they are packed into
     * the result.
     */
    @Override
    public TaskMonitorBean getTaskInformation(String taskId, long startTimestamp, long endTimestamp) {
        List<PipelineTaskDirtyDataVO> tableInfos = dirtyDataManagerService.getTableInfos(taskId, startTimestamp, endTimestamp);
        List<PipelineTable2GroupBean> table2GroupBeans = pipelineConfigService.getTable2Groups(taskId);
        // The ranged path is taken only when both bounds are nonzero; a single zero falls through
        // to the lifetime totals.
        if (startTimestamp != 0 && endTimestamp != 0){
            long duration = endTimestamp - startTimestamp;
            Pair<List<DurationTaskInformationBean>, Map<String, Long>> pair = pipelineSyncTableRepository.getTaskInformationGroupByTime(taskId, startTimestamp, endTimestamp);
            Map<String, Long> tableQueueMap = pair.getRight();
            for (PipelineTaskDirtyDataVO tableInfo : tableInfos){
                // Tables absent from the repository's queue map get a queue count of 0.
                Long queueNum = tableQueueMap.getOrDefault(tableInfo.getSourceTableId(), 0L);
                tableInfo.setQueueNum(queueNum);
            }

            // Milliseconds are truncated to whole seconds, for example 90500 ms becomes 90.
            long durationSeconds = duration / 1000L;
            TaskInformationBean taskInformationBean = new TaskInformationBean(pair.getLeft(), durationSeconds);
            return TaskMonitorBean.create(taskInformationBean, tableInfos, table2GroupBeans);
        }
        // without a time range, totals are taken from the execute records since the task first started
        PipelineTaskEntity pipelineTaskEntity = pipelineTaskDAO.get(taskId);
        List<PipelineExecuteRecordEntity> tableExecuteEntities = recordService.getPipelineTables(taskId);
        // A task with no recorded first start time is treated as starting at 0.
        long firstStartTime = pipelineTaskEntity.getFirstStartTime() == null ? 0 : pipelineTaskEntity.getFirstStartTime();
        TaskInformationBean taskInformationBean = packBean(tableExecuteEntities, firstStartTime);
        return TaskMonitorBean.create(taskInformationBean, tableInfos, table2GroupBeans);
    }



    /**
     * Only records of type PIPELINE_TABLE are summed. Reads are full-sync reads plus incremental
     * reads, and writes are full-sync writes plus inserts, updates and deletes. Rates are
     * truncated to int; for example, 5000 reads with 10000 ms elapsed gives 5000*1000/10000 = 500
     * per second. A null or empty list gives all zeros.
     */
    private TaskInformationBean packBean(List<PipelineExecuteRecordEntity> tableExecuteEntities, long firstStartTime) {
        long readRecordCount;
        long writeRecordCount;
        long toSyncRecordCount;
        int readRate;
        int writeRate;
        if (!Collections.isEmpty(tableExecuteEntities)) {
            // Filtering happens after the emptiness check, so a list containing only other record
            // types still takes this branch and yields zero counts and zero rates.
            tableExecuteEntities = tableExecuteEntities.stream().filter(e -> e.getType() == PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TABLE).collect(Collectors.toList());
            Long incrementalSyncReadCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getReadRecordCount).reduce(0L, Long::sum);
            Long fullSyncReadCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getFullSyncReadCount).reduce(0L, Long::sum);
            readRecordCount = fullSyncReadCount + incrementalSyncReadCount;
            Long insertRecordCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getInsertRecordCount).reduce(0L, Long::sum);
            Long updateRecordCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getUpdateRecordCount).reduce(0L, Long::sum);
            Long deleteRecordCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getDeleteRecordCount).reduce(0L, Long::sum);
            Long fullSyncWriteCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getFullSyncWriteCount).reduce(0L, Long::sum);
            writeRecordCount = fullSyncWriteCount + insertRecordCount + updateRecordCount + deleteRecordCount;
            toSyncRecordCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getToSyncRecordCount).reduce(0L, Long::sum);
            // records per second since the first start
            readRate = (int)(readRecordCount * 1000L / (System.currentTimeMillis() - firstStartTime));
            writeRate = (int)(writeRecordCount * 1000L / (System.currentTimeMillis() - firstStartTime));
        } else{
            readRecordCount = 0L;
            writeRecordCount = 0L;
            toSyncRecordCount = 0L;
            readRate = 0;
            writeRate = 0;
        }

        return new TaskInformationBean(readRecordCount, writeRecordCount, toSyncRecordCount, readRate, writeRate);
    }

    /**
     * Unlike task information, this method has no zero-timestamp fallback: the range is passed
     * straight to the repository, and the duration is given in whole seconds.
     */
    @Override
    public TableInformationBean getTableInformation(String taskId, String sourceTableId, long startTimestamp, long endTimestamp) {
        long duration = endTimestamp - startTimestamp;
        List<DurationTableInformationBean> tableInformationGroupByTime = pipelineSyncTableRepository.getTableInformationGroupByTime(taskId, sourceTableId, startTimestamp, endTimestamp);

        return new TableInformationBean(tableInformationGroupByTime, duration / 1000L);
    }



    /**
     * Sums one task's counters over an inclusive time range, grouped by sourceTableId.
     */
    @Override
    public Map<String, Map<String, Long>> getTableInformationSumMap(String taskId, long startTimestamp, long endTimestamp) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("taskId", taskId))
                .addRestriction(RestrictionFactory.gte("time", startTimestamp))
                .addRestriction(RestrictionFactory.lte("time", endTimestamp));
        return pipelineSyncTableRepository.getInformationSum(condition, new ArrayList<>(java.util.Collections.singletonList("sourceTableId")));
    }

    /**
     * Sums counters over an inclusive time range across all tasks, with no grouping.
     */
    @Override
    public Map<String, Long> getAllTableInformationSumMap(long startTime, long endTime) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.gte("time", startTime))
                .addRestriction(RestrictionFactory.lte("time", endTime));
        return pipelineSyncTableRepository.getInformationSum(condition);
    }

}
