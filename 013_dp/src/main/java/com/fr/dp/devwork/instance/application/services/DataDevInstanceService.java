/*
 * Declares the operations behind data-development runs: starting a work, optionally together with
 * its downstream, retrying from an earlier executeId, running or retrying single jobs, terminating
 * sessions, and querying execution records, logs, summaries and record-based catalog trees. Run
 * methods return a String result. Fresh runs take parameters as a name-to-value map, while retries
 * take a ParamEntity list.
 */
package com.fr.dp.devwork.instance.application.services;

import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.AuthTreeNodeDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.JobExecuteConf;
import com.fr.dp.devwork.instance.domain.entities.LogBean;
import com.fr.dp.devwork.instance.domain.entities.LogRecordBean;
import com.fr.dp.devwork.instance.domain.entities.LoopLogBean;
import com.fr.dp.devwork.instance.domain.entities.LoopLogResultBean;
import com.fr.dp.devwork.instance.domain.entities.RecordLoopLogBean;
import com.fr.dp.devwork.instance.domain.entities.TaskSummaryEntity;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.interfaces.dto.RecordDetailDTO;
import com.fr.dp.devwork.instance.interfaces.dto.RecordFilterDTO;
import com.fr.dp.devwork.instance.interfaces.dto.RecordListDTO;
import com.fr.dp.devwork.instance.interfaces.dto.RecordOverviewWithPlanDTO;
import com.fr.dp.devwork.instance.interfaces.dto.RecordTimeFilterDTO;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.statistic.domain.entities.TaskIdsOfDateBean;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

public interface DataDevInstanceService {

    /**
     * 业务是否正在运行
     * @param jobId
     * @return
     */
    boolean isJobRunning(String jobId);

    /**
     * Checks running state by session id, where isJobRunning above takes a job id.
     */
    boolean isWorkSessionRunning(String sessionId);

    /**
     * 执行数据开发任务
     * @param workId
     * @param workVersion
     * @param triggerMethod
     * @param params
     *                      key: param名称
     *                      value: param对应的值
     * @return
     */
    String runWorkBook(String workId, String workVersion, DPTriggerMethod triggerMethod, Map<String, Object> params);

    /**
     * Same as the overload above, with the triggering user passed in explicitly.
     */
    String runWorkBook(String triggerBy, String workId, String workVersion, DPTriggerMethod triggerMethod, Map<String, Object> params);


    /**
     * Has exactly the same parameter list as the five-argument runWorkBook, so callers choose the
     * behaviour by method name alone.
     */
    String runWorkBookAndDownstream(String triggerBy, String workId, String workVersion, DPTriggerMethod triggerMethod, Map<String, Object> params);


    /**
     * 重跑数据开发任务
     * @param workId
     * @param sourceExecuteId 原始的 executeId
     * @param params
     * @return
     */
    String runWorkBookRetry(String triggerBy, String workId, String sourceExecuteId, List<ParamEntity> params);

    /**
     * Retry counterpart of runWorkBookAndDownstream; like runWorkBookRetry it takes parameters as
     * a ParamEntity list rather than a map.
     */
    String runWorkBookAndDownstreamRetry(String triggerBy, String workId, String sourceExecuteId, List<ParamEntity> params);

    /**
     * 终止数据开发任务
     * @param workId
     * @param jobId
     */
    void terminateWorkBook(String workId, String jobId);

    /**
     * Terminates a batch of WorkSession objects, the same type getRunningSessions returns, instead
     * of one workId and jobId pair.
     */
    void terminateWorkBook(List<WorkSession> sessions);

    /**
     * 执行工作流中的任务
     * @param jobExecuteConf
     * @return
     */
    String runJobs(JobExecuteConf jobExecuteConf);

    /**
     * 重跑工作流中的任务
     * @param jobExecuteRetryConf
     * @return
     */
    String runJobsRetry(JobExecuteConf jobExecuteRetryConf);


    /**
     * 获取数据开发任务下正在执行的工作流列表
     * @param workIds
     * @return
     */
    List<WorkSession> getRunningSessions(List<String> workIds);

    /**
     * 获取任务运行后的日志信息
     * @param workId
     * @param executeId
     * @return
     */
    LogBean getWorkInfo(String workId, String executeId);

