/*
 * Service layer for the executions of data-development works: it starts, retries and stops runs
 * and answers queries about execution records. Run and stop requests go to WorkExecuteService, and
 * the live session list is checked against WorkScheduleService. Live logs and statistics come from
 * the process-wide WorkRecordMonitor and RecordStatisticService, keyed by the work id joined with
 * its version. Persisted records are read through the record repository and the last-record DAO,
 * and their stored log files through ExecLogFileManager. Record lists and summaries are narrowed
 * by catalog children, plan membership and time range. Each returned record bean then gets its
 * task name, path, delete status and trigger name filled in from the catalog, the recycle bin, the
 * delete records and the plan services.
 */
package com.fr.dp.devwork.instance.application.services.impl;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.dataobject.NodeDeleteStatus;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.AuthTreeNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.catalog.util.NodeUtil;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.instance.application.services.WorkExecuteService;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.JobExecuteConf;
import com.fr.dp.devwork.instance.domain.entities.LogBean;
import com.fr.dp.devwork.instance.domain.entities.LogRecordBean;
import com.fr.dp.devwork.instance.domain.entities.LoopLogBean;
import com.fr.dp.devwork.instance.domain.entities.LoopLogResultBean;
import com.fr.dp.devwork.instance.domain.entities.PageEntity;
import com.fr.dp.devwork.instance.domain.entities.RecordLoopLogBean;
import com.fr.dp.devwork.instance.domain.entities.SortedEntity;
import com.fr.dp.devwork.instance.domain.entities.StatisticSyncDto;
import com.fr.dp.devwork.instance.domain.entities.TaskSummaryEntity;
import com.fr.dp.devwork.instance.domain.repositories.WorkExecRecordRepository;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordDAO;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.domain.valueobject.RecordDimension;
import com.fr.dp.devwork.instance.interfaces.dto.RecordDetailDTO;
import com.fr.dp.devwork.instance.interfaces.dto.RecordFilterDTO;
import com.fr.dp.devwork.instance.interfaces.dto.RecordListDTO;
import com.fr.dp.devwork.instance.interfaces.dto.RecordOverviewWithPlanDTO;
import com.fr.dp.devwork.instance.interfaces.dto.RecordTimeFilterDTO;
import com.fr.dp.devwork.instance.utils.StatisticUtils;
import com.fr.dp.devwork.schedule.application.services.DataDevScheduleService;
import com.fr.dp.devwork.work.domain.entities.DataDevWorkEntity;
import com.fr.dp.devwork.work.domain.entities.WorkDeleteRecordEntity;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.repositories.dao.WorkDeleteRecordDAO;
import com.fr.dp.devwork.work.exception.DataDevErrorCode;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.domain.RecordRequestBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ExecLogFileManager;
import com.fr.dp.monitor.RecordStatisticService;
import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.JobLogInfo;
import com.fr.dp.monitor.log.MonitorLogInfo;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.statistic.LoopContainerStatisticInfo;
import com.fr.dp.monitor.statistic.StatisticInfo;
import com.fr.dp.monitor.statistic.StatisticInfoUtils;
import com.fr.dp.monitor.statistic.StatisticSyncInfo;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanOverviewDTO;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.master.service.WorkScheduleService;
import com.fr.dp.scheduler.executor.ExecutorState;
import com.fr.dp.statistic.domain.entities.TaskIdsOfDateBean;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.dp.websocket.push.WSPushManager;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.GteRestriction;
import com.fr.stable.query.restriction.impl.LteRestriction;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.io.IOUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.http.MediaType;
import com.fr.third.springframework.stereotype.Service;

import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletResponse;

/**
 * Spring service bean. Every dependency is injected into a field, and the only static state is the
 * pair of metric ids below, so all cross-call state lives in the singletons it reads
 * (WorkRecordMonitor.MONITOR, RecordStatisticService.SERVICE, ExecLogFileManager.INSTANCE,
 * WSPushManager.INSTANCE).
 */
@Service
public class DataDevInstanceServiceImpl implements DataDevInstanceService {

    /**
     * Value of the "id" column that getDevTaskIdsInDays accepts when it selects FocusPoint metric
     * rows. It is one of two accepted ids.
     */
    private static final String FDL_TASK_INFO_ID = "fdl_task_info";
    /**
     * Second accepted FocusPoint id. The query ORs it with the one above, so rows stored under
     * either id are counted for a day.
     */
    private static final String NEW_FDL_TASK_INFO_ID = "fdl_sched_task_info";

    @Autowired
    private WorkExecuteService workExecuteService;
    @Autowired
    private WorkLastExecRecordDAO lastExecRecordDAO;
    /**
     * The qualifier picks the data-development catalog implementation. Every children, node lookup
     * and path query in this class goes through it.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;
    @Autowired
    private DataDevScheduleService scheduleService;
    @Autowired
    private WorkDeleteRecordDAO workDeleteRecordDAO;
    @Autowired
    private WorkScheduleService workScheduleService;
    @Autowired
    private PlanService planService;
    @Autowired
    private EventSchedulePlanService eventSchedulePlanService;
    @Autowired
    private WorkExecRecordRepository workExecRecordRepository;
    /**
     * The qualifier picks the data-development recycle bin. initLogRecordBeans checks it for
     * softly deleted tasks.
     */
    @Autowired
    @Qualifier("dataDevRecycleBinService")
    private RecycleBinService recycleBinService;

    /**
     * Returns true when any live session's work id equals the given id exactly. terminateWorkBook
     * calls it with the versioned key from WorkVersionUtil.concatWorkVersion, so the match is made
     * on that joined form.
     */
    @Override
    public boolean isJobRunning(String workId) {
        List<WorkSession> workSessions = workScheduleService.getWorkSessions();
        return workSessions.stream().anyMatch(session -> StringUtils.equals(workId, session.getWorkId()));
    }

    /**
     * Matches on the execution id rather than the work id. This tells apart separate runs of the
     * same work.
     */
    @Override
    public boolean isWorkSessionRunning(String executeId) {
        return workScheduleService.getWorkSessions().stream().anyMatch(workSession -> workSession.getExecuteId().equals(executeId));
    }

