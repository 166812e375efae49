/*
 * Runs a single shared service for scheduled report tasks. It lists, searches and counts tasks,
 * stores new and edited tasks, deletes tasks, starts and pauses their jobs, checks trigger groups
 * and FTP or SFTP settings, and reports mail accounts. Most public methods come in pairs, and the
 * overload without a user id passes the first id from the admin user list. Adding or updating a
 * task goes through a fixed order: validate the name and mail receivers, fill in ids and outputStr
 * in checkId, resolve output passwords, store the task through the per-user controller, submit an
 * operate metric, and then fire an asynchronous change event. Pause and resume read the live job
 * state from the scheduler through getJobState and write it back to the stored task with
 * updateTaskOnly.
 */
package com.fr.schedule.feature.service.v10;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.User;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.email.EmailService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.event.EventDispatcher;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.ScheduleTaskInfoBean;
import com.fr.schedule.base.bean.TaskParameter;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.bean.output.OutputEmail;
import com.fr.schedule.base.bean.output.OutputFtp;
import com.fr.schedule.base.bean.output.OutputSFtp;
import com.fr.schedule.base.triggers.OnceTrigger;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.base.type.RunType;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.type.TaskType;
import com.fr.schedule.base.user.UserGroup;
import com.fr.schedule.base.util.ScheduleUtils;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.event.ScheduleTaskChangeInfo;
import com.fr.schedule.feature.output.FTPHandler;
import com.fr.schedule.feature.output.OutputActionHandler;
import com.fr.schedule.feature.output.SFtpHandler;
import com.fr.schedule.feature.service.exception.NoEmailReceiverException;
import com.fr.schedule.feature.service.exception.ScheduleTaskHandleException;
import com.fr.schedule.feature.service.restriction.AttachParameter;
import com.fr.schedule.feature.service.restriction.BaseRestriction;
import com.fr.schedule.feature.service.restriction.TaskRestriction;
import com.fr.schedule.feature.service.v10.util.CheckLimitCharUtil;
import com.fr.schedule.feature.util.ScheduleStatusService;
import com.fr.schedule.webservice.utils.ScheduleControllerFactory;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.email.bean.EmailAccount;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.v2.org.quartz.Calendar;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;
import com.fr.third.v2.org.quartz.spi.OperableTrigger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 任务服务类，增删改查，启动暂停任务等操作
 *
 */
@SuppressWarnings("ALL")
public class ScheduleTaskService {

    /**
     * 报表API的版本
     */
    public static final String version = "v10";
    /**
     * Holds the lazily created instance. It is volatile so that a thread passing the
     * unsynchronized null check sees a fully built object.
     */
    private static volatile ScheduleTaskService taskService = null;


    /**
     * Uses double-checked locking, so only the first callers enter the synchronized block and
     * later calls return the cached instance without locking.
     */
    public static ScheduleTaskService getInstance() {
        if (taskService == null) {
            synchronized (ScheduleRecordService.class) {
                if (taskService == null) {
                    taskService = new ScheduleTaskService();
                }
            }
        }
        return taskService;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ScheduleTaskService() {

    }

    /**
     * 获取所有调度任务
     * @param page 第几页
     * @param pageStep 每页多少调度记录
     * @exception Exception 默认异常
     */
    public Map<String, Object> getTasks(String userId, int page, int pageStep) throws Exception {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        // A page or page size below 1 gives an empty map with no items, total or page keys, rather
        // than a query with a negative skip.
        if(page < 1 || pageStep < 1) {
            return jsonMap;
        }
        // Converts the 1-based page into a row offset. For example, page 3 with pageStep 10 skips
        // 20 rows and reads the next 10.
        QueryCondition condition = QueryFactory.create().skip((page-1)*pageStep).count(pageStep);
        DataList<ScheduleTask> list = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).searchTask(userId, condition);

        jsonMap.put("items", list.getList());
        jsonMap.put("total", list.getTotalCount());
        jsonMap.put("page", page);
        return jsonMap;
    }

    /**
     * 获取所有调度任务
     * @param page 第几页
     * @param pageStep 每页多少调度记录
     * @exception Exception 默认异常
     */
    public Map<String, Object> getTasks(int page, int pageStep) throws Exception {
        // Runs the query as the first admin user. If the admin id list is empty, get(0) throws
        // IndexOutOfBoundsException.
        return getTasks(UserService.getInstance().getAdminUserIdList().get(0), page, pageStep);
    }

