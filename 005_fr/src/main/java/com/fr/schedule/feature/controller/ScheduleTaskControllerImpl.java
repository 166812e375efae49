/*
 * Stores, loads and deletes scheduled tasks by mapping ScheduleTask beans to their persisted rows.
 * Each task spans a task row, an output row, a base row plus a typed row per output action, an
 * optional extend row keyed by task id, a condition description saved through a per-type
 * persistence provider, and label index rows. Reads rebuild the bean, match each stored action to
 * a registered action entity class, refresh fire times and task state from ScheduleJobManager, and
 * may write the task row back. update removes the task and adds it again, so every row add writes
 * must be reachable by removeTask. All DAOs come from the ControllerSession passed to the
 * constructor.
 */
package com.fr.schedule.feature.controller;

import com.fr.decision.base.data.ColumnMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.label.controller.LabelController;
import com.fr.decision.label.controller.LabelIndexController;
import com.fr.decision.label.data.LabelIndex;
import com.fr.decision.label.exception.LabelNotExistException;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.SystemContext;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.GeneralUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleOutput;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.ScheduleTaskExtend;
import com.fr.schedule.base.bean.ScheduleTaskInfoBean;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.bean.condition.TaskConditionPersistenceProvider;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.controller.ScheduleTaskController;
import com.fr.schedule.base.entity.AbstractScheduleEntity;
import com.fr.schedule.base.entity.ScheduleOutputEntity;
import com.fr.schedule.base.entity.ScheduleTaskEntity;
import com.fr.schedule.base.entity.ScheduleTaskExtendEntity;
import com.fr.schedule.base.entity.TaskConditionEntity;
import com.fr.schedule.base.entity.output.BaseOutputActionEntity;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.type.TaskType;
import com.fr.schedule.feature.ScheduleOutputActionEntityRegister;
import com.fr.schedule.feature.session.controller.ControllerSession;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScheduleTaskControllerImpl extends AbstractController implements ScheduleTaskController {
    /**
     * Pairs of caller column name and entity column name, all identical here, that
     * toScheduleTaskEntityQueryCondition passes to convertRestrictionColumnNames; a new filterable
     * task column needs its pair here.
     */
    private static final ColumnMapper SCHEDULE_TASK_MAPPER = new ColumnMapper(
            "id", "id",
            "taskName", "taskName",
            "taskDescription", "taskDescription",
            "templatePath", "templatePath",
            "taskState", "taskState",
            "creator", "creator",
            "showType", "showType",
            "editable", "editable",
            "backupFilePath", "backupFilePath",
            "sendBackupFile", "sendBackupFile",
            "taskType", "taskType",
            "nextFireTime", "nextFireTime",
            "preFireTime", "preFireTime",
            "outputStr", "outputStr");


    /**
     * The session is the only source of DAOs; every method reaches storage through getSession().
     */
    public ScheduleTaskControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public ScheduleTask getByTaskName(String taskName, QueryCondition cond) throws Exception {
        // The converted condition also limits results to known task types, so a task whose type is
        // not in TaskType.getAllTaskTypes() is never found here.
        QueryCondition scheduleTaskEntityCond = toScheduleTaskEntityQueryCondition(cond);
        scheduleTaskEntityCond.addRestriction(RestrictionFactory.eq("taskName", taskName));
        List<ScheduleTaskEntity> result = getSession().getScheduleTaskEntityDAO().find(scheduleTaskEntityCond);
        // When several tasks share the name, only the first row returned by the DAO is used; no
        // match gives null.
        if (result != null && result.size() > 0) {
            ScheduleTaskEntity entity = result.get(0);
            // save is false, but attachExtraTaskInfo may still write the task row if the previous
            // fire time has to move; checkTime false also turns the stored condition key into its
            // description.
            ScheduleTask task = attachExtraTaskInfo(taskEntity2Task(entity), false, false);
            ScheduleOutput output = createScheduleOutput(entity);
            task.setScheduleTaskExtend(getScheduleTaskExtend(entity));
            task.setScheduleOutput(output);
            return task;
        }
        return null;
    }

    @Override
    public DataList<ScheduleTask> findWithTotalCount(QueryCondition cond) throws Exception {
        // The total count comes from the same converted condition, so it counts only known task
        // types, like the list.
        DataList<ScheduleTaskEntity> result = getSession().getScheduleTaskEntityDAO()
                .findWithTotalCount(toScheduleTaskEntityQueryCondition(cond));

        List<ScheduleTask> tasks = CollectionUtil.map(result.getList(), new CollectionUtil.MapIteratee<ScheduleTaskEntity, ScheduleTask>() {
            @Override
            public ScheduleTask convert(ScheduleTaskEntity e) throws Exception {
                // Each conversion may persist a changed task state or fire time, so listing tasks
                // can write to the task table.
                return taskEntity2TaskAndUpdateFireTime(e);
            }
        });
        return new DataList().list(tasks).totalCount(result.getTotalCount());
    }


    /**
     * 根据id查找task
     *
     * @param id 任务id值
     * @return 任务
     */
    @Override
    public ScheduleTask getById(String id) throws Exception {
        // getOriginTaskById passes checkTime true, which skips setCondition, so the condition
        // description is resolved exactly once, here; calling setCondition twice would look up the
        // loaded text as if it were a key.
        ScheduleTask task = getOriginTaskById(id);
        if (task != null) {
            setCondition(task);
        }
        return task;
    }

    @Override
    public ScheduleTask getOriginTaskById(String id) throws Exception {
        // Unlike the query methods, lookup by id applies no task type restriction.
        ScheduleTaskEntity entity = getSession().getScheduleTaskEntityDAO().getById(id);
        if (entity == null) {
            FineLoggerFactory.getLogger().debug("Could not find task by id (id={})", id);
            return null;
        }
        FineLoggerFactory.getLogger().debug("Found task by id (id={})", id);
        ScheduleTask task = taskEntity2Task(entity);
        ScheduleOutput output = createScheduleOutput(entity);
        task.setScheduleTaskExtend(getScheduleTaskExtend(entity));
        task.setScheduleOutput(output);
        // The return value is ignored because attachExtraTaskInfo changes and returns the same
        // bean; the condition description stays the stored key.
        attachExtraTaskInfo(task, false, true);
        return task;
    }


    /**
     * 添加
     *
     * @param sdlTask 任务
     * @throws Exception 异常
     */
    @Override
    public void add(ScheduleTask sdlTask) throws Exception {
        ScheduleUtils.handleInputTaskFormats(sdlTask);

        ScheduleTaskExtend scheduleTaskExtend = sdlTask.getScheduleTaskExtend();
        // The extend row is stamped with the task id because getScheduleTaskExtend and removeTask
        // find it by taskId, not by any id on the task row.
        if (sdlTask.getScheduleTaskExtend() != null) {
            scheduleTaskExtend.setTaskId(sdlTask.getId());
            getSession().getBaseOutputActionEntityDAO().add(scheduleTaskExtend.createEntity());
        }

        // getScheduleOutput() must not be null here; the output row is written before its actions
        // so the actions' outputId refers to an existing output.
        getSession().getScheduleOutputEntityDAO().add(sdlTask.getScheduleOutput().createEntity());
        List<BaseOutputAction> actionList = sdlTask.getScheduleOutput().getOutputActionList();
        if (actionList != null && !actionList.isEmpty()) {
            // Each action writes two rows: a base row that createScheduleOutput finds by outputId,
            // and a typed row it then reads with the base row's id and the action's registered
            // class; removeTask deletes both.
            for (BaseOutputAction action : actionList) {
                getSession().getBaseOutputActionEntityDAO().add(action.createEntity());
                getSession().getBaseOutputActionEntityDAO().add(action.createOutputActionEntity());
            }
        }

        TaskCondition taskCondition = sdlTask.getTaskCondition();
        if (taskCondition != null) {
            // The description must be the plain text, as getById leaves it, because it is stored
            // under a newly generated key and the bean's description is then replaced by that key;
            // this changes the caller's bean.
            String detail = taskCondition.getDescription();
            TaskConditionPersistenceProvider proxy = TaskCondition.getPersistenceProvider(taskCondition.getType());
            String key = proxy.generateDescriptionKey(detail);
            proxy.storeKeyAndDescription(key, sdlTask.getTemplatePath(), detail);
            taskCondition.setDescription(key);
        }

        // The task row is written after the key swap, so it stores the key while the provider
        // keeps the template path and text.
        getSession().getScheduleTaskEntityDAO().add(task2TaskEntity(sdlTask));

        // Every label name must already exist; otherwise getLabelIndexFromTask throws
        // LabelNotExistException after the rows above were added in this method.
        if (!CollectionUtils.isEmpty(sdlTask.getLabels())) {
            List<LabelIndex> labelIndex = getLabelIndexFromTask(sdlTask);
            LabelIndexController labelIndexController = SystemContext.getInstance().unWrap(LabelIndexController.class);
            labelIndexController.addLabelIndexList(labelIndex);
        }

    }

    @Override
    public void update(ScheduleTask sdlTask) throws Exception {
        // Remove then add under the same id rewrites outputs, actions, extend, condition key and
        // label indexes; result params are kept because removeTask gets false.
        QueryCondition cond = QueryFactory.create().addRestriction(RestrictionFactory.eq("id", sdlTask.getId()));
        removeTask(cond, false);
        add(sdlTask);
        FineLoggerFactory.getLogger().info("Updated task {}", sdlTask.getTaskName());
    }

    @Override
    public void updateTaskOnly(ScheduleTask sdlTask) throws Exception {
        // Only the task row is written; outputs, actions, extend, condition storage and labels are
        // untouched, so the bean's condition description should still be the stored key.
        getSession().getScheduleTaskEntityDAO().update(task2TaskEntity(sdlTask));
        FineLoggerFactory.getLogger().info("Updated task only {}", sdlTask.getTaskName());
    }

    public void remove(String id) throws Exception {
        // Passing true also deletes result params stored for this task.
        QueryCondition cond = QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id));
        removeTask(cond, true);
        FineLoggerFactory.getLogger().info("Removed task by id (id={})", id);
    }

    @Override
    public void remove(QueryCondition condition) throws Exception {
        // Result params of the matched tasks are deleted as well.
        removeTask(condition, true);
    }

    /**
     * 删除引用的配置与任务状态
     * 不删除标签
     */
    private void removeTask(QueryCondition cond, boolean removeResultParam) throws Exception {
        // Only tasks of known types match, so rows of other types are neither unscheduled nor
        // deleted.
        List<ScheduleTaskEntity> entityList = getSession().getScheduleTaskEntityDAO().find(toScheduleTaskEntityQueryCondition(cond));
        Set<String> taskIdSet = new HashSet<String>();
        Set<String> outputIdSet = new HashSet<String>();
        Set<String> outputActionEntityIdSet = new HashSet<String>();
        Set<String> taskNameSet = new HashSet<String>();
        for (ScheduleTaskEntity entity : entityList) {
            // The running job is removed first, by task name and template path, the same pair used
            // to look up fire times and job state.
            ScheduleJobManager.getInstance().removeJob(entity.getTaskName(), entity.getTemplatePath());
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-Simple_Scheduler", "Fine-Schedule_Task", entity.getTaskName(), "Dec-Log_Delete"));
            taskIdSet.add(entity.getId());
            outputIdSet.add(entity.getScheduleOutput());
            taskNameSet.add(entity.getTaskName());
            TaskConditionEntity taskCdtEntity = entity.getTaskCondition();
            if (taskCdtEntity != null) {
                // Frees the stored condition description; the key is what the task row holds after
                // add.
                TaskCondition.getPersistenceProvider(taskCdtEntity.getType()).deleteKey(taskCdtEntity.getDescription());
            }
            LabelIndexController labelIndexController = SystemContext.getInstance().unWrap(LabelIndexController.class);
            QueryCondition labelCondition = createQueryOrDeleteLabelConditionByTaskId(entity.getId());
            // Label index rows for this task are deleted only if at least one label index row
            // exists anywhere, checked with a one-row query.
            if (!CollectionUtils.isEmpty(labelIndexController.find(QueryFactory.create().count(1)))) {
                labelIndexController.remove(labelCondition);
            }
        }

        List<BaseOutputActionEntity> outputActionEntities = getSession().getBaseOutputActionEntityDAO().
                find(QueryFactory.create().addRestriction(RestrictionFactory.in("outputId", outputIdSet)));
        if (outputActionEntities != null && !outputActionEntities.isEmpty()) {
            for (BaseOutputActionEntity baseOutputActionEntity : outputActionEntities) {
                outputActionEntityIdSet.add(baseOutputActionEntity.getId());
                // The typed row shares the base row's id but its class is not recorded, so a
                // delete is tried with every registered class; a failure for one class is logged
                // and the loop continues with the others.
                for (Class<? extends BaseOutputActionEntity> clazz : ScheduleOutputActionEntityRegister.getInstance().getClasses()) {
                    try {
                        getSession().getBaseOutputActionEntityDAO().remove(baseOutputActionEntity.getId(), clazz);
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }

        // Base action rows are deleted after their typed rows, since their ids were the only link
        // to the typed rows.
        getSession().getBaseOutputActionEntityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", outputActionEntityIdSet)));
        getSession().getScheduleTaskEntityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", taskIdSet)));
        // Extend rows live in the output action store under the ScheduleTaskExtendEntity class and
        // are matched by task id.
        getSession().getBaseOutputActionEntityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.in("taskId", taskIdSet)), ScheduleTaskExtendEntity.class);
        // The output rows go last, after everything that pointed to them by outputId.
        getSession().getScheduleOutputEntityDAO().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.in("id", outputIdSet)));

        if (removeResultParam) {
            Restriction inTaskId = RestrictionFactory.in("taskId", taskIdSet);
            Restriction inTaskName = RestrictionFactory.in("taskName", taskNameSet);
            Restriction nullTaskId = RestrictionFactory.eq("taskId", null);
            // A result param matches by task id, or, when its taskId is null, by task name; for
            // example a row with taskId null and taskName "daily" is deleted when a removed task
            // is named "daily".
            Restriction restriction = RestrictionFactory.or(inTaskId, RestrictionFactory.and(nullTaskId, inTaskName));
            getSession().getScheduleResultParamEntityDAO().remove(QueryFactory.create().addRestriction(restriction));
        }
        FineLoggerFactory.getLogger().info("Removed task by restriction condition (condition={})", cond);
    }

    /**
     * 获取所有的taskName值
     *
     * @param cond 条件集合
     * @return taskName值集合
     */
    @Override
    public Set<String> findAllTaskName(QueryCondition cond) throws Exception {
        List<ScheduleTaskEntity> scheduleTaskEntityList =
                getSession().getScheduleTaskEntityDAO().find(toScheduleTaskEntityQueryCondition(cond));
        // Mapping to a set drops duplicate names.
        return CollectionUtil.mapToSet(scheduleTaskEntityList,
                new CollectionUtil.MapIteratee<ScheduleTaskEntity, String>() {

                    @Override
                    public String convert(ScheduleTaskEntity object) {
                        return object.getTaskName();
                    }
                });
    }

    /**
     * 获取所有taskId
     *
     * @param cond 条件集合
     * @return taskId集合
     */
    @Override
    public Set<String> findAllTaskId(QueryCondition cond) throws Exception {
        List<ScheduleTaskEntity> scheduleTaskEntityList =
                getSession().getScheduleTaskEntityDAO().find(toScheduleTaskEntityQueryCondition(cond));
        // Task ids are distinct, so the set has one entry per matched task.
        return CollectionUtil.mapToSet(scheduleTaskEntityList,
                new CollectionUtil.MapIteratee<ScheduleTaskEntity, String>() {

                    @Override
                    public String convert(ScheduleTaskEntity object) {
                        return object.getId();
                    }
                });
    }


    /**
     * 查找
     *
     * @param cond 过滤条件
     * @return 任务列表
     */
    @Override
    public List<ScheduleTask> find(QueryCondition cond) throws Exception {
        List<ScheduleTaskEntity> findList = getSession().getScheduleTaskEntityDAO().find(toScheduleTaskEntityQueryCondition(cond));
        List<ScheduleTask> result = CollectionUtil.map(findList, new CollectionUtil.MapIteratee<ScheduleTaskEntity, ScheduleTask>() {
            @Override
            public ScheduleTask convert(ScheduleTaskEntity object) throws Exception {
                // Same conversion as findWithTotalCount, so each found task may have its state or
                // fire times written back.
                return taskEntity2TaskAndUpdateFireTime(object);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} tasks by restriction condition (condition={})", result.size(), cond);
        return result;
    }

    /**
     * 查找单个任务
     *
     * @param cond 过滤条件
     * @return 任务
     * @throws Exception 异常
     */
    @Override
    public ScheduleTask findOne(QueryCondition cond) throws Exception {
        // Unlike find, the stored task state is not compared with the job state, so it is not
        // refreshed.
        ScheduleTaskEntity scheduleTaskEntity = getSession().getScheduleTaskEntityDAO().findOne(toScheduleTaskEntityQueryCondition(cond));
        if (scheduleTaskEntity != null) {
            ScheduleTask task = taskEntity2Task(scheduleTaskEntity);
            task.setScheduleOutput(createScheduleOutput(scheduleTaskEntity));
            task.setScheduleTaskExtend(getScheduleTaskExtend(scheduleTaskEntity));
            return attachExtraTaskInfo(task, false, false);
        } else {
            return null;
        }
    }

    /**
     * 删除任务
     *
     * @param ids 删除集合id
     */
    @Override
    public void remove(String[] ids) throws Exception {
        // Duplicate ids collapse in the set; the log line is written per id before the removal
        // runs.
        Set<String> idSet = new HashSet<String>();
        for (String id : ids) {
            idSet.add(id);
            FineLoggerFactory.getLogger().info("Removed task by id (id={})", id);
        }
        // Going through remove(QueryCondition) means result params of these tasks are deleted too.
        remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", idSet)));
    }

    /**
     * 调度任务个数
     */
    @Override
    public long getScheduleTaskCount(QueryCondition cond) throws Exception {
        return getSession().getScheduleTaskEntityDAO().count(toScheduleTaskEntityQueryCondition(cond));
    }

    /**
     * 根据taskName获取
     *
     * @param taskName taskName值
     * @return id值
     */
    @Override
    public String getIdByTaskName(String taskName) throws Exception {
        // No task type restriction is added here; a missing task gives an empty string rather than
        // null.
        ScheduleTaskEntity scheduleTaskEntity = getSession().getScheduleTaskEntityDAO().findOne(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("taskName", taskName)));
        return null != scheduleTaskEntity ? scheduleTaskEntity.getId() : "";
    }


    /**
     * 根据id获取taskName
     *
     * @param id id值
     * @return taskName值
     */
    @Override
    public String getTaskNameById(String id) throws Exception {
        ScheduleTaskEntity scheduleTaskEntity = getSession().getScheduleTaskEntityDAO().getById(id);
        // An unknown id yields an empty string, not null.
        return null != scheduleTaskEntity ? scheduleTaskEntity.getTaskName() : "";
    }

    /**
     * 搜索关键字
     *
     * @param keyword 关键词
     * @return 任务id集合
     */
    @Override
    public Set<String> getTaskIdByKeyword(String keyword) throws Exception {
        QueryCondition queryCondition;
        // With a keyword, a task matches when its name or its template path is like it; an empty
        // keyword matches every task, with no task type restriction.
        if (!StringUtils.isEmpty(keyword)) {
            Restriction[] restrictions = {RestrictionFactory.like("taskName", keyword), RestrictionFactory.like("templatePath", keyword)};
            queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.or(restrictions));
        } else {
            queryCondition = QueryFactory.create();
        }
        return getTaskIds(queryCondition);
    }

    /**
     * 通过关键字获取taskid 除模板外的其余信息
     *
     * @param keyword 关键字
     * @return taskid 集合
     */
    @Override
    public Set<String> getTaskIdByKeywordExcludeTemplatePath(String keyword) throws Exception {
        QueryCondition queryCondition;
        // Only the task name is searched here, so a keyword found only in a template path gives no
        // match.
        if (!StringUtils.isEmpty(keyword)) {
            queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.like("taskName", keyword));
        } else {
            queryCondition = QueryFactory.create();
        }
        return getTaskIds(queryCondition);
    }

    /**
     * 获取调度任务的信息
     *
     * @param queryCondition 条件
     * @return 信息列表
     */
    @Override
    public List<ScheduleTaskInfoBean> getScheduleTaskInfo(QueryCondition queryCondition) throws Exception {
        // The condition is used as given, with no column mapping or task type filter; each
        // projected row is an Object[] in the order listed, so index 0 is taskName and index 1 is
        // id.
        List<?> domainList = getSession().getScheduleTaskEntityDAO().findInProjection(queryCondition, "taskName", "id");
        return CollectionUtil.map(domainList, new CollectionUtil.MapIteratee<Object, ScheduleTaskInfoBean>() {
            @Override
            public ScheduleTaskInfoBean convert(Object o) throws Exception {
                return new ScheduleTaskInfoBean()
                        .taskName(GeneralUtils.objectToString(((Object[]) o)[0]))
                        .taskId(GeneralUtils.objectToString(((Object[]) o)[1]));
            }
        });
    }

    @Override
    public List<? extends AbstractScheduleEntity> getOutputEntity(
            Class<? extends AbstractScheduleEntity> entityClass) throws Exception {
        // An empty condition returns every stored row of the given class.
        return getSession().getBaseOutputActionEntityDAO().find(QueryFactory.create(), entityClass);
    }

    @Override
    public void updateOutputEntity(AbstractScheduleEntity entity) throws Exception {
        getSession().getBaseOutputActionEntityDAO().update(entity);
    }

    @Override
    public void updateOutputEntities(List<? extends AbstractScheduleEntity> entityList) throws Exception {
        // One DAO update per entity, in list order; an exception stops the loop and leaves earlier
        // updates in place.
        for (AbstractScheduleEntity abstractScheduleEntity : entityList) {
            getSession().getBaseOutputActionEntityDAO().update(abstractScheduleEntity);
        }
    }

    @Override
    public ScheduleTaskExtendEntity getScheduleTaskExtendEntityByTaskId(String taskId) throws Exception {
        return getSession().getScheduleTaskExtendDAO().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", taskId)));
    }

    @Override
    public ScheduleOutputEntity getScheduleOutputEntityByTaskId(String taskId) throws Exception {
        // The subquery selects the scheduleOutput column of the task with this id, and the output
        // row whose id is in that result is returned, or null when none is found.
        SubQuery<ScheduleTaskEntity> subQuery = new SubQuery<ScheduleTaskEntity>(new DataColumn("scheduleOutput"),
                ScheduleTaskEntity.class, RestrictionFactory.eq("id", taskId));
        return getSession().getScheduleOutputEntityDAO().findOne(
                QueryFactory.create().addRestriction(RestrictionFactory.inQuery("id", subQuery)));
    }

    @Override
    public void updateScheduleOutputEntity(ScheduleOutputEntity entity) throws Exception {
        getSession().getScheduleOutputEntityDAO().update(entity);
    }


    private QueryCondition toScheduleTaskEntityQueryCondition(QueryCondition cond) {
        // A null condition becomes an empty one; the task type restriction is always added, so
        // callers cannot reach tasks of unknown types through this path.
        QueryCondition nCond = null != cond ? cond.convertRestrictionColumnNames(SCHEDULE_TASK_MAPPER.getMap()) : QueryFactory.create();
        nCond.addRestriction(RestrictionFactory.in("taskType", TaskType.getAllTaskTypes()));
        return nCond;
    }

    /**
     * 添加额外信息
     *
     * @param task 任务
     * @param save 是否保存
     * @return 任务
     */
    private ScheduleTask attachExtraTaskInfo(ScheduleTask task, boolean save, boolean checkTime) throws Exception {
        if (task != null) {
            try {
                // With save true the task row is written before fire times are refreshed, carrying
                // a task state changed by the caller.
                if (save) {
                    updateTaskOnly(task);
                }

                // The stored next fire time is kept as the candidate previous fire time before the
                // live value from the job manager replaces it.
                Date preFireTime = task.getNextFireTime();
                Date nextFireTime = ScheduleJobManager.getInstance()
                        .getJobNextFireTime(task.getTaskName(), task.getTemplatePath());
                task.setNextFireTime(nextFireTime);
                // When the job's next fire time is later and formats differently, the old next
                // fire time becomes the previous one and is written; this can happen even when
                // save is false.
                if (preFireTime != null && task.getNextFireTime() != null && needUpdatePreFireTime(preFireTime, task.getNextFireTime())) {
                    task.setPreFireTime(preFireTime);
                    updateTaskOnly(task);
                } else if (preFireTime != null && task.getNextFireTime() == null) {
                    task.setPreFireTime(preFireTime);
                    updateTaskOnly(task);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            attachTaskLabels(task);
            // The updateTaskOnly calls above run before setCondition, so the row they write still
            // holds the condition key and not the loaded text.
            if (!checkTime) {
                setCondition(task);
            }
        }
        return task;
    }

    private boolean needUpdatePreFireTime(Date old, Date now) {
        // True only when old is strictly earlier and the two dates give different strings from
        // getDate2LStr; equal dates, or dates that format the same, return false.
        return old.getTime() < now.getTime() &&
                !ComparatorUtils.equals(DateUtils.getDate2LStr(old), DateUtils.getDate2LStr(now));
    }

    private ScheduleTask taskEntity2Task(ScheduleTaskEntity entity) {
        // The output and extend are read here and set on the bean, so callers receive them.
        ScheduleTask task = entity.createBean();
        ScheduleOutput output = createScheduleOutput(entity);
        task.setScheduleTaskExtend(getScheduleTaskExtend(entity));
        task.setScheduleOutput(output);
        return task;
    }

    private ScheduleTask taskEntity2TaskAndUpdateFireTime(ScheduleTaskEntity entity) throws Exception {
        ScheduleTask task = taskEntity2Task(entity);
        TaskState oldTaskState = task.getTaskState();
        // The live job state is compared with the stored one; only a change passes save true, so
        // the new state is persisted.
        TaskState newTaskState = ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath());
        if (oldTaskState != newTaskState) {
            task.setTaskState(newTaskState);
            return attachExtraTaskInfo(task, true, false);
        } else {
            return attachExtraTaskInfo(task, false, false);
        }
    }

    private ScheduleTaskEntity task2TaskEntity(ScheduleTask task) {
        return task.createEntity();
    }

    private ScheduleTaskExtend getScheduleTaskExtend(ScheduleTaskEntity entity) {
        try {
            QueryCondition cond = QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", entity.getId()));
            // The extend is read through the output action DAO with the ScheduleTaskExtendEntity
            // class, and only the first row is used.
            List<ScheduleTaskExtendEntity> outputActionEntityList = getSession().getBaseOutputActionEntityDAO().find(cond, ScheduleTaskExtendEntity.class);
            if (CollectionUtils.isEmpty(outputActionEntityList)) {
                return null;
            }
            return outputActionEntityList.get(0).createBean();

        } catch (Exception e) {
            // A failed lookup is logged and returns null, which looks the same as a task without
            // an extend.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    private ScheduleOutput createScheduleOutput(ScheduleTaskEntity entity) {
        try {
            ScheduleOutputEntity outputEntity = getSession().getScheduleOutputEntityDAO().getById(entity.getScheduleOutput());
            // A missing output row makes outputEntity null; the resulting exception is caught
            // below and the method returns null.
            ScheduleOutput output = outputEntity.createBean();
            List<BaseOutputActionEntity> outputActionEntityList = getSession().getBaseOutputActionEntityDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("outputId", outputEntity.getId())));
            if (outputActionEntityList != null && !outputActionEntityList.isEmpty()) {
                List<BaseOutputAction> actionList = new ArrayList<BaseOutputAction>();
                for (BaseOutputActionEntity baseOutputActionEntity : outputActionEntityList) {
                    // Each registered class is instantiated through its no-argument constructor
                    // just to read its action name; the first class whose name matches and whose
                    // typed row exists with the base row's id supplies the action.
                    for (Class<? extends BaseOutputActionEntity> clazz : ScheduleOutputActionEntityRegister.getInstance().getClasses()) {
                        try {
                            BaseOutputAction baseOutputAction = (BaseOutputAction) ((AbstractScheduleEntity) clazz.newInstance()).createBean();
                            if (StringUtils.equals(baseOutputAction.getActionName(), baseOutputActionEntity.getActionName())) {
                                AbstractScheduleEntity nEntity = getSession().getBaseOutputActionEntityDAO().getById(baseOutputActionEntity.getId(), clazz);
                                if (nEntity != null) {
                                    baseOutputAction = (BaseOutputAction) nEntity.createBean();
                                    // outputId, resultURL and actionName are copied from the base
                                    // row, since these come from the base row rather than the
                                    // typed row.
                                    baseOutputAction.setOutputId(baseOutputActionEntity.getOutputId());
                                    baseOutputAction.setResultURL(baseOutputActionEntity.getResultURL());
                                    baseOutputAction.setActionName(baseOutputActionEntity.getActionName());
                                    actionList.add(baseOutputAction);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            FineLoggerFactory.getLogger().error(e.getMessage(), e);
                        }
                    }

                }
                // Base rows with no matching class or typed row are left out; with no base rows at
                // all, the list from createBean is kept.
                output.setOutputActionList(actionList);
            }
            return output;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }

    }

    private Set<String> getTaskIds(QueryCondition queryCondition) throws Exception {
        // The condition is used without column mapping or task type filter, unlike the entity
        // queries above.
        List<?> taskIds = getSession().getScheduleTaskEntityDAO().findInProjection(queryCondition, "id");
        return CollectionUtil.mapToSet(taskIds, new CollectionUtil.SafeMapIteratee<Object, String>() {

            @Override
            public String convert(Object o) {
                return GeneralUtils.objectToString(o);
            }
        });
    }

    private void setCondition(ScheduleTask task) {
        TaskCondition taskCondition = task.getTaskCondition();
        if (taskCondition != null) {
            TaskConditionPersistenceProvider proxy = TaskCondition.getPersistenceProvider(taskCondition.getType());
            // The stored description is a key from add; it is replaced by the loaded text, and the
            // detail is then looked up from that text, so the order of these two lines matters.
            taskCondition.setDescription(proxy.loadDescriptionByKey(taskCondition.getDescription()));
            taskCondition.setDetail(proxy.getDetail(taskCondition.getDescription()));
        }
    }

    /**
     * add labels attch to task
     */
    private void attachTaskLabels(ScheduleTask task) throws Exception {
        QueryCondition queryCondition = createQueryOrDeleteLabelConditionByTaskId(task.getId());
        LabelController labelController = SystemContext.getInstance().unWrap(LabelController.class);
        LabelIndexController labelIndexController = SystemContext.getInstance().unWrap(LabelIndexController.class);
        // Labels are set only if at least one label index row exists in the system; otherwise the
        // bean keeps whatever labels it came with.
        if (!CollectionUtils.isEmpty(labelIndexController.find(QueryFactory.create().count(1)))) {
            task.setLabels(labelController.getLabelNameListByIds(labelIndexController.getLabelIndexLabelIdListByCondition(queryCondition)));
        }
    }

    /**
     * from labels generate
     */
    private List<LabelIndex> getLabelIndexFromTask(ScheduleTask task) throws Exception {
        if (task == null) {
            return null;
        }
        // Labels must not be null here; add checks that they are not empty before calling.
        List<String> labels = task.getLabels();
        List<LabelIndex> labelIndices = new ArrayList<LabelIndex>();
        LabelController labelController = SystemContext.getInstance().unWrap(LabelController.class);
        for (String label : labels) {
            String labelId = labelController.getLabelIdByName(label);
            if (StringUtils.isBlank(labelId)) {
                throw new LabelNotExistException("Can't find this label: " + label);
            }
            // Each index row gets a new generated id and links this task id, as relatedId, to the
            // resolved label id.
            labelIndices.add(new LabelIndex().relatedId(task.getId()).labelId(labelId).id(UUIDUtil.generate()));
        }
        return labelIndices;
    }

    /**
     * Matching on relatedId equal to the task id is how label index rows point to tasks; the same
     * condition is used both to read and to delete them.
     */
    private QueryCondition createQueryOrDeleteLabelConditionByTaskId(String taskId) {
        return QueryFactory.create().
                addRestriction(RestrictionFactory.eq("relatedId", taskId));
    }
}
