/*
 * Spring service behind the pipeline operations views, producing status counts for a catalog
 * subtree, detailed metrics for one task, and a filtered, sorted, paged task table. Tasks come
 * from the task DAO and are narrowed to the ids of the catalog children that the node service
 * returns for the user. Read, write, pending and dirty counts are summed from the execute records
 * of the record service, using only rows of type PIPELINE_TABLE. The only state is the injected
 * collaborators, so each call reloads its data.
 */
package com.fr.dp.develop.service;

import com.fr.common.util.Collections;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.dao.PipelineSourceTableDAO;
import com.fr.dp.conf.dao.PipelineTaskDAO;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.develop.ri.entity.PipelineTaskAttributeBean;
import com.fr.dp.develop.ri.entity.PipelineTaskInformationBean;
import com.fr.dp.develop.ri.entity.PipelineTaskOpsSearchRequest;
import com.fr.dp.develop.ri.entity.PipelineTaskOpsSearchRequest.DirtyData;
import com.fr.dp.develop.ri.entity.PipelineTaskSummaryBean;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 任务运维
 */
@Service
public class PipelineTaskDevOpsService {

    /**
     * Supplies execute records: the per-table rows of a task, its task-level record, or all
     * records.
     */
    @Autowired
    private PipelineExecuteRecordService recordService;

    @Autowired
    private PipelineTaskDAO pipelineTaskDAO;

    @Autowired
    private PipelineSourceTableDAO sourceTableDAO;

    /**
     * Its getNodeChildren result sets which task ids a request may see, and findNodeById supplies
     * each task's display name.
     */
    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    @Qualifier("pipelineCatalogAuthService")
    private CatalogAuthService catalogAuthService;

    /**
     * 获取任务运行状态的简单摘要
     * @param nodeFindDTO 节点数据传输对象
     * @return 任务总结对象
     */
    public PipelineTaskSummaryBean getTaskSummary(String userId, NodeFindDTO nodeFindDTO) {
        // Every task is loaded and then kept only if its id is among the catalog children returned
        // for this user and node, so all counts cover only that subtree.
        List<PipelineTaskEntity> allTasks = pipelineTaskDAO.getAll();
        Set<String> idSet = catalogNodeService.getNodeChildren(userId, nodeFindDTO).stream()
                .map(INode::getId).collect(Collectors.toSet());
        allTasks = allTasks.stream().filter(entity -> idSet.contains(entity.getId())).collect(Collectors.toList());
        PipelineTaskSummaryBean summaryEntity = new PipelineTaskSummaryBean();
        summaryEntity.setTaskAmount(allTasks.size());
        // Drafts are counted as idle. A task in a status not counted here adds to taskAmount only,
        // so the buckets need not add up to the total.
        summaryEntity.setIdleAmount((int)allTasks.stream().filter(t -> t.getStatus() == PipelineTaskStatus.IDLE || t
                .getStatus() == PipelineTaskStatus.DRAFT).count());
        summaryEntity.setRunningAmount((int) allTasks.stream().filter(t -> t.getStatus() == PipelineTaskStatus.RUNNING)
                .count());
        summaryEntity.setErrorAmount((int) allTasks.stream().filter(t -> t.getStatus() == PipelineTaskStatus.ERROR)
                .count());
        summaryEntity.setPausedAmount((int) allTasks.stream().filter(t -> t.getStatus() == PipelineTaskStatus.PAUSED)
                .count());
        return summaryEntity;
    }