    /**
     * 搜索调度
     * @param restriction {@link BaseRestriction}
     * @exception Exception 默认异常
     */
    public Map<String, Object> searchTasks(String userId, BaseRestriction restriction) throws Exception {
        // The cast means callers must pass a TaskRestriction; any other BaseRestriction subclass
        // fails here with ClassCastException.
        TaskRestriction taskRestriction = (TaskRestriction) restriction;
        DataList<ScheduleTask> list = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).searchTask(userId, taskRestriction);
        // 将ftp密码处理
        for (ScheduleTask task : list.getList()) {
            // Only the first SFTP action and the first FTP action of each task are masked, because
            // getOutputActionFromTask returns the first action whose run type matches. A task
            // without a schedule output is logged and left unchanged.
            getOutputActionFromTask(task, RunType.SEND_SFTP).ifPresent(outputAction -> {
                OutputSFtp sFtp = (OutputSFtp) outputAction;
                if (StringUtils.isNotEmpty(sFtp.getPassword())) {
                    // Replaces a stored non-empty password with asterisks on the returned objects,
                    // so the listing never carries the real credential. An empty password is left
                    // empty.
                    sFtp.setPassword("********");
                }
            });
            getOutputActionFromTask(task, RunType.SEND_FTP).ifPresent(outputAction -> {
                OutputFtp ftp = (OutputFtp) outputAction;
                if (StringUtils.isNotEmpty(ftp.getPassword())) {
                    ftp.setPassword("********");
                }
            });
        }
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("items", list.getList());
        jsonMap.put("total", list.getTotalCount());
        // Echoes the page held in the restriction rather than computing one from the result.
        jsonMap.put("page", taskRestriction.getPage());
        return jsonMap;
    }

    /**
     * 搜索调度
     * @param baseRestriction {@link BaseRestriction}
     * @exception Exception 默认异常
     */
    public Map<String, Object> searchTasks(BaseRestriction baseRestriction) throws Exception {
        return searchTasks(UserService.getInstance().getAdminUserIdList().get(0), baseRestriction);
    }

    /**
     * 返回首页增量加载调度信息
     * @param page 第几页
     * @param pageStep 每页多少调度
     * @param taskName 根据调度名称筛选
     * @exception Exception 默认异常
     */
    public Map<String, Object> getScheduleTaskInfo(String userId, int page, int pageStep, String taskName,
                                                    int startType) throws Exception {
        // The integer startType is mapped to an AuthorityType, which selects the authority scope
        // whose tasks are listed for the user.
        DataList curPageTaskInfo = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).getScheduleTaskInfo(
                userId, page, pageStep, taskName, AuthorityType.fromInteger(startType));

        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("items", curPageTaskInfo.getList());
        // Reports whether rows exist beyond the current page. For example, with a total of 25 and
        // pageStep 10, page 2 gives 25 > 20, which is true, and page 3 gives 25 > 30, which is
        // false.
        jsonMap.put("hasNext", curPageTaskInfo.getTotalCount() > page * pageStep);
        return jsonMap;
    }

    /**
     * 获取指定权限下所有的调度任务信息
     *
     * @param userId 用户id
     * @param authorityType 调度权限
     */
    public List<ScheduleTaskInfoBean> getAllAuthorityScheduleTasksInfo(String userId, int authorityType)
            throws Exception {
        return ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).getAllAuthorityTasksInfo(userId, AuthorityType.fromInteger(authorityType));
    }

    /**
     * 根据id组deleteTasks
     */
    public void deleteTasks(String userId, String[] scheduleTaskIdArray) throws Exception {
        // A null or empty id array does nothing: no lookup, no delete and no event.
        if(ArrayUtils.isNotEmpty(scheduleTaskIdArray)) {
            // 此处增加触发任务移除事件
            Map<String, ScheduleTask> scheduleTaskMap = new HashMap<String, ScheduleTask>();
            for (String taskId : scheduleTaskIdArray) {
                // Uses the global controller, not the user-scoped one, so the snapshot is taken
                // even for ids the user may not be allowed to delete.
                scheduleTaskMap.put(taskId, ScheduleContext.getInstance().getScheduleTaskController().getById(taskId));
            }

            // The user-scoped controller decides which of the requested ids are actually deleted
            // and returns them.
            List<String> deleteIds = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).deleteByIds(userId, scheduleTaskIdArray);
            for (String taskId : deleteIds) {
                // Fires the delete event only when the task can no longer be found, so an id that
                // was reported but still exists produces no event.
                if (ScheduleContext.getInstance().getScheduleTaskController().getById(taskId) == null) {
                    fireScheduleTaskDeleteEvent(scheduleTaskMap.get(taskId));
                }
            }
        }
    }

    /**
     * 根据id组deleteTasks
     */
    public void deleteTasks(String[] scheduleTaskIdArray) throws Exception {
        deleteTasks(UserService.getInstance().getAdminUserIdList().get(0), scheduleTaskIdArray);
    }

    /**
     * deleteAllTasks
     */
    public void deleteAllTasks(String userId) throws Exception {
        // Clears the tasks visible to this user through the user-scoped controller, then publishes
        // one clear event with no task details.
        ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).clear(userId);
        fireScheduleTaskClearEvent();
    }

    /**
     * deleteAllTasks
     */
    public void deleteAllTasks() throws Exception {
        deleteAllTasks(UserService.getInstance().getAdminUserIdList().get(0));
    }

    /**
     * 根据id删除任务
     * @param userId 用户id
     * @param taskId 要删除的调度任务的id
     */
    public void deleteTaskById(String userId, String taskId) throws Exception {
        // Delegates to the batch delete, so the snapshot and the event logic are the same for
        // single deletes.
        deleteTasks(userId, new String[]{taskId});
    }

    /**
     * 根据id删除任务
     * @param taskId 要删除的调度任务的id
     */
    public void deleteTaskById(String taskId) throws Exception {
        deleteTaskById(UserService.getInstance().getAdminUserIdList().get(0), taskId);
    }

    /**
     * getAllTaskNames
     */
    public Set<String> getAllTaskNames(String userId) throws Exception {
        return ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).findAllTaskName(userId);
    }

    /**
     * getAllTaskNames
     */
    public Set<String> getAllTaskNames() throws Exception {
        return getAllTaskNames(UserService.getInstance().getAdminUserIdList().get(0));
    }

    /**
     * 校验跟名字对应的任务是否存在
     */
    public boolean checkTaskExists(final String taskName) throws Exception {
        // Looks the name up through the global controller with an empty query condition, so a name
        // counts as taken whoever owns the task.
        final ScheduleTask scheduleTask = ScheduleContext.getInstance().getScheduleTaskController().getByTaskName(taskName, QueryFactory.create());
        return scheduleTask != null;
    }

    /**
     * 根据任务名找出任务
     */
    public ScheduleTask findTaskByName(String userId, final String taskName) throws Exception {
        // Scoped to the tasks this user can see. The single-argument overload below searches all
        // tasks instead.
        return ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).getByTaskName(userId, taskName);
    }

    /**
     * 根据任务名找出任务
     *
     * @param taskName 任务名
     */
    public ScheduleTask findTaskByName(final String taskName) throws Exception {
        return ScheduleContext.getInstance().getScheduleTaskController().getByTaskName(taskName, QueryFactory.create());
    }

    /**
     * 根据任务id找出任务
     */
    public ScheduleTask findTaskById(String userId, final String taskId) throws Exception {
        return ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).getById(userId, taskId);
    }

    /**
     * 根据任务id找出任务
     */
    public ScheduleTask findTaskById(final String taskId) throws Exception {
        // Looks the id up through the global controller with no user filter.
        return ScheduleContext.getInstance().getScheduleTaskController().getById(taskId);
    }

    /**
     * 添加任务
     */
    public void addTask(String userId, final ScheduleTask task) throws Exception {
        // 任务名不允许重复
        if (checkTaskExists(task.getTaskName())) {
            // Duplicate names are rejected before any other validation or id assignment happens.
            throw new DuplicatedNameException();
        }
        // 非法字符校验
        if (CheckLimitCharUtil.containLimitChar(task.getTaskName())) {
            throw new SpecialCharProhibitException();
        }

        // Throws NoEmailReceiverException for a mail output that has no reachable receiver, before
        // anything is stored.
        checkEmailReceiver(task);
        // checkId assigns missing ids and builds outputStr. It returns false when the task has no
        // schedule output, and then the task is neither stored nor logged.
        if (checkId(task)) {
            FineLoggerFactory.getLogger().info(ScheduleUtils.getLocText("Fine-Schedule_Log_Task_Add", task.getTaskName()));
            // A task with an origin id takes its password placeholders from the origin task.
            // Without one, oldTask is null, and a placeholder password then makes
            // getOutputActionFromTask throw ScheduleTaskHandleException.
            dealOutputPwd(task, StringUtils.isEmpty(task.getOriginTaskId()) ? null : ScheduleContext.getInstance().getScheduleTaskController().getById(task.getOriginTaskId())) ;
            ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).addTask(userId, task);
            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "Dec-Module-Simple_Scheduler", "Fine-Schedule_Task", task.getTaskName(), "Dec-Log_Add"));
        }
        // Runs after the if block, so the add event is published whether or not checkId allowed
        // the save.
        fireScheduleTaskAddEvent(task);
    }

    /**
     * 修改定时任务里的一些内容
     */
    public void updateTask(String userId, final ScheduleTask task) throws Exception {
        // Loads the stored version before anything is changed. It is used both to resolve password
        // placeholders and as the before-state of the update event.
        ScheduleTask originTask = ScheduleContext.getInstance().getScheduleTaskController().getById(task.getId());
        // 非法字符校验
        if (CheckLimitCharUtil.containLimitChar(task.getTaskName())) {
            throw new SpecialCharProhibitException();
        }
        // Applies the same mail receiver validation as addTask.
        checkEmailReceiver(task);
        if (checkId(task)) {
            FineLoggerFactory.getLogger().info(ScheduleUtils.getLocText("Fine-Schedule_Log_Task_Update", task.getTaskName()));
            // If the id is unknown, originTask is null, and a placeholder FTP or SFTP password
            // then throws from getOutputActionFromTask.
            dealOutputPwd(task, originTask);
            ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).updateTask(userId, task);
            MetricRegistry.getMetric().submit(OperateMessage.build(
                    "Dec-Module-Simple_Scheduler", "Fine-Schedule_Task", task.getTaskName(), "Dec-Log_Update"));
        }
        // Runs whether or not checkId passed, carrying the stored and the new version of the task.
        fireScheduleTaskUpdateEvent(originTask, task);
    }

    /**
     * 处理output里面的密码
     *
     * @param task 待处理任务
     * @param oldTask 旧任务
     */
    private void dealOutputPwd(ScheduleTask task, ScheduleTask oldTask) throws Exception{
        // sftp修改密码，判断是否是默认密码，若是则不用解密
        Optional<BaseOutputAction> outputSFtp = getOutputActionFromTask(task, RunType.SEND_SFTP);
        if (outputSFtp.isPresent()) {
            OutputSFtp sFtp = (OutputSFtp) outputSFtp.get();
            // A password that isDefaultPassword recognizes means the user did not change it, so
            // the password stored on the old task's SFTP action is copied in. If the old task has
            // no SFTP action, the placeholder stays.
            if (WebServiceUtils.isDefaultPassword(sFtp.getPassword()) ) {
                getOutputActionFromTask(oldTask, RunType.SEND_SFTP).ifPresent(o -> sFtp.setPassword(((OutputSFtp) o).getPassword()));
            } else {
                // Any other value arrives encrypted for transmission and is decrypted before
                // storing.
                sFtp.setPassword(TransmissionTool.decrypt(sFtp.getPassword()));
            }
        }
        // ftp修改密码，判断是否是默认密码，若是则不用解密
        Optional<BaseOutputAction> outputFtp = getOutputActionFromTask(task, RunType.SEND_FTP);
        if (outputFtp.isPresent()) {
            OutputFtp ftp = (OutputFtp) outputFtp.get();
            if (WebServiceUtils.isDefaultPassword(ftp.getPassword())) {
                // Applies the same rule as the SFTP branch: keep the old stored FTP password for a
                // placeholder, otherwise decrypt the submitted one.
                getOutputActionFromTask(oldTask, RunType.SEND_FTP).ifPresent(o -> ftp.setPassword(((OutputFtp) o).getPassword()));
            } else {
                ftp.setPassword(TransmissionTool.decrypt(ftp.getPassword()));
            }
        }
    }

    /**
     * 从任务中获取指定的Output
     * @param task 任务
     * @param type 指定的输出类型
     */
    private Optional<BaseOutputAction> getOutputActionFromTask(ScheduleTask task, RunType type)throws Exception{
        // A null task is an error here, not an empty result. Callers such as dealOutputPwd and
        // testFtp rely on this to stop on an unknown task.
        if(task == null){
            throw new ScheduleTaskHandleException("The task can not be null!");
        }
        // A task without a schedule output is logged and treated as having no output actions, so
        // callers skip it instead of failing.
        if(task.getScheduleOutput() == null){
            FineLoggerFactory.getLogger().error("The schedule output of task {} is null, may be finedb was manually modified, please recreate the task!", task.getTaskName());
            return Optional.empty();
        }
        // Matches on run type only and returns the first match, so any later action of the same
        // type is ignored.
        return task.getScheduleOutput().getOutputActionList().stream().filter(baseOutputAction -> baseOutputAction.runType().equals(type)).findFirst();
    }


    /**
     * 修改定时任务里的一些内容
     */
    public void updateTask(final ScheduleTask task) throws Exception {
        updateTask(UserService.getInstance().getAdminUserIdList().get(0), task);
    }

    /**
     * 指定执行执定的任务
     */
    public TaskState onceStartTask(String userId, String taskId) throws Exception {
        // Goes through the user-scoped controller, so a task the user cannot see is reported as
        // STATE_NONE.
        ScheduleTask task = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).getById(userId, taskId);
        if (task == null) {
            return TaskState.STATE_NONE;
        }

        FineLoggerFactory.getLogger().info(ScheduleUtils.getLocText("Fine-Schedule_Log_Task_Start_Manually", task.getTaskName()));
        // 看看任务是否已经运行
        // 如果已经运行了, 就直接返回运行中状态.
        if (ScheduleJobManager.getInstance().checkJobIsExecuting(task.getTaskName())) {
            return TaskState.STATE_RUNNING;
        }

        // 加入一次性任务
        addOnceJob(task.getTaskName() + "_onceTrigger_" + com.fr.schedule.feature.util.ScheduleUtils.getRandomMark(), task);
        MetricRegistry.getMetric().submit(OperateMessage.build(
                "Dec-Module-Simple_Scheduler", "Fine-Schedule_Task", task.getTaskName(), "Dec-Log_Execute"));
        // Returns the state of the task's regular job, identified by task name and template path,
        // not the state of the once-job just added.
        return com.fr.schedule.feature.util.ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath());
    }

    /**
     * 指定执行执定的任务
     */
    public TaskState onceStartTask(String taskId) throws Exception {
        return onceStartTask(UserService.getInstance().getAdminUserIdList().get(0), taskId);
    }

    /**
     * 暂停任务，如果原来处于正常那么就暂停，如果原来是暂停的那么就开始。
     */
    public TaskState changeTaskState(String userId, String taskId) throws Exception {
        TaskState taskState = TaskState.STATE_NONE;
        // Loads the task with getOriginTaskById, and unknown ids return STATE_NONE without
        // touching the scheduler.
        ScheduleTask task = ScheduleControllerFactory.getInstance().getScheduleTaskController(userId).getOriginTaskById(userId, taskId);
        if(task == null) {
            return TaskState.STATE_NONE;
        }
        try {
            taskState = com.fr.schedule.feature.util.ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath());
            // Acts as a toggle. Only STATE_NORMAL pauses the job, and every other state leads to
            // resumeJobIgnoreMisfire.
            if (taskState == TaskState.STATE_NORMAL) {
                ScheduleJobManager.getInstance().pauseJob(task.getTaskName(), task.getTemplatePath());
            } else {
                ScheduleJobManager.getInstance().resumeJobIgnoreMisfire(task.getTaskName(), task.getTemplatePath());
            }

            // Reads the state again from the scheduler after the change rather than assuming it,
            // and persists that value with updateTaskOnly.
            taskState = com.fr.schedule.feature.util.ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath());

            task.setTaskState(taskState);
            ScheduleContext.getInstance().getScheduleTaskController().updateTaskOnly(task);
        } catch (Exception e) {
            // Errors are logged and not thrown. The caller then gets the last state read:
            // STATE_NONE if the first read failed, the old state if the pause or resume failed.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return taskState;
    }


    /**
     * 暂停任务，如果原来处于正常那么就暂停，如果原来是暂停的那么就开始。
     */
    public TaskState changeTaskState(String taskId) throws Exception {
        return changeTaskState(UserService.getInstance().getAdminUserIdList().get(0), taskId);
    }

    /**
     * 暂停所有处于正常状态的调度
     * @return 被暂停的调度ids
     */
    public Set<String> pauseAllTasks() throws Exception {
        Set<String> ids = new HashSet<String>();
        // Walks every task id known to the global controller, with no user filter.
        for (String id : ScheduleContext.getInstance().getScheduleTaskController().findAllTaskId(QueryFactory.create())) {
            ScheduleTask task = ScheduleContext.getInstance().getScheduleTaskController().getById(id);
            // Only tasks whose job is currently NORMAL are paused, so tasks that are already
            // paused are not in the returned set.
            if (com.fr.schedule.feature.util.ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath()) == TaskState.STATE_NORMAL) {
                ScheduleJobManager.getInstance().pauseJob(task.getTaskName(), task.getTemplatePath());
                task.setTaskState(com.fr.schedule.feature.util.ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath()));
                ScheduleContext.getInstance().getScheduleTaskController().updateTaskOnly(task);
                // The returned ids are the ones this call paused, meant to be passed to
                // resumeTasks later so that only those are resumed.
                ids.add(id);
            }
        }
        if (FineLoggerFactory.getLogger().isDebugEnabled()) {
            FineLoggerFactory.getLogger().debug("all normal tasks has already been paused");
        }

        return ids;

    }

    /**
     * 恢复所有暂停调度
     * @param ids 调度ids
     */
    public Set<String> resumeTasks(Set<String> ids) throws Exception {
        Set<String> taskIds = new HashSet<String>();
        // A null or empty set resumes nothing and returns an empty set.
        if (!CollectionUtils.isEmpty(ids)) {
            for (String taskId : ids) {
                ScheduleTask task = ScheduleContext.getInstance().getScheduleTaskController().getById(taskId);
                // Resumes a job only if it is still paused, so a task that was resumed or changed
                // in the meantime is skipped and left out of the result.
                if (com.fr.schedule.feature.util.ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath()) == TaskState.STATE_PAUSED) {
                    // Uses resumeJob here, while changeTaskState uses resumeJobIgnoreMisfire.
                    ScheduleJobManager.getInstance().resumeJob(task.getTaskName(), task.getTemplatePath());

                    task.setTaskState(com.fr.schedule.feature.util.ScheduleUtils.getJobState(task.getTaskName(), task.getTemplatePath()));
                    ScheduleContext.getInstance().getScheduleTaskController().updateTaskOnly(task);
                    taskIds.add(taskId);
                }
            }
        }
        if (FineLoggerFactory.getLogger().isDebugEnabled()) {
            FineLoggerFactory.getLogger().debug("resume all paused tasks successfully!");
        }

        return taskIds;
    }

    /**
     * 测试ftp对应的配置是否正确
     */
    public void testFtp(OutputFtp ftp) throws Exception {
        // A placeholder password means "use the saved one", so the saved FTP action is looked up.
        // A real value is decrypted in the else branch.
        if(WebServiceUtils.isDefaultPassword(ftp.getPassword())) {
            // 默认密码时沿用已保存的密码，地址或端口变更则需重新输入
            String getTaskId = StringUtils.isEmpty(ftp.getTaskId()) ? ftp.getOriginTaskId() : ftp.getTaskId();
            ScheduleTask task = ScheduleContext.getInstance().getScheduleTaskController().getById(getTaskId);
            Optional<BaseOutputAction> outputAction = getOutputActionFromTask(task, RunType.SEND_FTP);
            if (outputAction.isPresent()) {
                OutputFtp databaseFTP = (OutputFtp) outputAction.get();
                // The saved password is reused only when both server address and port match.
                // Otherwise the password would be sent to a different server, so the user must
                // type it again.
                if (StringUtils.equals(ftp.getServerAddress(), databaseFTP.getServerAddress()) && StringUtils.equals(ftp.getPort(), databaseFTP.getPort())) {
                    ftp.setPassword(databaseFTP.getPassword());
                } else {
                    throw new ScheduleTaskHandleException("You must re-enter the password!");
                }
            }
        } else {
            ftp.setPassword(TransmissionTool.decrypt(ftp.getPassword()));
        }
        // The handler comes from the action name, and the cast assumes that name maps to an
        // FTPHandler.
        FTPHandler ftpHandler = (FTPHandler) OutputActionHandler.fromActionName(ftp.getActionName());
        ftpHandler.testFtp(ftp);
    }

    /**
     * 测试sFtp对应的配置是否正确
     */
    public void testSFtp(OutputSFtp sFtp) throws Exception {
        // Follows the same rule as testFtp for SFTP: reuse the saved password for a placeholder
        // only when the address and port are unchanged.
        if(WebServiceUtils.isDefaultPassword(sFtp.getPassword())) {
            // 默认密码时沿用已保存的密码，地址或端口变更则需重新输入
            String getTaskId = StringUtils.isEmpty(sFtp.getTaskId()) ? sFtp.getOriginTaskId() : sFtp.getTaskId();
            ScheduleTask task = ScheduleContext.getInstance().getScheduleTaskController().getById(getTaskId);
            Optional<BaseOutputAction> outputAction = getOutputActionFromTask(task, RunType.SEND_SFTP);
            if (outputAction.isPresent()) {
                OutputSFtp databaseSFtp = (OutputSFtp) outputAction.get();
                if (StringUtils.equals(sFtp.getServerAddress(), databaseSFtp.getServerAddress()) && StringUtils.equals(sFtp.getPort(), databaseSFtp.getPort())) {
                    sFtp.setPassword(databaseSFtp.getPassword());
                } else {
                    throw new ScheduleTaskHandleException("You must re-enter the password!");
                }
            }
        } else {
            sFtp.setPassword(TransmissionTool.decrypt(sFtp.getPassword()));
        }
        // The cast assumes the action name maps to an SFTPHandler.
        SFtpHandler sFtpHandler = (SFtpHandler) OutputActionHandler.fromActionName(sFtp.getActionName());
        sFtpHandler.testSFtp(sFtp);
    }

    /**
     * 计算附件数量
     *
     * @return Map{count:附件数量, overLength:固定为false}
     */
    public Map<String, Object> restriction(AttachParameter attachParameter) throws Exception {
        //返回的list只是参数组
        List<Map<String, Object>> parameterValues = new ArrayList<Map<String, Object>>();
        //可能出现多个任务参数 or关系
        if(!CollectionUtils.isEmpty(attachParameter.getTaskParameters())){
            // Each non-null task parameter adds its value combinations to parameterValues, so the
            // count grows by each parameter's combinations. Null entries are skipped.
            for (TaskParameter taskParameter : attachParameter.getTaskParameters()) {
                if(taskParameter != null) {
                    com.fr.schedule.feature.util.ScheduleUtils.calculatorParameters(com.fr.schedule.feature.util.ScheduleUtils.getExecuteParameter(taskParameter.getParam(), null),parameterValues);
                }
            }
        }
        else{
            // With no parameter list, the single getTaskParameter() is used instead.
            com.fr.schedule.feature.util.ScheduleUtils.calculatorParameters(com.fr.schedule.feature.util.ScheduleUtils.getExecuteParameter(attachParameter.getTaskParameter().getParam(), null),parameterValues);
        }
        // The attach count starts as the number of collected parameter combinations and is scaled
        // by users when attachments are created per user.
        int attachCount = getAttachCount(attachParameter.getUserGroup(), attachParameter.isCreateAttachByUser(), parameterValues);
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("count", attachCount);
        // overLength is always false here; it is never computed.
        jsonMap.put("overLength", false);
        return jsonMap;
    }

    /**
     * 取任务总数.
     *
     * @return 任务总数.
     */
    public long getTaskNums() throws Exception {
        return ScheduleContext.getInstance().getScheduleTaskController().getScheduleTaskCount(QueryFactory.create());
    }

    /**
     * 运行中的任务数
     */
    public long getRunningTaskNums() throws Exception {
        // "Running" means stored state NORMAL or RUNNING, see generateRunningTaskRestriction.
        QueryCondition condition = QueryFactory.create().addRestriction(generateRunningTaskRestriction());
        return ScheduleContext.getInstance().getScheduleTaskController().getScheduleTaskCount(condition);
    }

    /**
     * 获取使用某个输出方式的任务数量
     */
    public long getTaskNumsByRunType(int runType) throws Exception {
        // outputStr, built in checkId, lists run-type integers each followed by a comma, such as
        // "3,11,1,". The value is matched with its trailing comma so that 1 does not match 11.
        String str = runType + ",";
        // 避免1和11，2和12 匹配的时候出现问题
        Restriction restriction1 = RestrictionFactory.startWith("outputStr", str);
        // Catches the code after the first position by requiring a leading comma. For runType 1
        // and outputStr "11,1,", the prefix test "1," fails on "11," and the test for ",1,"
        // matches; for "11,3," neither matches.
        Restriction restriction2 = RestrictionFactory.like("outputStr", "," + str);
        Restriction restriction = RestrictionFactory.or(restriction1, restriction2);
        QueryCondition condition = QueryFactory.create()
                .addRestriction(generateRunningTaskRestriction())
                .addRestriction(restriction);

        return ScheduleContext.getInstance().getScheduleTaskController().getScheduleTaskCount(condition);
    }

    /**
     * 获取某类型运行中的任务数
     */
    public long getTaskNumsByTaskType(int taskType) throws Exception {
        // Counts only running tasks whose stored taskType equals the type mapped from the integer.
        QueryCondition condition = QueryFactory
                .create()
                .addRestriction(generateRunningTaskRestriction())
                .addRestriction(RestrictionFactory.eq("taskType", TaskType.fromInteger(taskType)));

        return ScheduleContext.getInstance().getScheduleTaskController().getScheduleTaskCount(condition);
    }

    /**
     * 检查trigger是否可以正常触发
     * @param triggerGroup 执行周期
     * @return Map{parseError:时间解析是否错误, neverFire:永不触发的trigger}
     */
    public Map<String, Object> checkTrigger(TriggerGroup triggerGroup) throws Exception {
        Map<String, List<Trigger>> trigger = new HashMap<String, List<Trigger>>();
        boolean parseError = false;
        List<String> neverFire = new ArrayList<String>();
        try {
            // A ParseException from building the triggers sets parseError, and the neverFire check
            // is then skipped, leaving the list empty.
            trigger = triggerGroup.createTriggerWithBaseTrigger();
        } catch (ParseException e) {
            parseError = true;
        }
        if(!parseError) {
            for (Map.Entry<String, List<Trigger>> entry : trigger.entrySet()) {
                boolean canRun = false;
                // A group counts as able to run if any one of its triggers has a first fire time.
                // A group with an empty trigger list is reported as never firing.
                for (Trigger subTrigger : entry.getValue()) {
                    Date nextFireTime = calculateNextFireTime(subTrigger);
                    if (nextFireTime != null) {
                        canRun = true;
                        break;
                    }
                }
                if (!canRun) {
                    neverFire.add(entry.getKey());
                }
            }
        }

        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("parseError", parseError);
        jsonMap.put("neverFire", neverFire);
        return jsonMap;
    }

    /**
     * 当前用户正在执行的调度
     *
     * @param userId 用户id
     * @return {taskName: 调度名，preFireTime: 调度时间}
     */
    public List<Map<String, Object>> getExecutingTask(String userId) throws Exception {
        List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();

        // Only tasks visible to this user are checked.
        Set<String> taskNames = getAllTaskNames(userId);
        for(String taskName : taskNames) {
            if(com.fr.schedule.feature.util.ScheduleUtils.isScheduleTaskExecuting(taskName)) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("taskName", taskName);
                // The pre-fire time comes from the status service's record of executing tasks,
                // keyed by task name.
                map.put("preFireTime", ScheduleStatusService.cleanableExecutingTaskService().get(taskName));
                list.add(map);
            }
        }

        return list;
    }

    /**
     * 获取全部邮箱
     *
     * @return EmailAccount列表
     */
    public List<EmailAccount> getAllAccount() throws Exception {
        List<EmailAccount> emailAccountList = EmailService.getInstance().getAllAccount();
        List<EmailAccount> res = new ArrayList<>();
        for (EmailAccount emailAccount : emailAccountList) {
            // Copies only the id and user name into new objects, so the returned accounts carry no
            // other account fields.
            EmailAccount account = new EmailAccount();
            account.setId(emailAccount.getId());
            account.setUser(emailAccount.getUser());
            res.add(account);
        }
        return res;
    }

    /**
     * 获取默认邮箱EmailAccount
     *
     * @return EmailAccount
     */
    public EmailAccount getDefaultAccount() throws Exception {
        EmailAccount defaultAccount = EmailService.getInstance().getDefaultAccount();
        EmailAccount jsonAccount = new EmailAccount();
        // Same reduced copy as getAllAccount, for the default account.
        jsonAccount.setId(defaultAccount.getId());
        jsonAccount.setUser(defaultAccount.getUser());
        return jsonAccount;
    }

    private Restriction generateRunningTaskRestriction() throws Exception {
        // These two states are what the count methods treat as running tasks.
        Set<TaskState> states = new HashSet<TaskState>();
        states.add(TaskState.STATE_NORMAL);
        states.add(TaskState.STATE_RUNNING);
        return RestrictionFactory.in("taskState", states);
    }

    private boolean checkId(final ScheduleTask task) {
        // A null task or a task without a schedule output is not saved. The task id is assigned
        // before the output check, so a task rejected for a missing output may still receive a new
        // id.
        if (task == null) {
            return false;
        }
        if (StringUtils.isBlank(task.getId())) {
            task.setId(UUIDUtil.generate());
        }
        if (task.getScheduleTaskExtend() != null
                && StringUtils.isBlank(task.getScheduleTaskExtend().getId())) {
            task.getScheduleTaskExtend().setId(UUIDUtil.generate());
        }
        if (task.getScheduleOutput() == null) {
            return false;
        }
        // The output id must exist before the loop, because every action's outputId is set to it.
        if (StringUtils.isBlank(task.getScheduleOutput().getId())) {
            task.getScheduleOutput().setId(UUIDUtil.generate());
        }
        StringBuilder outputStr = new StringBuilder();
        for (BaseOutputAction action : task.getScheduleOutput().getOutputActionList()) {
            action.setOutputId(task.getScheduleOutput().getId());
            if (StringUtils.isBlank(action.getId())) {
                action.setId(UUIDUtil.generate());
            }
            // Appends each action's run-type integer and a comma. For run types 1 and 3 this gives
            // "1,3,", the format getTaskNumsByRunType matches against.
            outputStr.append(action.runType().toInteger()).append("" + ",");
        }
        task.outputStr(outputStr.toString());

        return true;
    }

    /**
     * 加入一次性任务
     */
    private void addOnceJob(final String jobName, final ScheduleTask task) throws Exception {
        TaskType taskType = TaskType.fromInteger(task.getTaskType());

        OnceTrigger onceTrigger = new OnceTrigger();
        // The start type is set before the Quartz trigger is created from the OnceTrigger.
        onceTrigger.setStartType(1);
        TriggerBuilder triggerBuilder = onceTrigger.createQuartzTrigger().getTriggerBuilder().appointId(taskType.getAppointId());
        // The template path serves as the group for both the job and the trigger, and the name is
        // the generated once-job name, so the trigger fires only that once-job.
        triggerBuilder
                .forJob(jobName, task.getTemplatePath())
                .withIdentity(jobName, task.getTemplatePath())
                .appointId(TaskType.fromInteger(task.getTaskType()).getAppointId());

        Map<String, Object> parameters = new HashMap<String, Object>();
        // The job data carries the task's real name and id, not the generated once-job name, so
        // the running job finds the stored task.
        parameters.put("jobName", task.getTaskName());
        parameters.put("id", task.getId());
        parameters.put("templatePath", task.getTemplatePath());

        // The job class comes from the task type, so a manual run executes the same job class as
        // the task type's regular runs.
        ScheduleJobManager.getInstance().addJob(jobName, task.getTemplatePath(), task.getTaskDescription(),
                taskType.getJobClass(), triggerBuilder.build(), parameters);
    }


    /**
     * 获得附件数目, 按用户生成附件时附件数目还需乘以用户数量
     */
    private int getAttachCount(final UserGroup userGroup, boolean createAttachByUser, List<Map<String, Object>> parameterValues) throws Exception {
        // One attachment per parameter combination. With 3 combinations, createAttachByUser set
        // and 4 user names, the count is 12; with no user group the count stays 3.
        int attachCount = parameterValues.size();
        if (createAttachByUser && userGroup != null) {
            attachCount = attachCount * userGroup.createUserNameArray().length;
        }
        return attachCount;
    }

    /**
     * 发布调度任务增加事件
     *
     * @param task 新增的调度任务
     */
    private void fireScheduleTaskAddEvent(ScheduleTask task) {
        ScheduleTaskChangeInfo changeInfo = ScheduleTaskChangeInfo.addInfo(task);
        // Dispatched asynchronously, so listeners run after this method returns and their failures
        // do not reach the caller.
        EventDispatcher.asyncFire(changeInfo.getEvent(), changeInfo);
    }

    /**
     * 发布调度任务删除事件
     *
     * @param task 被删除的调度任务
     */
    private void fireScheduleTaskDeleteEvent(ScheduleTask task) {
        // Receives the snapshot taken before deletion, because the stored task no longer exists
        // when this fires.
        ScheduleTaskChangeInfo changeInfo = ScheduleTaskChangeInfo.deleteInfo(task);
        EventDispatcher.asyncFire(changeInfo.getEvent(), changeInfo);
    }

    /**
     * 发布调度任务更新事件
     *
     * @param oldTask 修改前
     * @param newTask 修改后
     */
    private void fireScheduleTaskUpdateEvent(ScheduleTask oldTask, ScheduleTask newTask) {
        // oldTask is null when updateTask got an unknown id.
        ScheduleTaskChangeInfo changeInfo = ScheduleTaskChangeInfo.updateInfo(oldTask, newTask);
        EventDispatcher.asyncFire(changeInfo.getEvent(), changeInfo);
    }

    /**
     * 发布清空调度任务事件
     */
    private void fireScheduleTaskClearEvent() {
        // Carries no task, since clearing removes tasks as a group.
        ScheduleTaskChangeInfo changeInfo = ScheduleTaskChangeInfo.clearInfo();
        EventDispatcher.asyncFire(changeInfo.getEvent(), changeInfo);
    }

    /**
     * 计算trigger的首次触发时间
     */
    private Date calculateNextFireTime(Trigger trigger) throws SchedulerException {
        Calendar cal = null;
        if (trigger.getCalendarName() != null) {
            // A trigger that names a calendar is checked against that calendar from the scheduler,
            // so excluded times are skipped.
            cal = QuartzContext.getInstance().getScheduler().getCalendar(trigger.getCalendarName());
        }
        // Returns null when the trigger would never fire, which checkTrigger reads as a group that
        // cannot run.
        return ((OperableTrigger) trigger).computeFirstFireTime(cal);
    }

    /**
     * 检查邮件任务的相关信息配置, 以便先前报错提示用户完善
     */
    private void checkEmailReceiver(ScheduleTask task) throws Exception {
        Optional<BaseOutputAction> outputEmail = getOutputActionFromTask(task, RunType.SEND_EMAIL);
        // Tasks without a mail output are not checked.
        if (!outputEmail.isPresent()) {
            return;
        }

        // A custom address counts as a receiver, so no user lookup is needed.
        if (StringUtils.isNotEmpty(((OutputEmail) outputEmail.get()).getCustomAddress())) {
            return;
        }

        UserGroup userGroup = task.getUserGroup();
        // A mail output with no custom address and no user group has no receiver at all.
        if (userGroup == null) {
            throw new NoEmailReceiverException();
        }

        String[] userNameArray = userGroup.createUserNameArray();
        // A null name array is accepted without checking mail addresses.
        if (userNameArray == null) {
            return;
        }

        UserController userController = AuthorityContext.getInstance().getUserController();
        // 分批查询用户，每批500个
        List<Set<String>> splitUsers = CollectionUtil.splitSet(new HashSet<String>(Arrays.asList(userNameArray)), 500);
        for (Set<String> localSet : splitUsers) {
            Restriction restriction = RestrictionFactory.in("userName", localSet);
            List<User> users = userController.find(QueryFactory.create().addRestriction(restriction));
            for (User user : users) {
                if (StringUtils.isNotEmpty(user.getEmail())) {
                    // One user with a non-empty email is enough; the remaining batches are not
                    // queried.
                    return;
                }
            }
        }

        // Reached only when no queried user has an email address.
        throw new NoEmailReceiverException();
    }

}