    /**
     * Shortcut that always runs the PUBLISHED version of the work. It returns whatever id the
     * five-argument overload returns.
     */
    @Override
    public String runWorkBook(String workId, String triggerBy, DPTriggerMethod triggerMethod, Map<String, Object> param) {
        return runWorkBook(workId, WorkVersion.PUBLISHED.getName(), triggerBy, triggerMethod, param);

    }

    @Override
    public String runWorkBook(String workId, String workVersion, String triggerBy, DPTriggerMethod triggerMethod, Map<String, Object> params) {
        return workExecuteService.execute(workId, workVersion, triggerMethod, triggerBy, params);
    }

    @Override
    public String runWorkBookAndDownstream(String workId, String workVersion, String triggerBy, DPTriggerMethod triggerMethod, Map<String, Object> params) {
        return workExecuteService.executeWorkAndDownstream(workId, workVersion, triggerMethod, triggerBy, params);
    }

    @Override
    public String runWorkBookRetry(String workId, String triggerBy, String sourceExecuteId, List<ParamEntity> params) {
        return workExecuteService.executeRetry(workId, triggerBy, sourceExecuteId, params);
    }

    @Override
    public String runWorkBookAndDownstreamRetry(String workId, String triggerBy, String sourceExecuteId, List<ParamEntity> params) {
        return workExecuteService.executeWorkAndDownstreamRetry(workId, triggerBy, sourceExecuteId, params);
    }

    /**
     * When no live session exists, this reconciles state that still claims to be running. Running
     * sessions are terminated through the executor.
     */
    @Override
    public void terminateWorkBook(String workId, String workVersion) {
        // From here on workId holds the versioned key. The session check, the monitor lookup and
        // the record query below all use that key.
        workId = WorkVersionUtil.concatWorkVersion(workId, workVersion);
        if (isJobRunning(workId)) {
            workExecuteService.terminateJob(workId);
        } else {
            // Only the in-memory monitor entry is repaired here. When it is null or already
            // FINISHED the monitor is left alone, but the persisted record is still checked below.
            WorkLogInfo info = WorkRecordMonitor.MONITOR.get(workId);
            if (info != null && !"FINISHED".equals(info.getWorkStatus())) {
                info.setWorkStatus("FINISHED");
                List<JobLogInfo> list = info.getJobLogInfos();
                if (CollectionUtil.isNotEmpty(list)) {
                    for (JobLogInfo jInfo : list) {
                        // Jobs already in a terminal state (TERMINATE, SUCCESS, FAILED) keep their
                        // status. Any other job is forced to FAILED and stamped with the current
                        // time.
                        if (!ExecutorState.TERMINATE.name().equals(jInfo.getJobStatus()) &&
                                !ExecutorState.SUCCESS.name().equals(jInfo.getJobStatus()) &&
                                !ExecutorState.FAILED.name().equals(jInfo.getJobStatus())) {
                            jInfo.setJobStatus(ExecutorState.FAILED.name());
                            jInfo.setFinishTime(System.currentTimeMillis());
                        }
                    }
                }
                info.setFinishTime(System.currentTimeMillis());
                // Resubmits the modified info so the monitor holds the closed state.
                WorkRecordMonitor.MONITOR.submit(workId, info);
                // The websocket push on "dp_dev_record" needs the executor id to build the
                // RecordRequestBean. Without one, no change notification is sent.
                if (StringUtils.isNotEmpty(info.getExecutorId())) {
                    WSPushManager.INSTANCE.markChange("dp_dev_record", new RecordRequestBean(workId, info.getExecutorId()));
                }
            }
            // 实例未在运行但记录仍为运行状态时，将执行状态标识为无效状态
            if (WorkVersion.fromName(workVersion) == WorkVersion.PUBLISHED) {
                WorkExecRecordEntity recordEntity = lastExecRecordDAO.getLatestTaskRecord(workId,
                        new QueryConditionImpl());
                if (ExecuteTaskStatus.runningState().contains(recordEntity.getTaskStatus())) {
                    // Setting finishTime to startTime gives the invalidated run a zero duration,
                    // not a finish time at the moment of the cleanup.
                    recordEntity.setFinishTime(recordEntity.getStartTime());
                    recordEntity.setTaskStatus(ExecuteTaskStatus.INVALID);
                    workExecRecordRepository.saveOrUpdate(recordEntity);
                    DPLogger.getLogger().error("terminateWorkBook: instance not running, mark status to INVALID " +
                            "(workId={}, executeId={})", recordEntity.getTaskId(), recordEntity.getId());
                }
            }

        }
    }

    @Override
    public void terminateWorkBook(List<WorkSession> workSessions) {
        workExecuteService.terminateJob(workSessions);
    }

    /**
     * Filters the live sessions down to those whose execute id is in the list. The result can hand
     * the sessions on to terminateWorkBook(List).
     */
    @Override
    public List<WorkSession> getRunningSessions(List<String> executeIds) {
        List<WorkSession> workSessions = workScheduleService.getWorkSessions();
        return workSessions.stream().filter(session -> executeIds.contains(session.getExecuteId())).collect(Collectors.toList());
    }

    @Override
    public String runJobs(JobExecuteConf entity) {
        return workExecuteService.executeJobs(entity);
    }

    @Override
    public String runJobsRetry(JobExecuteConf conf) {
        return workExecuteService.executeJobsRetry(conf);
    }

    @Override
    public LogBean getWorkInfo(String workId, String workVersion) {
        workId = WorkVersionUtil.concatWorkVersion(workId, workVersion);
        LogBean logBean = new LogBean();
        logBean.setLog(getRunningLog(workId));
        // Statistics are sorted with StatisticInfoUtils before conversion, so the DTO order
        // follows that sort, not map iteration order.
        Collection<StatisticInfo> statisticInfos = RecordStatisticService.SERVICE.get(workId).values();
        logBean.setStatistic(StatisticUtils.statisticInfo2Dto(StatisticInfoUtils.sortStatisticInfo(statisticInfos)));
        return logBean;
    }