    /**
     * 获取任务运行后的其他信息
     * @param executeId
     * @return
     */
    LogRecordBean getRecordInfo(String executeId);

    // 查询循环日志内容
    LoopLogResultBean getLoopLogInfo(LoopLogBean loopLogBean);

    /**
     * Overload taking a RecordLoopLogBean instead of a LoopLogBean; both return a
     * LoopLogResultBean.
     */
    LoopLogResultBean getLoopLogInfo(RecordLoopLogBean recordLoopLogBean);

    /**
     * Returns Long counts under string keys for one work, narrowed by the filter.
     */
    Map<String, Long> getRecordSummary(String workId, RecordFilterDTO recordConditionDTO);

    /**
     * Looks up one record by executeId, the same key getRecordInfo takes, and returns the same
     * LogRecordBean type.
     */
    LogRecordBean getExecuteRecord(String executeId);

    /**
     * 外部API或者不在日历视图中的查询任务运维记录列表
     * @param workId
     * @param recordFilterDTO
     * @return
     */
    List<String> getWorkRecordList(String workId, RecordFilterDTO recordFilterDTO);

    /**
     * 在日历视图中的查询任务调度记录列表
     *
     * @param workId
     * @param recordFilterDTO
     * @return
     */
    RecordListDTO getRecordList(String workId, RecordFilterDTO recordFilterDTO);

    /**
     * Takes no workId, so the filter alone bounds which records are returned.
     */
    List<LogRecordBean> getRetryRecordList(RecordFilterDTO recordFilterDTO);

    /**
     * Like getRecordSummary but also scoped to a schedule plan id; the event-plan variant below
     * takes the same arguments.
     */
    Map<String, Long> getRecordSummaryWithTimeSchedulePlan(String workId, String schedulePlanId, RecordFilterDTO recordConditionDTO);

    Map<String, Long> getRecordSummaryWithEventSchedulePlan(String workId, String schedulePlanId, RecordFilterDTO recordConditionDTO);

    /**
     * List counterparts of the plan-scoped summaries, returning RecordListDTO like getRecordList.
     */
    RecordListDTO getRecordListInTimeSchedulePlan(String workId, String schedulePlanId, RecordFilterDTO recordConditionDTO);

    RecordListDTO getRecordListInEventSchedulePlan(String workId, String schedulePlanId, RecordFilterDTO recordConditionDTO);

    /**
     * 首页-今日实例列表
     * @param taskIds
     * @return
     */
    TaskSummaryEntity getLastRecordSummary(Set<String> taskIds);

    /**
     * 首页-近期运行趋势
     * @param days：近多少天内的数据
     * @return
     */
    List<TaskIdsOfDateBean> getTaskInfos(int days);

    /**
     * 运维历史-作业运行详情
     * @param executeId
     * @return
     */
    RecordDetailDTO getRecordDetail(String executeId);

    /**
     * 运维历史-补录 作业运行详情
     * @param record
     * @return
     */
    RecordDetailDTO getRecordDetail(WorkExecRecordEntity record);


    /**
     * 运维历史-获取目录下节点的概览信息
     *
     * @param timeFilterDTO
     * @return
     */
    List<RecordOverviewWithPlanDTO> getRecordSummaryWithTasks(RecordTimeFilterDTO timeFilterDTO);

    /**
     * Writes the export to the given servlet response instead of returning it, and may throw any
     * Exception, so callers must handle checked failures.
     */
    void exportRecordFile(String executeId, HttpServletResponse response) throws Exception;


    /**
     * Returns two strings for one executeId, packed in a commons-lang3 Pair.
     */
    Pair<String, String> getTaskIdAndLogFilePath(String executeId);

    /**
     * Returns a Set of task ids for the given Set of task ids, so neither side can hold
     * duplicates.
     */
    Set<String> getTaskIdsWithRecord(Set<String> taskIds);

    /**
     * Both tree queries take a userId, so their results depend on who asks as well as on the
     * package or directory given.
     */
    List<AuthNodeDTO> getTaskListWithRecord(String userId, ParentPackageDTO parentPackage);

    AuthTreeNodeDTO getAuthTreeNodeWithRecord(String userId, String nodeDirWithPermission);

}