    /**
     * 获取任务运行属性的具体指标
     * @param taskId 任务id
     * @return 具体指标
     */
    public PipelineTaskAttributeBean getTaskAttribute(String taskId){
        // taskEntity may be null, in which case packAttributeBean returns an empty bean.
        PipelineTaskEntity taskEntity = pipelineTaskDAO.get(taskId);
        List<PipelineExecuteRecordEntity> tableExecuteEntities = recordService.getPipelineTables(taskId);
        PipelineTaskAttributeBean pipelineTaskAttributeBean = packAttributeBean(taskEntity, tableExecuteEntities);
        PipelineExecuteRecordEntity pipelineTask = recordService.getPipelineTask(taskId);
        // 根据同步表的信息设置任务的信息
        long lastMessageReadTime = 0L, lastMessageWriteTime = 0L, lastReadTime = 0L, lastWriteTime = 0L;
        // Each time is the latest across the task's records, starting from 0, so an empty list
        // leaves 0. This loop sees every record that getPipelineTables returned, because the
        // PIPELINE_TABLE filter in packAttributeBean applies only to its own local copy.
        for (PipelineExecuteRecordEntity tableExecuteEntity : tableExecuteEntities) {
            lastMessageReadTime = Math.max(lastMessageReadTime, tableExecuteEntity.getLastMassageReadTime());
            lastMessageWriteTime = Math.max(lastMessageWriteTime, tableExecuteEntity.getLastMassageWriteTime());
            lastReadTime = Math.max(lastReadTime, tableExecuteEntity.getLastReadTime());
            lastWriteTime = Math.max(lastWriteTime, tableExecuteEntity.getLastWriteTime());
        }
        // The times are copied only when a task-level record exists; otherwise the bean keeps what
        // packAttributeBean set.
        if(pipelineTask != null) {
            pipelineTaskAttributeBean.setLastReadTime(lastReadTime);
            pipelineTaskAttributeBean.setLastWriteTime(lastWriteTime);
            pipelineTaskAttributeBean.setLastStartTime(pipelineTask.getLastStartTime());
            pipelineTaskAttributeBean.setLastMassageReadTime(lastMessageReadTime);
            pipelineTaskAttributeBean.setLastMassageWriteTime(lastMessageWriteTime);
        }
        return pipelineTaskAttributeBean;
    }