    @Override
    public LogRecordBean getRecordInfo(String recordId) {
        WorkExecRecordEntity recordEntity = workExecRecordRepository.getByExecuteId(recordId);
        LogRecordBean recordBean = LogRecordBean.of(recordEntity);
        initLogRecordBeans(Collections.singletonList(recordBean));
        return recordBean;
    }

    @Override
    public LoopLogResultBean getLoopLogInfo(LoopLogBean loopLogBean) {
        List<StatisticSyncInfo> loopStatisticInfo = getLoopStatisticInfo(loopLogBean.getWorkId(),
                loopLogBean.getWorkVersion(), loopLogBean.getLoopId());
        return getLoopLogResult(loopStatisticInfo, loopLogBean);
    }

    @Override
    public LoopLogResultBean getLoopLogInfo(RecordLoopLogBean recordLoopLogBean) {
        // Loop statistics are looked up in this order. First the "statistic" entry in the record's
        // log file. If the file has none and the record is still RUNNING, the live statistics.
        // Otherwise an empty result with total 0.
        WorkExecRecordEntity byExecuteId = workExecRecordRepository.getByExecuteId(recordLoopLogBean.getRecordId());
        // A record with no log path skips every lookup and gets the empty result at the end.
        if (StringUtils.isNotEmpty(byExecuteId.getPath())) {
            Map<String, Object> stringObjectMap = ExecLogFileManager.INSTANCE.get(byExecuteId.getPath());
            // The "statistic" entry is turned back into JSON and parsed into StatisticInfo
            // objects. A missing entry yields a null collection, which sends control to the else
            // branch.
            Collection<StatisticInfo> statistic = JsonUtil.parseToObject(
                    JsonUtil.toJsonString(stringObjectMap.get("statistic")),
                    new TypeReference<Collection<StatisticInfo>>() {
                    });
            if (statistic != null) {
                // Only loop containers whose node id equals the requested loop id qualify, and the
                // first match is used. If the file has statistics but no such loop, the method
                // throws LOOP_NOT_EXIST_ERROR and does not fall back to live data.
                List<StatisticSyncInfo> loopStatisticInfo = statistic.stream()
                        .filter(e -> e instanceof LoopContainerStatisticInfo)
                        .map(e -> (LoopContainerStatisticInfo) e)
                        .filter(info -> StringUtils.equals(info.getNodeId(), recordLoopLogBean.getLoopId()))
                        .map(LoopContainerStatisticInfo::getSortedStatisticInfo)
                        .findFirst()
                        .orElseThrow(() -> FineDPException.asException(DataDevErrorCode.LOOP_NOT_EXIST_ERROR,
                                String.format("workId[%s] recordId[%s] loopId[%s}",
                                        recordLoopLogBean.getWorkId(),
                                        recordLoopLogBean.getRecordId(),
                                        recordLoopLogBean.getLoopId())));
                return getLoopLogResult(loopStatisticInfo, recordLoopLogBean);
            } else {
                if (byExecuteId.getTaskStatus() == ExecuteTaskStatus.RUNNING) {
                    List<StatisticSyncInfo> currentLoopStatisticInfo = getLoopStatisticInfo(recordLoopLogBean.getWorkId(),
                            recordLoopLogBean.getWorkVersion(), recordLoopLogBean.getLoopId());
                    return getLoopLogResult(currentLoopStatisticInfo, recordLoopLogBean);
                }
            }
        }
        return new LoopLogResultBean(0, Collections.emptyList());
    }

    /**
     * Pages the loop iterations with 1-based page numbers and clamps them to the list size.
     * Example with 25 items and pageSize 10: page 3 gives end=min(25,30)=25 and begin=20, so items
     * 20..24; page 4 gives begin=end=25, an empty page; page 0 gives end=0 and begin=0, also
     * empty. The total is always the full list size.
     */
    private LoopLogResultBean getLoopLogResult(List<StatisticSyncInfo> loopStatisticInfo, LoopLogBean loopLogBean) {
        int end = Math.min(loopStatisticInfo.size(), loopLogBean.getPageSize() * loopLogBean.getPage());
        int begin = Math.max(0, Math.min(end, loopLogBean.getPageSize() * (loopLogBean.getPage() - 1)));
        List<StatisticSyncDto> statisticSyncDtos = loopStatisticInfo.subList(begin, end).stream()
                .map(StatisticSyncDto::new)
                .collect(Collectors.toList());
        return new LoopLogResultBean(loopStatisticInfo.size(), statisticSyncDtos);
    }

    /**
     * Counts execution records by status for the selected catalog node and time range. Two choices
     * shape the count: all tasks when the node is the admin's root, otherwise the node's children.
     * LAST_ONCE counts only each task's latest record; any other dimension counts every record.
     */
    @Override
    public Map<String, Long> getRecordSummary(String userId, RecordFilterDTO recordFilterDTO) {
        List<INode> children = catalogNodeService.getNodeChildren(userId, recordFilterDTO.getNodeFindDTO());
        String nodeId = recordFilterDTO.getNodeFindDTO().getId();
        // Stays null on the admin-root path, where null is passed to getLastRecordSummary in place
        // of an id list.
        List<String> workIds = null;
        QueryCondition queryCondition = getConditionInTimeRange(recordFilterDTO.getStartTime(), recordFilterDTO.getFinishTime());
        // 非admin或root以外的目录
        if (!isAdminRootNode(userId, nodeId)) {
            workIds = children.stream().map(INode::getId).collect(Collectors.toList());
            if (recordFilterDTO.getDimension() == RecordDimension.LAST_ONCE) {
                return getLastRecordSummary(workIds, queryCondition);
            }
            return workExecRecordRepository.getStatusSummary(new HashSet<>(workIds), queryCondition);
        }
        if (recordFilterDTO.getDimension() == RecordDimension.LAST_ONCE) {
            return getLastRecordSummary(null, queryCondition);
        }
        return workExecRecordRepository.getAllStatusSummary(queryCondition);
    }

