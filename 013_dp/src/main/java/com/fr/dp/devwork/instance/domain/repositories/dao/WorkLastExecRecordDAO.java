package com.fr.dp.devwork.instance.domain.repositories.dao;

import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.PageEntity;
import com.fr.dp.devwork.instance.domain.entities.SortedEntity;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Store of the latest execution record per task. The daily checker calls
 * getLatestFinishedTaskRecords with a null work-id set, so implementations must accept null there.
 * The checker may also pass an empty set to batchDeleteByExecId.
 */
public interface WorkLastExecRecordDAO {

    void initLatestRecords();

    /**
     * 添加
     *
     * @param workExecRecordEntity 工作流实例记录信息
     */
    void add(WorkExecRecordEntity workExecRecordEntity);

    void addOrUpdate(WorkExecRecordEntity workExecRecordEntity);

    /**
     * 添加或修改最后执行记录
     *
     * @param workExecRecordEntity 工作流实例记录信息
     */
    void addOrUpdateLastRecord(WorkExecRecordEntity workExecRecordEntity);

    /**
     * 根据任务记录ids批量查询任务记录细项
     */
    List<WorkExecRecordEntity> batchGetByIds(Set<String> executeIds);

    /**
     * 根据任务记录id查询任务记录细项
     * @param executeId 任务记录id
     * @return 本次任务执行的流水信息
     */
    WorkExecRecordEntity getByExecId(String executeId);

    /**
     * 查询正在执行任务的记录
     *
     * @return 正在执行的任务记录
     */
    List<WorkExecRecordEntity> getRunningEntities();

    /**
     * 获取taskIds中每个task的最近一次执行记录
     *
     * @param taskIds task id
     * @param restrictions 根据所传restrictions进行过滤限制，示例：
     * WorkExecRecordEntity.WORK_ID
     * @return 任务最近一次执行的数据集合
     */
    List<WorkExecRecordEntity> getLatestTaskRecords(Set<String> taskIds, Restriction... restrictions);

    /**
     * 根据taskId获取任务的最新的一次执行记录数据
     * @param taskId 任务ID
     * @param runningCondition 任务运行状态过滤器
     * @return 获取到的数据为最新的一次执行记录数据
     */
    WorkExecRecordEntity getLatestTaskRecord(String taskId, QueryCondition runningCondition);

    /**
     * 根据taskid获取任务的一次执行记录的状态
     * 只根据taskIds查询时,只有当taskRecord中存在执行记录才可以拿到状态
     * 毕竟工作流和任务的状态都存在runtime中,前后端应该没办法拿到不存在执行记录却比较的状态
     * @param stateRestriction 必须要传的状态过滤
     * @param workIds 工作流ids
     * @return 获取到的数据为最新的一次执行记录数据
     */
    List<WorkExecRecordEntity> getLatestTaskRecords(QueryCondition stateRestriction, Set<String> workIds);

    /**
     * 根据taskid获取任务的一次执行记录的状态
     * 只根据taskIds查询时,只有当taskRecord中存在执行记录才可以拿到状态
     * 毕竟工作流和任务的状态都存在runtime中,前后端应该没办法拿到不存在执行记录却比较的状态
     * @param stateRestriction 必须要传的状态过滤
     * @param workIds 工作流ids
     * @return 获取到的数据为最新的一次执行记录数据
     */
    List<WorkExecRecordEntity> getLatestFinishedTaskRecords(QueryCondition stateRestriction, Set<String> workIds);

    /**
     * 获取任务最新完成执行的执行记录
     */
    WorkExecRecordEntity getLatestFinishedTaskRecord(String taskId);

    /**
     * 根据taskId获取任务最新的执行记录数据
     *
     * @param taskIds task id的集合
     * @return 任务的最一次的执行数据.
     */
    List<WorkExecRecordEntity> getLatestTaskRecordsWithNotInitial(Set<String> taskIds);

    List<WorkExecRecordEntity> getTaskRecordsInWorkIds(QueryCondition finishedCondition, Set<String> runningInstances);

    /**
     * Keys are execute ids. Each value goes through longValue() and TimeUtil.toLocalDate(long) to
     * group ids by finish day, so a null value throws inside the checker's run.
     */
    Map<String, Long> getIdToFinishTimeWithFinishedStatus();

    long count(QueryCondition finishedCondition);

    long countWithRunning(QueryCondition finishedCondition);

    long countWithRunningInWorkIds(QueryCondition finishedCondition, Set<String> runningInstances);

    /**
     * 通过执行id批量删除执行记录
     */
    void batchDeleteByExecId(Set<String> executeIds);

    /**
     * 根据查询条件得到符合条件的数据
     * @param queryCondition 查询条件
     * @return 工作流/任务实例信息集合
     */
    List<WorkExecRecordEntity> getByCondition(QueryCondition queryCondition);

    List<WorkExecRecordEntity> getByCondition(QueryCondition queryCondition, SortedEntity sortedEntity);

    List<WorkExecRecordEntity> getRecordListWithPageAndNotSkip(Set<String> workFlowIds, QueryCondition queryCondition, PageEntity pageEntity, SortedEntity<WorkExecRecordEntity> sortedEntity);

    /**
     * 根据过滤条件、分页条件及排序条件得到对应的任务/工作流记录数据
     * @param queryCondition 过滤条件
     * @param pageEntity 分页条件
     * @param sortedEntity 排序条件
     * @return 任务/工作流记录数据
     */
    List<WorkExecRecordEntity> getRecordListWithPageAndNotSkip(QueryCondition queryCondition, PageEntity pageEntity, SortedEntity sortedEntity);

    Map<String, Long> getStatusSummaryInWorkIds(Set<String> workIds, QueryCondition queryCondition);

    Map<String, Map<String, Long>> getStatusSummaryGroupByPlanId(QueryCondition queryCondition, Set<String> planIds);

    Map<String, Long> getStatusSummary(QueryCondition queryCondition);

    /**
     * 获取系统中已存在记录的taskIds
     * @param taskIds 生成的taskIds
     * @return 数据库中真实存在的任务的taskIds
     */
    Set<String> getTaskIdsWithRecord(Set<String> taskIds);
}