    private PipelineTaskAttributeBean packAttributeBean(PipelineTaskEntity taskEntity,
                                                        List<PipelineExecuteRecordEntity> tableExecuteEntities){
        // Without a task, a default bean is returned and none of the counts below are set.
        if (taskEntity == null) {
            return new PipelineTaskAttributeBean();
        }
        PipelineTaskAttributeBean bean = new PipelineTaskAttributeBean(taskEntity);
        // 没有表的运行数据时各项数据量置为-1
        if(!Collections.isEmpty(tableExecuteEntities)) {
            // Only PIPELINE_TABLE rows are summed. If records exist but none has that type, every
            // sum is 0 rather than the -1 used when there are no records.
            tableExecuteEntities = tableExecuteEntities.stream()
                    .filter(e -> e.getType() == PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TABLE)
                    .collect(Collectors.toList());
            // 源端总读数据量 = 增量同步时读取的记录数 + 全量同步时读取的数据量
            Long incrementalSyncReadCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getReadRecordCount).reduce(0L, Long::sum);
            Long fullSyncReadCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getFullSyncReadCount).reduce(0L, Long::sum);
            // For example, incremental reads of 10 and 5 plus full reads of 100 and 0 give 115.
            bean.setReadRecordCount(fullSyncReadCount+incrementalSyncReadCount);
            // 写到目标端的数据量 = getFullSyncWriteCount() + getInsertRecordCount() + getUpdateRecordCount() + getDeleteRecordCount()
            Long insertRecordCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getInsertRecordCount).reduce(0L, Long::sum);
            Long updateRecordCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getUpdateRecordCount).reduce(0L, Long::sum);
            Long deleteRecordCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getDeleteRecordCount).reduce(0L, Long::sum);
            Long fullSyncWriteCount = tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getFullSyncWriteCount).reduce(0L, Long::sum);
            // For example, a full write of 100, with 3 inserts, 2 updates and 1 delete, gives 106.
            long writeRecordCount = fullSyncWriteCount + insertRecordCount + updateRecordCount + deleteRecordCount;
            bean.setWriteRecordCount(writeRecordCount);
            // 待同步的数据量
            bean.setToSyncRecordCount(tableExecuteEntities.stream().map(PipelineExecuteRecordEntity::getToSyncRecordCount).reduce(0L, Long::sum));
            // 脏数据量 = 全量同步失败的数据量+增量同步失败的数据量
            bean.setErrorRecordCount(tableExecuteEntities.stream().map(e -> e.getFullSyncErrorRecordCount()+e.getErrorRecordCount()).reduce(0L, Long::sum));
        } else {
            // -1 marks "no table data", which keeps it apart from a real count of zero.
            bean.setReadRecordCount(-1L);
            bean.setWriteRecordCount(-1L);
            bean.setToSyncRecordCount(-1L);
            bean.setErrorRecordCount(-1L);
        }
        return bean;
    }

    /**
     * 翻页、检索任务运维属性
     * @param request 检索条件
     * @return 前端表格属性
     */
    public Map<String, Object> getTaskAttributes(String userId, PipelineTaskOpsSearchRequest request){
        // Records are grouped by task id. A task without records has no key, so the lookup in the
        // loop returns null for it.
        List<PipelineExecuteRecordEntity> pipelineExecuteRecords = recordService.getAll();
        Map<String, List<PipelineExecuteRecordEntity>> executeRecordEntityMap = pipelineExecuteRecords.stream().collect(Collectors.groupingBy(
                PipelineExecuteRecordEntity::getTaskId, Collectors.toList()));
        List<PipelineTaskEntity> pipelineTasks = pipelineTaskDAO.getAll();
        Set<String> idSet = catalogNodeService.getNodeChildren(userId, request.getNodeFindDTO()).stream()
                .map(INode::getId).collect(Collectors.toSet());
        // Same scoping as getTaskSummary: only tasks under the requested node for this user
        // remain.
        pipelineTasks = pipelineTasks.stream().filter(entity -> idSet.contains(entity.getId())).collect(Collectors.toList());
        Map<String, PipelineTaskEntity> taskEntityMap = new HashMap<>();
        // Keyed by id; if two tasks share an id, the later one replaces the earlier.
        pipelineTasks.forEach(t -> {
            PipelineTaskEntity entity = taskEntityMap.put(t.getId(), t);
        });
        Map<String, Object> result = new HashMap<>();
        int page = request.getPage();
        int numPerPage = request.getNumPerPage();
        List<PipelineTaskInformationBean> entityList = new ArrayList<>();
        Iterator<Map.Entry<String, PipelineTaskEntity>> iterator = taskEntityMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, PipelineTaskEntity> taskEntityEntry = iterator.next();
            String key = taskEntityEntry.getKey();
            // Each task's catalog node is looked up for its name, which the name filter uses and
            // the row shows.
            INode nodeById = catalogNodeService.findNodeById(key);
            PipelineTaskEntity taskEntity = taskEntityEntry.getValue();
            // The task-level filters run first, and the record-based dirty-data filter runs only
            // on tasks that pass them.
            if (satisfyFilter(taskEntity, request, nodeById.getName())){
                List<PipelineExecuteRecordEntity> executeRecords = executeRecordEntityMap.get(key);
                if (satisfyFilter(executeRecords, request)){
                    entityList.add(packBean(taskEntity, nodeById, executeRecords));
                }
            }
        }
        // The whole filtered list is sorted before slicing, so every page follows one order.
        entityList.sort(request.getComparator());
        // Pages start at 1. With 25 rows and 10 per page, page 3 takes rows 20 to 25 (five rows)
        // and page 4 is empty. Page 0 gives a negative start index, and subList throws.
        result.put("taskList", entityList.subList(Math.min((page-1)*numPerPage, entityList.size()), Math.min((page)*numPerPage, entityList.size())));
        // totalCount is the filtered count before paging, so the client can work out the number of
        // pages.
        result.put("totalCount", entityList.size());
        return result;
    }

    private PipelineTaskInformationBean packBean(PipelineTaskEntity taskEntity, INode node,
                                                 List<PipelineExecuteRecordEntity> tableExecuteEntities){
        // Without a task, a default row is returned.
        if (taskEntity == null) {
            return new PipelineTaskInformationBean();
        }
        // These stay 0 when there are no records, unlike the -1 that packAttributeBean uses.
        long totalReadRecordCount = 0L, dirtyCount = 0L;
        // 有表的运行数据时才统计读取量和脏数据量
        if(!Collections.isEmpty(tableExecuteEntities)) {
            tableExecuteEntities = tableExecuteEntities.stream()
                    .filter(e -> e.getType() == PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TABLE)
                    .collect(Collectors.toList());
            long readRecordCount = tableExecuteEntities.stream()
                    .map(PipelineExecuteRecordEntity::getReadRecordCount).reduce(0L, Long::sum);
            long fullSyncReadCount = tableExecuteEntities.stream()
                    .map(PipelineExecuteRecordEntity::getFullSyncReadCount).reduce(0L, Long::sum);
            totalReadRecordCount = readRecordCount + fullSyncReadCount;
            // Dirty data is the sum, over table rows, of full-sync errors plus incremental errors;
            // for example, 2 and 3 give 5.
            dirtyCount = tableExecuteEntities.stream().map(e -> e.getFullSyncErrorRecordCount()+e.getErrorRecordCount()).reduce(0L, Long::sum);
        }
        return new PipelineTaskInformationBean(taskEntity, node, totalReadRecordCount, dirtyCount);
    }

    private boolean satisfyFilter(PipelineTaskEntity taskEntity, PipelineTaskOpsSearchRequest request, String taskName){
        // Name matching is a case-sensitive substring test on the catalog node name; an empty name
        // filter accepts every task.
        if (!StringUtils.isEmpty(request.getName()) && !taskName.contains(request.getName())){
            return false;
        }
        // The status is matched by its toString text against the requested list.
        if (!Collections.isEmpty(request.getTaskStatus()) && !request.getTaskStatus().contains(taskEntity.getStatus().toString())){
            return false;
        }
        // The bounds are strings parsed as long and are inclusive. With start "1000", a task first
        // started at 999 is rejected and one at 1000 is kept. A task never started (null first
        // start time) is rejected when either bound is set, and a bound that is not a number
        // throws NumberFormatException.
        if (request.getStartTime() != null){
            if (StringUtils.isNotEmpty(request.getStartTime().getStart()) && (taskEntity.getFirstStartTime() == null ||
                    taskEntity.getFirstStartTime() <
                            Long.parseLong(request.getStartTime().getStart()))) return false;
            if (StringUtils.isNotEmpty(request.getStartTime().getEnd()) && (taskEntity.getFirstStartTime() == null ||
                    taskEntity.getFirstStartTime() >
                            Long.parseLong(request.getStartTime().getEnd()))) return false;
        }
        // An empty sync-type list accepts every task; otherwise the type's toString text must be
        // listed.
        return Collections.isEmpty(request.getSyncType()) || request.getSyncType().contains(taskEntity.getSyncType()
                .toString());
    }

    private boolean satisfyFilter(List<PipelineExecuteRecordEntity> recordEntities, PipelineTaskOpsSearchRequest request){
        // The dirty count uses PIPELINE_TABLE rows only, and an empty record list counts as 0.
        long errorCount = Collections.isEmpty(recordEntities) ? 0 : recordEntities.stream()
                .filter(e -> e.getType() == PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TABLE)
                .map(e -> e.getFullSyncErrorRecordCount()+e.getErrorRecordCount()).reduce(0L, Long::sum);
        DirtyData dirtyData = request.getDirtyData();
        // A null or ALL dirty-data filter accepts every task.
        if (dirtyData == null) {
            return true;
        }
        if (dirtyData == DirtyData.ALL){
            return true;
        }
        // EXISTENCE keeps only tasks with at least one dirty record.
        if (DirtyData.EXISTENCE == dirtyData){
            return errorCount > 0;
        }
        // Any other value keeps only tasks with no dirty records.
        return errorCount == 0;
    }

}