    /**
     * Groups each task's latest record by ExecuteTaskStatus.getMergeTaskStatus, so several raw
     * statuses can fall into one bucket. The keys are whatever that merge returns.
     */
    private Map<String, Long> getLastRecordSummary(List<String> workIds, QueryCondition condition) {
        // A null id list is passed through as null, not as an empty set. Only the restriction of
        // the time condition reaches the DAO.
        Collection<WorkExecRecordEntity> latestGroupByTask = lastExecRecordDAO.getLatestTaskRecords(workIds == null ? null : new HashSet<>(workIds),
                condition.getRestriction());
        return latestGroupByTask.stream().collect(Collectors.groupingBy(e -> ExecuteTaskStatus.getMergeTaskStatus(e.getTaskStatus()), Collectors.counting()));
    }

    @Override
    public Map<String, Long> getRecordSummaryWithTimeSchedulePlan(String userId, String planId, RecordFilterDTO recordFilterDTO) {
        Set<String> workIdInPackageAndPlan = getWorkIdInPackageAndTimeSchedulePlan(userId, planId, recordFilterDTO.getNodeFindDTO(), "");
        return getRecordSummaryWithPlan(new ArrayList<>(workIdInPackageAndPlan), planId, recordFilterDTO);
    }

    @Override
    public Map<String, Long> getRecordSummaryWithEventSchedulePlan(String userId, String planId, RecordFilterDTO recordFilterDTO) {
        Set<String> workIdInPackageAndPlan = getWorkIdInPackageAndEventSchedulePlan(userId, planId, recordFilterDTO.getNodeFindDTO(), "");
        return getRecordSummaryWithPlan(new ArrayList<>(workIdInPackageAndPlan), planId, recordFilterDTO);
    }

    /**
     * The triggerBy restriction keeps only runs started by this plan. Scheduled runs store the
     * plan id in triggerBy, which initLogRecordBeans later maps to a plan name.
     */
    private Map<String, Long> getRecordSummaryWithPlan(List<String> workIds, String planId, RecordFilterDTO recordFilterDTO) {
        QueryCondition queryCondition = getConditionInTimeRange(recordFilterDTO.getStartTime(), recordFilterDTO.getFinishTime());
        queryCondition.addRestriction(RestrictionFactory.eq("triggerBy", planId));
        return workExecRecordRepository.getStatusSummary(new HashSet<>(workIds), queryCondition);
    }

    /**
     * Adds hard-deleted work ids, optionally filtered by keyword, but only for an admin browsing
     * the root catalog.
     */
    private void addDeleteWorkIds(String userId, String nodeId, String keyword, Collection<String> workIds) {
        if (isAdminRootNode(userId, nodeId)) {
            workIds.addAll(getDeleteWorkIds(keyword));
        }
    }

    /**
     * True only when the user is an admin and the node id is the fixed root catalog id. Both
     * conditions are needed.
     */
    private boolean isAdminRootNode(String userId, String nodeId) {
        boolean isAdmin = UserService.getInstance().isAdmin(userId);
        return isAdmin && "_DP_ROOT_CATALOG_".equals(nodeId);
    }

    @Override
    public LogRecordBean getExecuteRecord(String executeId) {
        WorkExecRecordEntity workExecRecordEntity = workExecRecordRepository.getByExecuteId(executeId);
        if (workExecRecordEntity != null) {
            LogRecordBean result = LogRecordBean.of(workExecRecordEntity);
            initLogRecordBeans(Collections.singletonList(result));
            return result;
        } else {
            throw FineDPException.asException(DataDevErrorCode.RECORD_NOT_EXIST_ERROR, executeId);
        }
    }

    @Override
    public List<String> getWorkRecordList(String workId, RecordFilterDTO recordFilterDTO) {
        QueryCondition queryCondition = recordFilterDTO.getConditionWithOutSort();
        return workExecRecordRepository.getExecuteIdByWorkId(workId, queryCondition, recordFilterDTO.getSortedEntity());
    }

    @Override
    public RecordListDTO getRecordList(String userId, RecordFilterDTO recordFilterDTO) {
        List<INode> children = catalogNodeService.getNodeChildren(userId, recordFilterDTO.getNodeFindDTO());
        String pid = recordFilterDTO.getNodeFindDTO().getId();
        // When searching by record id, the keyword must not filter task names, so it is replaced
        // by "". Every name contains "", so all children pass the filter below.
        String keyWord = "recordId".equals(recordFilterDTO.getSearchColumn()) ? "" : recordFilterDTO.getKeyWord();
        Set<String> workIdSet = children.stream()
                .filter(e -> e.getName()
                        .contains(keyWord))
                .map(INode::getId)
                .collect(Collectors.toSet());
        if (recordFilterDTO.getDimension() == RecordDimension.LAST_ONCE) {
            QueryCondition condition = recordFilterDTO.getConditionWithOutSort();
            // An admin at root with no child removed by the keyword sends null instead of the id
            // set. This matches the other branch, which switches to getAllRecordList with no
            // work-id restriction.
            if (isAdminRootNode(userId, pid) && workIdSet.size() == children.size()) {
                workIdSet = null;
            }
            List<WorkExecRecordEntity> entities = lastExecRecordDAO.getLatestTaskRecords(condition, workIdSet);
            Stream<WorkExecRecordEntity> stream = entities.stream();
            // The comparator can be null, in which case the DAO's order is kept. Sorting, skipping
            // and limiting all happen in memory after the full latest-record list is loaded.
            Comparator<WorkExecRecordEntity> workExecRecordComparator = recordFilterDTO.getSortedEntity().getComparator();
            if (workExecRecordComparator != null) {
                stream = stream.sorted(workExecRecordComparator);
            }
            RecordListDTO result = new RecordListDTO();
            // The total count is the full latest-record list size, taken before skip and limit.
            result.setTotalCount(entities.size());
            result.setRecordData(getInfo(stream.skip(recordFilterDTO.getSkip()).limit(recordFilterDTO.getNumPerPage()).collect(Collectors.toList())));
            return result;
        } else {
            if (isAdminRootNode(userId, pid) && workIdSet.size() == children.size()) {
                return getAllRecordList(recordFilterDTO);
            }
            return getRecordListWithWorkIds(workIdSet, new QueryConditionImpl(), recordFilterDTO);
        }
    }

    @Override
    public List<LogRecordBean> getRetryRecordList(RecordFilterDTO recordFilterDTO) {
        QueryCondition condition = recordFilterDTO.getConditionWithOutSort();
        return getInfo(workExecRecordRepository.getByCondition(condition, recordFilterDTO.getSortedEntity()));
    }

    @Override
    public RecordListDTO getRecordListInTimeSchedulePlan(String userId, String planId, RecordFilterDTO recordFilterDTO) {
        Set<String> workIds = getWorkIdInPackageAndTimeSchedulePlan(userId, planId, recordFilterDTO.getNodeFindDTO(), recordFilterDTO.getKeyWord());
        return getRecordListWithWorkIds(workIds, QueryFactory.create().addRestriction(RestrictionFactory.eq("triggerBy", planId)), recordFilterDTO);

    }

    @Override
    public RecordListDTO getRecordListInEventSchedulePlan(String userId, String planId, RecordFilterDTO recordFilterDTO) {
        Set<String> workIds = getWorkIdInPackageAndEventSchedulePlan(userId, planId, recordFilterDTO.getNodeFindDTO(), recordFilterDTO.getKeyWord());
        return getRecordListWithWorkIds(workIds, QueryFactory.create().addRestriction(RestrictionFactory.eq("triggerBy", planId)), recordFilterDTO);
    }

    private Set<String> getWorkIdInPackageAndEventSchedulePlan(String userId, String planId, NodeFindDTO nodeFindDTO, String keyWord) {
        return getWorkIdInPackageAndPlan(userId, planId, nodeFindDTO, keyWord, () -> eventSchedulePlanService.getEventSchedulePlanOverViewByPlanId(planId).getTaskIds());
    }

    private Set<String> getWorkIdInPackageAndTimeSchedulePlan(String userId, String planId, NodeFindDTO nodeFindDTO, String keyWord) {
        return getWorkIdInPackageAndPlan(userId, planId, nodeFindDTO, keyWord, () -> planService.getWorksByPlanId(planId).stream().map(WorkDetail::getId).collect(Collectors.toCollection(HashSet::new)));
    }

    /**
     * Intersects the node's child ids with the plan's work ids. The supplier lets time plans and
     * event plans share this code. retainAll changes the freshly built package set, so no
     * service-owned collection is modified.
     */
    private Set<String> getWorkIdInPackageAndPlan(String userId, String planId, NodeFindDTO nodeFindDTO, String keyWord, Supplier<Set<String>> workIdsInPlanSupplier) {
        Set<String> workIdsInPackage = catalogNodeService.getNodeChildren(userId, nodeFindDTO)
                .stream()
                .map(INode::getId)
                .collect(Collectors.toCollection(HashSet::new));
        Set<String> workIdsInPlan = workIdsInPlanSupplier.get();
        workIdsInPackage.retainAll(workIdsInPlan);
        return workIdsInPackage;
    }

    /**
     * Page and count come from two separate repository calls with the same condition. The count is
     * the total before paging.
     */
    private RecordListDTO getAllRecordList(RecordFilterDTO recordFilterDTO) {
        QueryCondition condition = recordFilterDTO.getConditionWithOutSort();
        PageEntity pageEntity = recordFilterDTO.getPageEntity();
        SortedEntity<WorkExecRecordEntity> sortedEntity = recordFilterDTO.getSortedEntity();
        List<WorkExecRecordEntity> recordsWithPage = workExecRecordRepository.getRecordsWithPage(condition, pageEntity, sortedEntity);
        long count = workExecRecordRepository.count(condition);
        return new RecordListDTO(count, getInfo(recordsWithPage));
    }

    /**
     * Merges the caller's pre-condition into the filter condition. That is either the plan's
     * triggerBy restriction or an empty QueryConditionImpl. The same merged condition and id set
     * drive both the page query and the count.
     */
    private RecordListDTO getRecordListWithWorkIds(Set<String> workIds, QueryCondition preCondition, RecordFilterDTO recordFilterDTO) {
        QueryCondition condition = recordFilterDTO.getConditionWithOutSort();
        condition.addRestriction(preCondition.getRestriction());
        PageEntity pageEntity = recordFilterDTO.getPageEntity();
        SortedEntity<WorkExecRecordEntity> sortedEntity = recordFilterDTO.getSortedEntity();
        List<WorkExecRecordEntity> recordsWithPageInWorkIds = workExecRecordRepository.getRecordsWithPageInWorkIds(workIds, condition, pageEntity, sortedEntity);
        long count = workExecRecordRepository.countInWorkIds(condition, workIds);
        return new RecordListDTO(count, getInfo(recordsWithPageInWorkIds));
    }

    @Override
    public TaskSummaryEntity getLastRecordSummary(Set<String> taskIds) {
        Collection<WorkExecRecordEntity> latestGroupByTask = lastExecRecordDAO.getLatestTaskRecords(taskIds);
        Map<ExecuteTaskStatus, Long> statusLongMap = latestGroupByTask.stream().collect(Collectors.groupingBy(WorkExecRecordEntity::getTaskStatus, Collectors.counting()));
        TaskSummaryEntity taskSummaryEntity = new TaskSummaryEntity();
        taskSummaryEntity.setLastFailAmount((int) (statusLongMap.getOrDefault(ExecuteTaskStatus.FAIL, 0L)
                + statusLongMap.getOrDefault(ExecuteTaskStatus.ERROR, 0L) + statusLongMap.getOrDefault(ExecuteTaskStatus.BUILD_FAIL, 0L)));
        // Math.toIntExact throws ArithmeticException if the long count exceeds int range. The
        // other two totals are narrowed with a plain cast instead.
        taskSummaryEntity.setLastSuccessAmount(Math.toIntExact(statusLongMap.getOrDefault(ExecuteTaskStatus.SUCCESS, 0L)));
        taskSummaryEntity.setLastInvalidAmount((int) (statusLongMap.getOrDefault(ExecuteTaskStatus.INVALID, 0L)
                + statusLongMap.getOrDefault(ExecuteTaskStatus.INTERRUPT, 0L)));
        return taskSummaryEntity;
    }

    @Override
    public List<TaskIdsOfDateBean> getTaskInfos(int days) {
        List<TaskIdsOfDateBean> result = new ArrayList<>();
        for (int i = 1 - days; i < 0; i++) {
            result.add(getDevTaskIdsInDays(i));
        }
        // Today's entry is not read from metrics. It lists the ids of every entity node currently
        // in the catalog.
        result.add(new TaskIdsOfDateBean(TimeUtil.formatDate2MonthDay(System.currentTimeMillis()),
                catalogNodeService.getFlatEntityNodes().stream().map(AbstractNode::getId).collect(Collectors.toList())));
        return result;
    }

    @Override
    public RecordDetailDTO getRecordDetail(String execId) {
        WorkExecRecordEntity recordEntity = workExecRecordRepository.getByExecuteId(execId);
        if (StringUtils.isEmpty(recordEntity.getPath())) {
            return RecordDetailDTO.ofUnknown();
        }
        return getRecordDetail(recordEntity);
    }

    @Override
    public RecordDetailDTO getRecordDetail(WorkExecRecordEntity recordEntity) {
        try {
            Map<String, Object> logMap = ExecLogFileManager.INSTANCE.get(recordEntity.getPath());
            if (logMap.containsKey("dpFileMap")) {
                WorkFileEntity workBook = FilePersistUtil.parseMap((Map<String, Object>) logMap.get("dpFileMap"), WorkFileEntity.class);
                String workLogInfoStr = JsonUtil.toJsonString(logMap.get("workLogInfo"));
                if (StringUtils.isNotEmpty(workLogInfoStr)) {
                    // A parse failure of the log or statistics is logged and swallowed. The detail
                    // is then returned with the work snapshot only, with null log and null
                    // statistics.
                    try {
                        WorkLogInfo workLogInfo = JsonUtil.parseToObject(workLogInfoStr, WorkLogInfo.class);
                        Collection<StatisticInfo> statistic = JsonUtil.parseToObject(
                                JsonUtil.toJsonString(logMap.get("statistic")),
                                new TypeReference<Collection<StatisticInfo>>() {
                                });
                        return RecordDetailDTO.ofWorkSpaceBean(new DataDevWorkEntity(workBook), workLogInfo,
                                StatisticUtils.statisticInfo2Dto(statistic), recordEntity.getTaskStatus());
                    } catch (Exception e) {
                        DPLogger.getLogger().error(e.getMessage(), e);
                    }
                }
                return RecordDetailDTO.ofWorkSpaceBean(new DataDevWorkEntity(workBook), null, null, recordEntity.getTaskStatus());

            } else if (logMap.containsKey("errorLog")) {
                return RecordDetailDTO.ofErrorMessage(String.valueOf(logMap.get("errorLog")));
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);

        }
        return RecordDetailDTO.ofUnknown();
    }

    @Override
    public List<RecordOverviewWithPlanDTO> getRecordSummaryWithTasks(RecordTimeFilterDTO recordTimeFilterDTO) {
        List<RecordOverviewWithPlanDTO> result = getRecordOverviewWithTimeSchedulePlanDTO(recordTimeFilterDTO);
        result.addAll(getRecordOverviewWithEventSchedulePlanDTO(recordTimeFilterDTO));
        return result;
    }

    private List<RecordOverviewWithPlanDTO> getRecordOverviewWithTimeSchedulePlanDTO(RecordTimeFilterDTO recordTimeFilterDTO) {
        List<PlanScheduleDTO> allPlanSchedules = planService.getAllPlanSchedules();
        // Plans are kept by a case-insensitive substring match of their name against the keyword.
        allPlanSchedules = allPlanSchedules.stream().filter(p -> p.getPlanDetail().getName().toLowerCase()
                .contains(recordTimeFilterDTO.getKeyWord().toLowerCase())).collect(Collectors.toList());
        List<PlanDetail> planDetails = allPlanSchedules.stream().map(p -> p.getPlanDetail()).collect(Collectors.toList());
        Set<String> planIds = planDetails.stream().map(PlanDetail::getId).collect(Collectors.toSet());
        QueryCondition timeCondition = getConditionInTimeRange(recordTimeFilterDTO.getStartTime(), recordTimeFilterDTO.getEndTime());
        Map<String, Map<String, Long>> recordSummaryWithPlanIds = getRecordSummaryWithPlanIds(planIds, timeCondition);
        // Work count per plan comes from the plan-to-work links grouped by plan id. A plan with no
        // links defaults to 0.
        Map<String, Long> planIdToWorkCount = planService.getPlanWorksByPlanIds(planIds)
                .stream().collect(Collectors.groupingBy(e -> e.getPlanId(), Collectors.counting()));
        return planDetails.stream().map(p -> {
            Map<String, Long> recordSummary = recordSummaryWithPlanIds.getOrDefault(p.getId(), new HashMap<>());
            // A plan whose summary has no count above zero, including a plan with no records at
            // all, maps to null and is removed by the filter below.
            return isRecordStatusCountInvalid(recordSummary) ? null
                    : new RecordOverviewWithPlanDTO(p.getId(), p.getName(),
                    ScheduleType.TIME, planIdToWorkCount.getOrDefault(p.getId(), 0L).intValue(), recordSummary);
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    private Map<String, Map<String, Long>> getRecordSummaryWithPlanIds(Set<String> planIds, QueryCondition timeCondition) {
        // Copies only the restriction of the time condition into a fresh query, so the caller's
        // condition object is not changed.
        QueryCondition condition = QueryFactory.create().addRestriction(timeCondition.getRestriction());
        return workExecRecordRepository.getStatusSummaryGroupByPlanId(condition, planIds);
    }

    private List<RecordOverviewWithPlanDTO> getRecordOverviewWithEventSchedulePlanDTO(RecordTimeFilterDTO recordTimeFilterDTO) {
        List<EventSchedulePlanOverviewDTO> eventScheduleOverviewList = eventSchedulePlanService.getEventSchedulePlanOverviewList();
        eventScheduleOverviewList = eventScheduleOverviewList.stream().filter(e -> e.getName().toLowerCase().contains(recordTimeFilterDTO.getKeyWord().toLowerCase())).collect(Collectors.toList());
        Set<String> planIds = eventScheduleOverviewList.stream().map(e -> e.getId()).collect(Collectors.toSet());
        QueryCondition timeCondition = getConditionInTimeRange(recordTimeFilterDTO.getStartTime(), recordTimeFilterDTO.getEndTime());
        Map<String, Map<String, Long>> recordSummaryWithPlanIds = getRecordSummaryWithPlanIds(planIds, timeCondition);
        return eventScheduleOverviewList.stream().map(p -> {
            Map<String, Long> recordSummary = recordSummaryWithPlanIds.getOrDefault(p.getId(), new HashMap<>());
            return isRecordStatusCountInvalid(recordSummary) ? null
                    : new RecordOverviewWithPlanDTO(p.getId(), p.getName(),
                    ScheduleType.EVENT, p.getTaskIds().size(), recordSummary);
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Like getRecordSummaryWithPlan, but it builds a fresh condition from the time restriction, so
     * the caller's condition is not changed.
     */
    private Map<String, Long> getStatusSummary(Set<String> workIds, QueryCondition timeCondition, String planId) {
        QueryCondition condition = QueryFactory.create().addRestriction(timeCondition.getRestriction());
        condition.addRestriction(RestrictionFactory.eq("triggerBy", planId));
        return workExecRecordRepository.getStatusSummary(workIds, condition);
    }

    /**
     * Returns true when no status count is positive. An empty map counts as invalid, since zero
     * values pass the filter.
     */
    private boolean isRecordStatusCountInvalid(Map<String, Long> recordSummaryWithTasks) {
        return recordSummaryWithTasks.values().stream().filter(v -> v > 0).count() == 0;
    }

    /**
     * Each bound is optional and skipped when empty. The lower bound applies to startTime and the
     * upper bound to finishTime, so a run must start at or after start and finish at or before
     * end.
     */
    private QueryCondition getConditionInTimeRange(String startTime, String endTime) {
        QueryCondition queryCondition = QueryFactory.create();
        if (StringUtils.isNotEmpty(startTime)) {
            queryCondition.addRestriction(new GteRestriction("startTime", TimeUtil.getTimestamp(startTime)));
        }
        if (StringUtils.isNotEmpty(endTime)) {
            queryCondition.addRestriction(new LteRestriction("finishTime", TimeUtil.getTimestamp(endTime)));
        }
        return queryCondition;
    }

    /**
     * Collects the task ids recorded in FocusPoint metrics for one day relative to today. Example:
     * dayInterval -2 covers the timestamps from interval -2 to interval -1, with both ends
     * excluded (gt/lt).
     */
    private TaskIdsOfDateBean getDevTaskIdsInDays(int dayInterval) {
        List<String> taskIds = new ArrayList<>();
        long startTime = TimeUtil.getTimestampOfIntervalDate(dayInterval, ChronoUnit.DAYS);
        long endTime = TimeUtil.getTimestampOfIntervalDate(dayInterval + 1, ChronoUnit.DAYS);
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.and(
                RestrictionFactory.gt("time", startTime), RestrictionFactory.lt("time", endTime),
                RestrictionFactory.or(RestrictionFactory.eq("id", FDL_TASK_INFO_ID), RestrictionFactory.eq("id", NEW_FDL_TASK_INFO_ID))
        ));
        List<DataColumn> columns = Collections.singletonList(new DataColumn("body"));
        // Only the "body" column is fetched, so getString(1) reads the JSON body. The
        // try-with-resources closes the result set on every path.
        try (ResultSet resultSet = MetricRegistry.getMetric().findWithMetaData(FocusPoint.class, condition, columns)) {
            while (resultSet.next()) {
                String body = resultSet.getString(1);
                Map bodyMap = JsonUtil.parseToObject(body, Map.class);
                Object taskId = bodyMap.get("taskId");
                // Bodies without a taskId are skipped. Ids are kept in a list, so one task logged
                // twice in a day appears twice.
                if (taskId != null) {
                    taskIds.add(String.valueOf(taskId));
                }
            }
            return new TaskIdsOfDateBean(TimeUtil.formatDate2MonthDay(startTime), taskIds);
        } catch (Exception e) {
            return new TaskIdsOfDateBean(TimeUtil.formatDate2MonthDay(startTime), Collections.emptyList());
        }
    }

    /**
     * Fills in the beans in place, in three tiers. A live catalog node gives NONE with its path. A
     * recycle-bin entry gives SOFT with a rebuilt path. Otherwise the bean is HARD, named from the
     * delete record, or "" when there is none.
     */
    private void initLogRecordBeans(List<LogRecordBean> logRecordBeans) {
        List<LogRecordBean> result = new ArrayList<>();
        for (LogRecordBean recordBean : logRecordBeans) {
            INode iNode = catalogNodeService.findNodeById(recordBean.getTaskId());
            if (iNode != null) {
                recordBean.setTaskName(iNode.getName());
                recordBean.setDeleteStatus(NodeDeleteStatus.NONE);
                recordBean.setTaskPath(iNode.getEnvPathWithRoot());
            } else {
                RecycleBinRecordEntity recordBinRecord = recycleBinService.getRecycleBinRecordEntity(recordBean.getTaskId());
                if (recordBinRecord != null) {
                    recordBean.setTaskName(recordBinRecord.getTaskName());
                    // The bin stores the parent package path. The task name is appended to make
                    // the full path, and existTaskPath reports whether that parent package path
                    // still exists, for example so the task can be put back.
                    ArrayList<String> paths = new ArrayList<>(recordBinRecord.getPaths());
                    paths.add(recordBinRecord.getTaskName());
                    recordBean.setTaskPath(NodeUtil.getNodePath(paths));
                    recordBean.setDeleteStatus(NodeDeleteStatus.SOFT);
                    recordBean.setExistTaskPath(catalogNodeService.existPackagePath(recordBinRecord.getPaths()));
                } else {
                    WorkDeleteRecordEntity deleteRecord = workDeleteRecordDAO.getById(recordBean.getTaskId());
                    if (deleteRecord != null) {
                        recordBean.setTaskName(deleteRecord.getTaskName());
                    } else {
                        recordBean.setTaskName("");
                    }
                    recordBean.setDeleteStatus(NodeDeleteStatus.HARD);
                }
            }
            result.add(recordBean);
        }
        // Plan names are loaded once per call, not per bean.
        Map<String, String> planIdToNames = getAllPlanIdToNames();
        result.forEach(e -> {
            String triggerBy = e.getTriggerBy();
            // Only scheduled runs (FIX_TIME or EVENT, compared ignoring case) store a plan id in
            // triggerBy. It is replaced by the plan's name, or by "system" when no plan has that
            // id. Other trigger methods keep triggerBy unchanged.
            if (DPTriggerMethod.FIX_TIME.name().equalsIgnoreCase(e.getTriggerMethod()) || DPTriggerMethod.EVENT.name().equalsIgnoreCase(e.getTriggerMethod())) {
                triggerBy = planIdToNames.getOrDefault(triggerBy, "system");
                e.setTriggerBy(triggerBy);
            }
        });
    }

    private Map<String, String> getAllPlanIdToNames() {
        // The merge function keeps the first name when time plans repeat an id. putAll then lets
        // event-plan names overwrite time-plan names on any shared id.
        Map<String, String> planIdToNames = planService.getAllPlanDetails().stream().collect(Collectors.toMap(e -> e.getId(), e -> e.getName(), (oldValue, newValue) -> oldValue));
        planIdToNames.putAll(eventSchedulePlanService.getAllPlanIdToNames());
        return planIdToNames;
    }

    /**
     * Converts entities to beans in their given order and runs the shared name, path and trigger
     * enrichment on them.
     */
    private List<LogRecordBean> getInfo(List<WorkExecRecordEntity> recordEntities) {
        List<LogRecordBean> logRecordBeans = recordEntities.stream().map(r -> LogRecordBean.of(r))
                .collect(Collectors.toList());
        initLogRecordBeans(logRecordBeans);
        return logRecordBeans;
    }

    private List<String> getDeleteWorkIds(String keyWord) {
        // An empty keyword keeps every delete record. Otherwise the task name must contain the
        // keyword, with case kept.
        return workDeleteRecordDAO.getAll().stream().filter(e -> StringUtils.isEmpty(keyWord) || e.getTaskName().contains(keyWord))
                .map(BaseEntity::getId).collect(Collectors.toList());
    }

    private MonitorLogInfo getRunningLog(String workId) {
        WorkLogInfo workLogInfo = WorkRecordMonitor.MONITOR.get(workId);
        if (workLogInfo == null) {
            return null;
        }
        return workLogInfo;
    }

    private List<StatisticSyncInfo> getLoopStatisticInfo(String workId, String workVersion, String loopId) {
        // Live statistics are keyed by the versioned work id. The entry under the loop id is cast
        // to LoopContainerStatisticInfo, so the loop id must name a loop container node.
        Map<String, StatisticInfo> statisticInfoMap = RecordStatisticService.SERVICE.get(WorkVersionUtil.concatWorkVersion(workId, workVersion));
        LoopContainerStatisticInfo statisticInfo = (LoopContainerStatisticInfo) statisticInfoMap.get(loopId);
        return statisticInfo.getSortedStatisticInfo();
    }

    @Override
    public void exportRecordFile(String recordLogFilePath, HttpServletResponse response) throws Exception {
        try (InputStream read = ResourceIOUtils.read(recordLogFilePath)) {
            response.setContentType(MediaType.APPLICATION_JSON_UTF8.toString());
            // Uses the RFC 5987 filename* form so names that are not ASCII survive. URLEncoder
            // turns spaces into "+", which would be taken literally in this header, so they are
            // rewritten to "%20".
            response.setHeader("Content-Disposition", String.format("attachment; filename*=UTF-8''%s", URLEncoder.encode(ResourceIOUtils.getName(recordLogFilePath), "UTF-8").replace("+", "%20")));
            IOUtils.copy(read, response.getOutputStream());
        }

    }

    @Override
    public Pair<String, String> getTaskIdAndLogFilePath(String executeId) {
        WorkExecRecordEntity record = workExecRecordRepository.getByExecuteId(executeId);
        return Pair.of(record.getTaskId(), record.getPath());
    }

    @Override
    public Set<String> getTaskIdsWithRecord(Set<String> taskIds) {
        return workExecRecordRepository.getTaskIdsWithRecord(taskIds);
    }

    @Override
    public List<AuthNodeDTO> getTaskListWithRecord(String userId, ParentPackageDTO packageDTO) {
        List<AuthNodeDTO> nodes = catalogNodeService.getEditAuthSortedPackageAndEntityList(userId, packageDTO);
        Set<String> taskIds = nodes.stream().map(e -> e.getId()).collect(Collectors.toSet());
        Set<String> taskIdsWithRecord = getTaskIdsWithRecord(taskIds);
        return nodes.stream().filter(node -> NodeType.PACKAGE.name().equals(node.getType())
                || taskIdsWithRecord.contains(node.getId())).collect(Collectors.toList());
    }

    @Override
    public AuthTreeNodeDTO getAuthTreeNodeWithRecord(String userId, String workId) {
        AuthTreeNodeDTO node = catalogNodeService.getTreeNodePath(userId, workId);
        Set<String> entityIds = node.getEntityIds();
        Set<String> taskIdsWithRecord = getTaskIdsWithRecord(entityIds);
        node.filter(taskIdsWithRecord);
        return node;
    }
}
