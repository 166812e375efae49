/*
 * Keeps workflow task instances in a cluster-wide state-hub cache and answers list queries over
 * report processes, published tasks and task instances. On start, init resumes published tasks and
 * open instances, and loads the instances into the cache. getTask reads that cache under a cluster
 * lock keyed by this class and falls back to the database. The list methods query a controller
 * from WorkflowContext and filter the rows in memory by keyword, user, department, deadline and
 * role. They then sort the rows and append each one's JSON to a JSONArray with lock, ownership or
 * to-do flags. Static flags record whether initialization has run and whether caching is still on;
 * the remaining helpers give state and authority names, persisted logs and default end times.
 */
package com.fr.decision.workflow.util;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.lock.ClusterLock;
import com.fr.decision.webservice.service.user.UserMiddleRoleService;
import com.fr.decision.workflow.bean.WorkflowLog;
import com.fr.decision.workflow.bean.WorkflowTask;
import com.fr.decision.workflow.bean.WorkflowTaskImpl;
import com.fr.decision.workflow.schedule.ScheduleJobType;
import com.fr.decision.workflow.schedule.WorkflowScheduleJobManager;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.report.utils.ReportDelimiter;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.third.org.apache.commons.collections4.map.HashedMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 工作流管理
 */
public class WorkflowManager {
    /**
     * 157680000000 ms is 1825 days of 86400000 ms each, so getDefaultEndTime lands five 365-day
     * years ahead, ignoring leap days.
     */
    public final static long END_TIME = 157680000000L; // 默认结束时间间隔，五年
    /**
     * addTask checks the cache size against this after inserting, so the 1001st distinct id clears
     * the map and turns caching off.
     */
    public final static int CACHE_TASK_LIMIT = 1000; //缓存任务实例个数限制

    /**
     * Name of the state-hub service holding the instance cache; TASK_MAP below is the key under
     * which its id-to-instance map is stored.
     */
    private static final String WORKFLOW_TASK_TABLE_CACHE = "WORKFLOW_TASK_TABLE_CACHE";
    private static final String WORKFLOW_OVERTIME_SCHEDULE = "WORKFLOW_OVERTIME_SCHEDULE";
    private static final String WORKFLOW_ALERT_SCHEDULE = "WORKFLOW_ALERT_SCHEDULE";
    private static final String TASK_MAP = "TASK_MAP";
    private static final String OVERTIME_MAP = "OVERTIME_MAP";
    private static final String ALERT_MAP = "ALERT_MAP";
    /**
     * 是否需要缓存task信息
     */
    private static boolean cacheTask = true;


    /**
     * Set to true by init only after both loading steps return, even if they logged errors, so a
     * later init call does not retry a failed load.
     */
    private static boolean initialized = false;

    /**
     * Order matters: published tasks resume first, then open instances are fixed up, cached and
     * resumed, and the flag is set last.
     */
    public static void init() {      //初始化只执行一次
        if (!isInitialized()) {
            // 加入已发布的任务实例
            initTask();
            // 加入正在处理的任务实例
            initTaskImpl();
            setInitialized(true);
        }
    }

    /**
     * 获得分段锁
     *
     * @return 锁
     */
    private static ClusterLock getLock() {
        // The same cluster lock, taken from the cluster lock factory with this class as key,
        // guards getTask, addTask and removeTask, so their cache reads and writes are serialized.
        return ClusterBridge.getLockFactory().get(WorkflowManager.class);
    }

    /**
     * 初始化加载已发布的记录
     */
    private static void initTask() {
        try {
            // Only published tasks whose issueOver flag is false are resumed. The try wraps the
            // whole loop, so an exception from one task's onResume is logged and the remaining
            // tasks are not resumed.
            List<WorkflowTask> l = WorkflowContext.getInstance().getProcessTaskController().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("issueOver", false)));
            for (int i = 0; i < l.size(); i++) {
                l.get(i).onResume();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 初始化加载正在处理的记录
     */
    private static void initTaskImpl() {
        try {
            // Loads every instance whose state is not 4, the code getTaskStateName labels with the
            // closed text, so closed instances are neither cached nor resumed; as in initTask, one
            // failure ends the loop for the rest.
            List<WorkflowTaskImpl> l = WorkflowContext.getInstance().getProcessTaskImplController().find(QueryFactory.create().addRestriction(RestrictionFactory.neq("state", 4)));
            for (int i = 0; i < l.size(); i++) {
                WorkflowTaskImpl task = l.get(i);
                //兼容旧实例IdFlag
                compatibleFlag(task);

                // The id rewrite runs before caching and resuming, so both see the updated taskId;
                // addTask keys the cache by getId, not by taskId, and does nothing once caching is
                // off.
                addTask(task);
                task.onResume();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Rewrites the marker in taskId and, when present, frTaskId and persists the task only when
     * taskId contains it. Tasks without the marker are left untouched and are not written.
     */
    private static void compatibleFlag(WorkflowTaskImpl task) throws Exception {
        //带有123456789标记的Id替换为00000
        String taskId = task.getTaskId();
        String frTaskId = task.getFrTaskId();

        // taskId is dereferenced without a null check, so every instance reaching this point must
        // carry a non-null taskId.
        if (taskId.contains("123456789")) {
            task.setTaskId(taskId.replace("123456789", "00000"));
            if (frTaskId != null) {
                task.setFrTaskId(frTaskId.replace("123456789", "00000"));
            }

            WorkflowContext.getInstance().getProcessTaskImplController().update(task);
        }
    }

    /**
     * 根据taskID得到正在处理的任务
     *
     * @param taskId ID
     * @return 任务
     */
    public static WorkflowTaskImpl getTask(String taskId) {
        WorkflowTaskImpl task = null;

        //从缓存中查询
        ClusterLock lock = getLock();
        try {
            // Only the map read is under the lock; an exception there is logged without its stack
            // trace and leaves task null, so the database lookup below runs.
            lock.lock();
            try {
                Map<String, WorkflowTaskImpl> l = getTaskMap();
                task = l.get(taskId);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        } finally {
            lock.unlock();
        }

        if (task != null) {
            return task;
        }

        //缓存中查询不到则去数据库中查询
        try {
            // Reached on a cache miss, including when caching is disabled; if the database lookup
            // throws, the error is logged and null is returned.
            task = WorkflowContext.getInstance().getProcessTaskImplController().getById(taskId);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return task;
    }

    /**
     * Returns a fresh empty map when the service holds nothing under TASK_MAP; that map is not
     * stored back, so it only suits callers that read.
     */
    private static Map<String, WorkflowTaskImpl> getTaskMap() throws Exception {
        Map<String, WorkflowTaskImpl> l = (Map<String, WorkflowTaskImpl>) StateHubManager.applyForService(WORKFLOW_TASK_TABLE_CACHE).get(TASK_MAP);
        if (l == null) {
            l = new HashMap<String, WorkflowTaskImpl>();
        }
        return l;
    }

    /***
     * 加入一个任务实例到缓存中，如果缓存中原有实例，则以新增的替代原有实例
     * @param task 任务
     */
    public static void addTask(WorkflowTaskImpl task) throws Exception {
        // Once caching is switched off, new instances are not cached, and getLockedProcessOrTask
        // reads active instances from the database instead.
        if (!isCacheTask()) {
            return;
        }
        ClusterLock lock = getLock();
        try {
            lock.lock();

            StateHubService service = StateHubManager.applyForService(WORKFLOW_TASK_TABLE_CACHE);
            Map<String, WorkflowTaskImpl> l = (Map<String, WorkflowTaskImpl>) service.get(TASK_MAP);
            if (l == null) {
                l = new HashedMap();
            }
            // An instance without an id cannot be keyed, so it is skipped; the finally block still
            // releases the lock on this early return.
            if (task.getId() == null) {
                return;
            }
            // An existing id is replaced by the new instance, and the map is written back to the
            // service after each insert.
            l.put(task.getId(), task);
            service.put(TASK_MAP, l);

            //如果缓存个数超过限制的话清空并停止缓存
            if (l.size() > CACHE_TASK_LIMIT) {
                l.clear();
                setCacheTask(false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 将任务从缓存中去除，注意是从缓存中去除，
     * 数据库里还是会有该条记录的
     *
     * @param task 任务实例
     * @throws Exception 异常
     */
    public static void removeTask(WorkflowTaskImpl task) throws Exception {
        // This is the instance's database id, the same key addTask uses, not getTaskId.
        ClusterLock lock = getLock();
        String taskId = task.getId();
        try {
            lock.lock();
            // The lock is taken before the null check, so the finally block unlocks on the early
            // return too.
            if (taskId == null) {
                return;
            }

            // Only the cache entry is dropped here; the overtime and alert schedule jobs for the
            // instance are removed next, while the database row stays.
            delTask(taskId);
            //删除定时任务
            WorkflowScheduleJobManager.getInstance().removeJob(task, ScheduleJobType.OVERTIME);
            WorkflowScheduleJobManager.getInstance().removeJob(task, ScheduleJobType.ALERT);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called only from removeTask, which holds the class lock while this method reads the map,
     * changes it and writes it back.
     */
    private static void delTask(String key) throws Exception {
        StateHubService service = StateHubManager.applyForService(WORKFLOW_TASK_TABLE_CACHE);
        Map<String, WorkflowTaskImpl> l = (Map<String, WorkflowTaskImpl>) service.get(TASK_MAP);
        l.remove(key);
        service.put(TASK_MAP, l);
    }

    /**
     * 从数据库获得正在进行的任务实例
     *
     * @return 任务实例
     */
    public static List<WorkflowTaskImpl> getActiveTaskFromDB() {
        List<WorkflowTaskImpl> l = null;

        try {
            // Same filter as initTaskImpl, every instance not in state 4; a query failure yields
            // an empty list without logging, so callers cannot tell it from having no active
            // instances.
            l = WorkflowContext.getInstance().getProcessTaskImplController().find(QueryFactory.create().addRestriction(RestrictionFactory.neq("state", 4)));
        } catch (Exception e) {
            l = new ArrayList<WorkflowTaskImpl>();
        }

        return l;
    }

    /**
     * 报表处理流程名称
     *
     * @return 流程名称
     */
    public static JSONArray getAllReportProcess(BaseTaskQuery taskQuery, String keyword) throws Exception {
        // true selects report processes in the shared listing routine; getAllTask passes false to
        // list published tasks.
        return getAllProcessOrTask(true, taskQuery, keyword);
    }

    /**
     * A null or empty keyword matches everything; otherwise a case-sensitive substring of the
     * name, the creator's user name or the creator's department name is enough.
     */
    private static boolean matchWord(ProcessElement task, String keyword) {
        return keyword == null || keyword.length() == 0
                || task.getName().contains(keyword)
                || WorkflowUtils.getUserName(task.getCreatorId()).contains(keyword)
                || WorkflowUtils.getUserDepartmentName(task.getCreatorId()).contains(keyword);
    }

    /**
     * 以名称，创建者姓名，发送人和状态名称为关键词匹配
     *
     * @param task    流程实例
     * @param keyword 关键词
     * @return 是否匹配
     */
    private static boolean matchWord(WorkflowTaskImpl task, String keyword) {
        // Instance variant used by the to-do and done lists: besides name and creator name it
        // matches the joined sender string and the localized state name, so a keyword equal to a
        // state label selects every instance in that state.
        return keyword == null || keyword.length() == 0
                || task.getName().contains(keyword)
                || WorkflowUtils.getUserName(task.getCreatorId()).contains(keyword)
                || task.getAllSenderStr(true).contains(keyword)
                || getTaskStateName(task.getState()).contains(keyword);
    }

    /**
     * Advanced form: creator, creation-time range and department filters apply, and the keyword is
     * matched against the name only.
     */
    public static JSONArray getAllReportProcess(AdvancedTaskQuery query, String keyword) throws Exception {
        return getAllProcessOrTask(true, query, keyword);
    }

    /**
     * Appends one entry to each of the three parallel lists, so index i in each list describes the
     * same grouping.
     */
    private static void addGroupInfo(List<String> groupByName, List<Object> groupBy, List<Integer> groupByOpt, String name, Object by, Integer opt) {
        groupByName.add(name);
        groupBy.add(by);
        groupByOpt.add(opt);
    }


    /**
     * 获得被各用户锁定的流程
     *
     * @return 被锁定的流程
     */
    public static Map<String, Boolean> getLockedProcessMap() throws Exception {
        return getLockedProcessOrTask(true);
    }

    /**
     * 获得被各用户锁定的任务
     *
     * @return 被锁定的任务
     */
    public static Map<String, Boolean> getLockedTaskMap() throws Exception {
        return getLockedProcessOrTask(false);
    }

    /**
     * 获取被锁定的流程或者任务
     *
     * @param process 流程或者任务
     * @return 被锁住的
     */
    public static Map<String, Boolean> getLockedProcessOrTask(boolean process) throws Exception {
        // Every value is TRUE and callers only test whether a key is present. Keys are process ids
        // when process is true, otherwise task ids passed through WorkflowUtils.getTreatedTaskId.
        Map<String, Boolean> lockedTaskList = new HashMap<String, Boolean>();
        if (isCacheTask()) {
            // With caching on, the cache map is read without taking the class lock; with caching
            // off, the same pass runs over all instances not in state 4 loaded from the database.
            Map<String, WorkflowTaskImpl> l = getTaskMap();
            for (String key : l.keySet()) {
                //关闭状态的不管
                if (l.get(key).isClosed()) {
                    continue;
                }
                if (process) {
                    //标记值锁定的流程ID
                    lockedTaskList.put(l.get(key).getProcessId(), Boolean.TRUE);
                } else {
                    //标记值锁定的任务ID
                    lockedTaskList.put(WorkflowUtils.getTreatedTaskId(l.get(key).getTaskId()), Boolean.TRUE);
                }
            }
        } else {
            List<WorkflowTaskImpl> l = getActiveTaskFromDB();
            for (WorkflowTaskImpl task : l) {
                if (task.isClosed()) {
                    continue;
                }
                if (process) {
                    lockedTaskList.put(task.getProcessId(), Boolean.TRUE);
                } else {
                    //标记值锁定的任务ID
                    lockedTaskList.put(WorkflowUtils.getTreatedTaskId(task.getTaskId()), Boolean.TRUE);
                }
            }
        }
        return lockedTaskList;
    }

    /**
     * 获得流程及其相关设置信息
     *
     * @return 流程以及相关信息的JSON
     */
    public static JSONArray getAllTask(BaseTaskQuery query, String keyword) throws Exception {
        return getAllProcessOrTask(false, query, keyword);
    }

    /**
     * 获得流程及其相关设置信息
     *
     * @return 流程以及相关信息的JSON
     */
    public static JSONArray getAllTask(AdvancedTaskQuery query, String keyword) throws Exception {
        return getAllProcessOrTask(false, query, keyword);
    }

    /**
     * 报表流程或者任务
     *
     * @param process   流程或者任务
     * @param taskQuery 查询条件
     * @return 流程或者任务
     */
    private static JSONArray getAllProcessOrTask(boolean process, final BaseTaskQuery taskQuery, String keyword) throws Exception {
        JSONArray jsonArray = new JSONArray();
        // Locked marks are computed before the query, from cached or active instances, and
        // sortAndPut joins them to rows by id.
        final Map<String, Boolean> lockedList = process ? getLockedProcessMap() : getLockedTaskMap();
        List<?> l;
        // Only an ascending createTime request turns this flag on, which turns the database sort
        // flag off; every other sort key keeps that flag on, and sortAndPut may then re-sort in
        // memory.
        boolean sortByCreateTime = ComparatorUtils.equals(taskQuery.getSortBy(), "createTime") && taskQuery.isAsc();
        // getAll loads every record; otherwise only records created by the query's creatorId are
        // loaded, with the sort flag set from isAsc alone.
        if (taskQuery.isGetAll()) {
            //所有流程
            l = process ?
                    WorkflowContext.getInstance().getReportProcessController().find(QueryFactory.create().addSort("createTime", !sortByCreateTime)) :
                    WorkflowContext.getInstance().getProcessTaskController().find(QueryFactory.create().addSort("createTime", !sortByCreateTime));
        } else {
            l = process ?
                    WorkflowContext.getInstance().getReportProcessController().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("creatorId", taskQuery.getCreatorId())).addSort("createTime", !taskQuery.isAsc())) :
                    WorkflowContext.getInstance().getProcessTaskController().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("creatorId", taskQuery.getCreatorId())).addSort("createTime", !taskQuery.isAsc()));
        }
        //关键字查询
        for (int i = 0; i < l.size(); i++) {
            ProcessElement process1 = (ProcessElement) l.get(i);
            if (!matchWord(process1, keyword)) {
                // Removing shifts the later rows down one place, so i steps back to examine the
                // row now at the same index; this edits the controller's returned list in place.
                l.remove(i);
                i--;
            }
        }
        // Filtering and sorting run in memory on the full result, not in the query.
        sortAndPut(jsonArray, l, lockedList, taskQuery);
        return jsonArray;
    }

    /**
     * 报表流程或者任务
     *
     * @param process 流程或者任务
     * @param query   查询条件
     * @return 流程或者任务
     */
    private static JSONArray getAllProcessOrTask(boolean process, AdvancedTaskQuery query, String keyword) throws Exception {
        JSONArray jsonArray = new JSONArray();
        boolean sortByCreateTime = ComparatorUtils.equals(query.getSortBy(), "createTime") && query.isAsc();
        QueryCondition queryCondition = QueryFactory.create();
        // Each filter is added only when given: a blank creator, a null start or a null end leaves
        // that side open, and the time bounds are inclusive.
        if (StringUtils.isNotBlank(query.getCreatorId())) {
            queryCondition.addRestriction(RestrictionFactory.eq("creatorId", query.getCreatorId()));
        }
        if (query.getStartTime() != null) {
            queryCondition.addRestriction(RestrictionFactory.gte("createTime", query.getStartTime()));
        }
        if (query.getEndTime() != null) {
            queryCondition.addRestriction(RestrictionFactory.lte("createTime", query.getEndTime()));
        }
        queryCondition.addSort("createTime", !sortByCreateTime);
        List<?> l = process ? WorkflowContext.getInstance().getReportProcessController().find(queryCondition) : WorkflowContext.getInstance().getProcessTaskController().find(queryCondition);

        for (int i = 0; i < l.size(); i++) {
            ProcessElement process1 = (ProcessElement) l.get(i);
            // The department is checked against every department id of the creator, so a creator
            // in several departments matches any of them; after the step-back, continue skips the
            // keyword test for the removed row.
            if (StringUtils.isNotBlank(query.getDepartmentid()) && !ArrayUtils.contains(WorkflowUtils.getUserDepartmentIds(process1.getCreatorId()), query.getDepartmentid())) {
                l.remove(i);
                i--;
                continue;
            }

            //关键字查询
            if (keyword != null && !process1.getName().contains(keyword)) {
                l.remove(i);
                i--;
            }
        }
        // Locked marks are fetched here, after filtering, from the cache or the database depending
        // on cacheTask.
        sortAndPut(jsonArray, l, process ? getLockedProcessMap() : getLockedTaskMap(), query);
        return jsonArray;
    }

    private static void sortAndPut(JSONArray root, List<?> l, final Map<String, Boolean> lockedList, final BaseTaskQuery query) throws Exception {
        // An optional first sort by creator user name or department name, reversed by negating the
        // comparison when descending; other sort keys keep the query order.
        if (ComparatorUtils.equals(query.getSortBy(), "creatorName")) {
            Collections.sort(l, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    int i = WorkflowUtils.getUserName(((ProcessElement) o1).getCreatorId()).compareTo(WorkflowUtils.getUserName(((ProcessElement) o2).getCreatorId()));
                    return query.isAsc() ? i : -1 * i;
                }
            });
        } else if (ComparatorUtils.equals(query.getSortBy(), "department")) {
            Collections.sort(l, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    int i = WorkflowUtils.getUserDepartmentName(((ProcessElement) o1).getCreatorId()).compareTo(WorkflowUtils.getUserDepartmentName(((ProcessElement) o2).getCreatorId()));
                    return query.isAsc() ? i : -1 * i;
                }
            });
        }
        //自己创建的流程呈现在第一位
        Collections.sort(l, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Collections.sort is stable, so this pass moves the viewer's own rows to the
                // front while the other rows keep their order from the query and the sort above.
                // Example: creators [B, U, C, U] for viewer U become [U, U, B, C].
                String creator = ((ProcessElement) o1).getCreatorId();
                if (ComparatorUtils.equals(creator, ((ProcessElement) o2).getCreatorId())) {
                    return 0;
                } else if (ComparatorUtils.equals(creator, query.getUserid())) {
                    return -1;
                } else if (ComparatorUtils.equals(((ProcessElement) o2).getCreatorId(), query.getUserid())) {
                    return 1;
                }
                return 0;
            }
        });
        for (int i = 0; i < l.size(); i++) {
            ProcessElement process = (ProcessElement) l.get(i);
            JSONObject jo = process.createJSONObject();
            // isSelfCreate compares the creator with the viewing user; isLocked looks up the row's
            // own id in the locked map, which holds process ids or treated task ids.
            jo.put("isSelfCreate", ComparatorUtils.equals(process.getCreatorId(), query.getUserid()));
            jo.put("isLocked", lockedList.get(process.getId()) != null);
            root.put(jo);
        }
    }

    /**
     * 我发起的、待办和已办
     *
     * @param type   类型：0--我发起的; 2--待办; 其他--已办
     * @param userid 当前登录用户
     * @param word   关键字，在流程名称，创建者，发送者，状态中匹配
     * @return 流程及其任务的JSON
     */
    public static JSONArray getAllTaskImpl(int type, String userid, String word, String property, boolean asc) throws Exception {
        // type 2 takes the to-do path, which marks every row as to-do; 0 gives the user's own list
        // and any other value the done list, both deciding isTodo row by row.
        if (type == 2) {
            return getAllToDoTaskImpl(userid, word, property, asc);
        } else {
            List<WorkflowTaskImpl> list = (type == 0) ? getAllProcessTaskImplList(type, userid, word, property, asc) : getAllProcessTaskImplHadDoneList(type, userid, word, property, asc);
            JSONArray root = new JSONArray();
            sortAndPutTaskImpl(root, list, userid, property, asc, false);
            return root;
        }
    }

    /**
     * 已办
     */
    private static List<WorkflowTaskImpl> getAllProcessTaskImplHadDoneList(int type, String userid, String word, String property, boolean asc) throws Exception {
        // All instances, open or closed, are loaded sorted by sendTime, with the flag off only for
        // an ascending sendTime request; the list is then cut in place to the user's done
        // instances.
        List<WorkflowTaskImpl> taskList;
        boolean sortBySendTime = ComparatorUtils.equals(property, "sendTime") && asc;
        //数据库中所有任务
        taskList = WorkflowContext.getInstance().getProcessTaskImplController().find(QueryFactory.create().addSort("sendTime", !sortBySendTime));
        //过滤剩下已办
        filterHadDoneTaskImplList(userid, word, taskList);
        return taskList;
    }

    /**
     * 获取任务id集合
     */
    private static HashSet<String> getTaskImplIds(List<WorkflowTaskImpl> taskImplList) {
        // Collects database ids; duplicates collapse into one entry.
        HashSet<String> ids = new HashSet<String>();
        for (int i = 0; i < taskImplList.size(); i++) {
            ids.add(taskImplList.get(i).getId());
        }

        return ids;
    }

    /**
     * * 我发起的
     */
    private static List<WorkflowTaskImpl> getAllProcessTaskImplList(int type, String userId, String keyword, String property, boolean isAsc) throws Exception {
        List<WorkflowTaskImpl> taskList;
        // Administrators get every instance that matches the keyword or that they completed; other
        // users get their open to-do instances followed by their done ones.
        if (UserMiddleRoleService.getInstance().isAdmin(userId)) {
            boolean sortBySendTime = ComparatorUtils.equals(property, "sendTime") && isAsc;
            taskList = WorkflowContext.getInstance().getProcessTaskImplController().find(QueryFactory.create().addSort("sendTime", !sortBySendTime));
            taskList = getFilterTaskImplListUnderAdmin(taskList, userId, keyword);
        } else {
            taskList = getFilterTaskImplListUnderUser(userId, keyword);
        }
        return taskList;
    }

    /**
     * 过滤不匹配的任务
     */
    private static List<WorkflowTaskImpl> getFilterTaskImplListUnderAdmin(List<WorkflowTaskImpl> taskList, String userId, String keyword) throws Exception {
        // Called only with an administrator id, so the relation test in notMatchTask is skipped
        // and a row is dropped only when the keyword misses and the admin did not complete it.
        HashSet<String> taskExists = new HashSet<String>();
        Iterator<WorkflowTaskImpl> iterator = taskList.iterator();
        boolean isAdmin = UserMiddleRoleService.getInstance().isAdmin(userId);
        while (iterator.hasNext()) {
            WorkflowTaskImpl task = iterator.next();
            String id = task.getFrTaskId();
            id = StringUtils.isBlank(id) ? task.getTaskId() : id;
            if (notMatchTask(task, userId, true, keyword, isAdmin)) {
                iterator.remove();
            } else {
                taskExists.add(id);
            }
        }

        return taskList;
    }

    /**
     * 待办和已办
     */
    private static List<WorkflowTaskImpl> getFilterTaskImplListUnderUser(String userId, String keyword) throws Exception {
        // Open instances (state not 4) are cut to those the user undertakes that match the
        // keyword, and all instances are cut to those the user completed; the two results are then
        // concatenated, to-do first.
        List<WorkflowTaskImpl> allTaskList = WorkflowContext.getInstance().getProcessTaskImplController().find(QueryFactory.create().addRestriction(RestrictionFactory.neq("state", 4)));
        //过滤没有审核权限的任务
        filterTodoTaskImplList(userId, keyword, allTaskList);
        //获取已办列表
        List<WorkflowTaskImpl> hadDoneList = WorkflowContext.getInstance().getProcessTaskImplController().find(QueryFactory.create());
        filterHadDoneTaskImplList(userId, keyword, hadDoneList);
        //两个条件的数据集合
        List<WorkflowTaskImpl> taskList = new ArrayList<WorkflowTaskImpl>();
        taskList.addAll(allTaskList);
        taskList.addAll(hadDoneList);

        return taskList;
    }

    /**
     * 过滤待办数据
     */
    private static void filterTodoTaskImplList(String userId, String keyword, List<WorkflowTaskImpl> allTaskList) {
        // Keeps an instance only when it matches the keyword and isUnderTakeBy is true for the
        // user, editing the list in place with the same index step-back.
        for (int i = 0; i < allTaskList.size(); i++) {
            WorkflowTaskImpl task = allTaskList.get(i);
            if (!matchWord(task, keyword) || !task.isUnderTakeBy(userId)) {
                allTaskList.remove(i);
                i--;
            }
        }
    }

    /**
     * 过滤已办数据
     */
    private static void filterHadDoneTaskImplList(String userId, String keyword, List<WorkflowTaskImpl> hadDoneList) throws Exception {
        // The helper edits the given list in place and returns it, so the caller's list receives
        // both the removals made there and those made below.
        hadDoneList = getFilterTaskImplListUnderUserUnique(hadDoneList, userId, keyword);
        for (int i = 0; i < hadDoneList.size(); i++) {
            WorkflowTaskImpl task = hadDoneList.get(i);
            if (!matchWord(task, keyword) || !task.isCompletedByUser(userId)) {
                hadDoneList.remove(i);
                i--;
            }
        }
    }

    /**
     * Drops the instances that notMatchTask rejects, but remembers a dropped instance by its
     * frTaskId, or by taskId when that is blank, if the user is on its route. Any surviving
     * instance with the same id is then swapped for the remembered one. Example: A1 and A2 share
     * id X; A1 passes, and A2 fails with the user on its route, so A1's slot ends up holding A2.
     * For a given id, the last dropped instance wins.
     */
    private static List<WorkflowTaskImpl> getFilterTaskImplListUnderUserUnique(List<WorkflowTaskImpl> taskList, String userId, String keyword) throws Exception {
        HashSet<String> taskExists = new HashSet<String>();
        Iterator<WorkflowTaskImpl> iterator = taskList.iterator();
        Map<String, WorkflowTaskImpl> onlyOneTaskIdMap = new HashMap<String, WorkflowTaskImpl>();
        // Admin status is looked up once per call rather than once per row.
        boolean isAdmin = UserMiddleRoleService.getInstance().isAdmin(userId);
        while (iterator.hasNext()) {
            WorkflowTaskImpl task = iterator.next();
            String id = task.getFrTaskId();
            id = StringUtils.isBlank(id) ? task.getTaskId() : id;
            if (notMatchTask(task, userId, true, keyword, isAdmin)) {
                //用户在流转路径的处理人中
                if (ArrayUtils.contains(task.getRouteNodeOperatorIds(), userId)) {
                    onlyOneTaskIdMap.put(id, task);
                }
                iterator.remove();
            } else {
                taskExists.add(id);
            }
        }
        for (int i = 0; i < taskList.size(); i++) {
            WorkflowTaskImpl task = taskList.get(i);
            String taskId = task.getFrTaskId();
            taskId = StringUtils.isBlank(taskId) ? task.getTaskId() : taskId;
            if (onlyOneTaskIdMap.keySet().contains(taskId)) {
                taskList.set(i, onlyOneTaskIdMap.get(taskId));
            }
        }

        return taskList;
    }

    /**
     * 过滤掉同时签收的情况
     */
    private static List<WorkflowTaskImpl> getFilterTaskImplListNotUnderTaker(List<WorkflowTaskImpl> taskList) {
        // Keeps the first instance of each id; a later instance with the same id is removed only
        // if it needs all operators to complete.
        HashSet<String> taskExists = new HashSet<String>();
        Iterator<WorkflowTaskImpl> iterator = taskList.iterator();
        while (iterator.hasNext()) {
            WorkflowTaskImpl task = iterator.next();
            String id = task.getFrTaskId();
            id = StringUtils.isBlank(id) ? task.getTaskId() : id;
            if (taskExists.contains(id) && task.isNeedAllComplete()) {
                iterator.remove();
            } else {
                taskExists.add(id);
            }
        }

        return taskList;
    }

    /**
     * 获取所有（待办）－(需要编号过滤)
     */
    private static List<WorkflowTaskImpl> getAllToDoTaskImplList(String userid, String keyword, String property, boolean asc) throws Exception {
        // Unlike the done list, only open instances (state not 4) are read, sorted by sendTime
        // with the flag off only for an ascending sendTime request.
        boolean sortBySendTime = ComparatorUtils.equals(property, "sendTime") && asc;
        //获取所有正在流转的任务
        List<WorkflowTaskImpl> activeTaskList = WorkflowContext.getInstance().getProcessTaskImplController().find(QueryFactory.create().addRestriction(RestrictionFactory.neq("state", 4)).addSort("sendTime", !sortBySendTime));
        //过滤剩下待办
        filterTodoTaskImplList(userid, keyword, activeTaskList);

        return activeTaskList;
    }

    /**
     * 判断当前节点已经处理的人是否已经添加，且当前状态为非签收
     */
    private static boolean findRepeat(HashSet<String> taskExists, String id, WorkflowTaskImpl task, String userId) throws Exception {
        //需要全部完成且用户不在当前节点处理人中
        if (task.isNeedAllComplete() && !ArrayUtils.contains(task.getCurrentNodeOperatorIds(), userId)) {
            // When every operator must complete and the user is not among the current node's
            // operators, the instance is never counted as a repeat.
            return false;
        }
        // Otherwise it is a repeat only if its id was already kept and the user is not among the
        // route's operators.
        return taskExists.contains(id) && !ArrayUtils.contains(task.getRouteNodeOperatorIds(), userId);
    }

    /**
     * A kept id counts as a repeat only when all operators must complete and
     * getOperatorNumFromCurrentNodeIdx exceeds 1.
     */
    private static boolean findRepeat(HashSet<String> taskExists, String id, WorkflowTaskImpl task) throws Exception {
        return taskExists.contains(id) && task.isNeedAllComplete() && task.getOperatorNumFromCurrentNodeIdx() > 1;
    }

    /**
     * Same test as the three-argument findRepeat, without the operator count.
     */
    private static boolean fastFindRepeat(HashSet<String> taskExists, String id, WorkflowTaskImpl task) throws Exception {
        return taskExists.contains(id) && task.isNeedAllComplete();
    }

    /**
     * With getTodoTask false, every instance fails. Otherwise a non-admin unrelated to the
     * instance fails, and so does anyone for whom the keyword misses and isCompletedBy is false.
     */
    private static boolean notMatchTask(WorkflowTaskImpl task, String userId, boolean getTodoTask, String keyword, boolean isAdmin) throws Exception {
        return !getTodoTask || (!isAdmin && !task.isRelatedWith(userId)) || (!matchWord(task, keyword) && !task.isCompletedBy(userId));
    }

    /**
     * 获取所有（待办）－(需要编号过滤)
     */
    private static JSONArray getAllToDoTaskImpl(String userid, String keyword, String property, boolean asc) throws Exception {
        // Every row is marked as to-do, because the list was already cut to instances the user
        // undertakes.
        JSONArray jo = new JSONArray();
        List<WorkflowTaskImpl> activeTaskList = getAllToDoTaskImplList(userid, keyword, property, asc);
        sortAndPutTaskImpl(jo, activeTaskList, userid, property, asc, true);
        return jo;
    }


    /**
     * 高级查询任务
     *
     * @param type    类型，为2时只查询未关闭的任务
     * @param creator 创建者ID
     * @param sender  发送人ID
     * @param field   名称关键字
     * @return JSONArray的根
     */
    public static JSONArray getAllTaskImpl(int type, String userid, String creator,
                                           String sender, String field, Date beginTime, Date endTime,
                                           Date dateline_begin, Date dateline_end, int currentOpt, int overTime,
                                           String property, boolean ascent) throws Exception {
        // Database-side filters: type 2 excludes state 4, the sendTime bounds are inclusive, and a
        // currentOpt of zero or more demands that exact state, so a negative value allows any
        // state.
        QueryCondition queryCondition = QueryFactory.create();
        if (type == 2) {
            queryCondition.addRestriction(RestrictionFactory.neq("state", 4));
        }
        if (beginTime != null) {
            queryCondition.addRestriction(RestrictionFactory.gte("sendTime", beginTime));
        }
        if (endTime != null) {
            queryCondition.addRestriction(RestrictionFactory.lte("sendTime", endTime));
        }
        if (currentOpt >= 0) {
            queryCondition.addRestriction(RestrictionFactory.eq("state", currentOpt));
        }
        // property is passed straight through as the database sort column; for the property names
        // that sortAndPutTaskImpl recognises, the list is sorted again in memory.
        queryCondition.addSort(property, !ascent);
        List<WorkflowTaskImpl> original = WorkflowContext.getInstance().getProcessTaskImplController().find(queryCondition);
        //过滤发送人
        if (StringUtils.isNotBlank(sender)) {
            // The sender id is turned into a user name and searched as a substring of the sender
            // collection's toString, so a name contained in another sender's name also matches.
            Iterator<WorkflowTaskImpl> iterator = original.iterator();
            while (iterator.hasNext()) {
                WorkflowTaskImpl impl = iterator.next();
                if (!impl.getAllSender(true).toString().contains(WorkflowUtils.getUserNameById(sender))) {
                    iterator.remove();
                }
            }
        }
        //过滤
        return filterTaskImpl(original, creator, field, dateline_begin, dateline_end, overTime,
                userid, type, property, ascent);
    }

    /**
     * Its sender parameter receives getAllTaskImpl's creator argument and is compared with the
     * published task's creator id; word is matched against the published task's name, and
     * beginTime and endTime bound the deadline.
     */
    private static JSONArray filterTaskImpl(List<WorkflowTaskImpl> taskList, String sender,
                                            String word, Date beginTime, Date endTime, int overTime, String userid, int type,
                                            String property, boolean asc) throws Exception {
        JSONArray jo = new JSONArray();
        List<WorkflowTaskImpl> taskListUnderUser = getFilterTaskImplListUnderUser(taskList, sender, word, beginTime, endTime, overTime, userid, type, property, asc);
        sortAndPutTaskImpl(jo, taskListUnderUser, userid, property, asc, false);
        return jo;
    }

    /**
     * 去除已办
     */
    private static List<WorkflowTaskImpl> getTaskImplListHadDone(List<WorkflowTaskImpl> hadDoneTaskList, List<WorkflowTaskImpl> taskList) {
        if (hadDoneTaskList.isEmpty()) {
            return taskList;
        }
        HashSet<String> existIds = getTaskImplIds(hadDoneTaskList);
        Iterator<WorkflowTaskImpl> iterator = taskList.iterator();
        while (iterator.hasNext()) {
            if (existIds.contains(iterator.next().getId())) {
                iterator.remove();
            }
        }
        return taskList;
    }

    /**
     * 获得各用户相关信息
     */
    private static List<WorkflowTaskImpl> getFilterTaskImplListUnderUser(List<WorkflowTaskImpl> taskList,
                                                                         String sender,
                                                                         String word,
                                                                         Date beginTime,
                                                                         Date endTime,
                                                                         int overTime,
                                                                         String userid,
                                                                         int type,
                                                                         String property,
                                                                         boolean asc) throws Exception {
        // type 1 runs two filters over copies of the same rows: one keeps instances the user
        // undertakes (type 2), the other applies only the common rules (type 0). The result is the
        // second list minus any id found in the first. Both passes share taskExists, so ids kept
        // by the first pass count as already seen in the second.
        HashSet<String> taskExists = new HashSet<String>();
        if (type == 1) {
            // The copy is needed because getFilterTaskImplList removes rows in place from the list
            // it receives.
            List<WorkflowTaskImpl> taskListCopy = new ArrayList<WorkflowTaskImpl>(taskList);
            List<WorkflowTaskImpl> handledTaskList = getFilterTaskImplList(taskList, sender, word, beginTime, endTime, overTime,
                    userid, 2, property, asc, taskExists);
            List<WorkflowTaskImpl> pendTaskList = getFilterTaskImplList(taskListCopy, sender, word, beginTime, endTime, overTime,
                    userid, 0, property, asc, taskExists);
            return getTaskImplListHadDone(handledTaskList, pendTaskList);
        }
        return getFilterTaskImplList(taskList, sender, word, beginTime, endTime, overTime,
                userid, type, property, asc, taskExists);

    }

    private static List<WorkflowTaskImpl> getFilterTaskImplList(List<WorkflowTaskImpl> taskList,
                                                                String sender,
                                                                String word,
                                                                Date beginTime,
                                                                Date endTime,
                                                                int overTime,
                                                                String userid,
                                                                int type,
                                                                String property,
                                                                boolean asc,
                                                                HashSet<String> taskExists) throws Exception {
        Iterator<WorkflowTaskImpl> iterator = taskList.iterator();
        while (iterator.hasNext()) {
            WorkflowTaskImpl task = iterator.next();
            // The raw taskId keys the repeat check, while its treated form looks up the published
            // task that supplies the creator and name.
            String id = task.getTaskId();
            String taskId = WorkflowUtils.getTreatedTaskId(id);
            // taskExists holds the ids kept so far, so findRepeat's "already seen" check is true
            // only for a later instance of a kept id. Such a task is then
            // dropped as a repeat unless the user is on its route, or it needs all operators and
            // the user is not a current operator.
            if (notMatchTask(task, WorkflowContext.getInstance().getProcessTaskController().getById(taskId), sender, userid, word, type, overTime, beginTime, endTime) || findRepeat(taskExists, id, task, userid)) {
                iterator.remove();
            } else {
                taskExists.add(id);
            }
        }
        return taskList;
    }


    private static boolean notMatchTask(WorkflowTaskImpl task, WorkflowTask workflowTask, String sender,
                                        String userid, String word, int type, int overTime, Date beginTime, Date endTime) throws Exception {
        // Admin status is looked up on every call, so once per instance.
        boolean isAdmin = UserMiddleRoleService.getInstance().isAdmin(userid);
        // Any one condition drops the instance: a missing instance or published task, another
        // creator, a name without the word, a deadline out of range, a current-operator flag at
        // index overTime other than '1', a non-admin who is unrelated, a non-admin who does not
        // undertake a state-0 instance, or the type 1 and type 2 checks. Example: overTime 2 with
        // current operator "0010" has '1' at index 2, so that test passes.
        return task == null ||
                workflowTask == null ||
                (StringUtils.isNotEmpty(sender) && !StringUtils.equals(workflowTask.getCreatorId(), sender)) ||
                (word != null && !workflowTask.getName().contains(word)) ||
                !matchDeadLine(task, beginTime, endTime) ||
                (overTime >= 0 && task.getCurrentOperator().charAt(overTime) != '1') ||
                (!isAdmin && !task.isRelatedWith(userid)) ||
                (!isAdmin && task.getState() == 0 && !task.isUnderTakeBy(userid)) ||
                (type == 1 && !task.isCompletedBy(userid))
                || (type == 2 && !task.isUnderTakeBy(userid));
    }

    /**
     * 截止日期是否在查询范围内，没有截止日期的视为匹配
     *
     * @param task      任务实例
     * @param beginTime 查询下限
     * @param endTime   查询上限
     */
    private static boolean matchDeadLine(WorkflowTaskImpl task, Date beginTime, Date endTime) {
        // The bounds are exclusive: a deadline equal to beginTime or endTime does not match.
        if (task.getDeadLine() == null) {
            return true;
        }
        return (beginTime == null || task.getDeadLine().after(beginTime)) &&
                (endTime == null || task.getDeadLine().before(endTime));
    }

    /**
     * 根据类型排序，并且将实例JSON加入array
     */
    private static void sortAndPutTaskImpl(JSONArray root, List<WorkflowTaskImpl> list, final String userid, String property, final boolean asc, final boolean todo) throws Exception {
        // Sorts only by creator name, sender string, deadline, localized state name or current
        // operator name; other properties keep the incoming order, and descending negates the
        // comparison.
        if (ComparatorUtils.equals(property, "creatorName")) {
            Collections.sort(list, new Comparator<WorkflowTaskImpl>() {
                @Override
                public int compare(WorkflowTaskImpl o1, WorkflowTaskImpl o2) {
                    int i = WorkflowUtils.getUserName(o1.getCreatorId()).compareTo(WorkflowUtils.getUserName(o2.getCreatorId()));
                    return asc ? i : -1 * i;
                }
            });
        } else if (ComparatorUtils.equals(property, "sender")) {
            Collections.sort(list, new Comparator<WorkflowTaskImpl>() {
                @Override
                public int compare(WorkflowTaskImpl o1, WorkflowTaskImpl o2) {
                    int i = o1.getAllSenderStr(true).compareTo(o2.getAllSenderStr(true));
                    return asc ? i : -1 * i;
                }
            });
        } else if (ComparatorUtils.equals(property, "deadLine")) {
            Collections.sort(list, new Comparator<WorkflowTaskImpl>() {
                @Override
                public int compare(WorkflowTaskImpl o1, WorkflowTaskImpl o2) {
                    // Tasks without a deadline sort after those with one (before them when
                    // descending) and keep their relative position among themselves.
                    int i = o1.getDeadLine() == null ? (o2.getDeadLine() == null ? 0 : 1) : (o2.getDeadLine() == null ? -1 : o1.getDeadLine().compareTo(o2.getDeadLine()));
                    return asc ? i : -1 * i;
                }
            });
        } else if (ComparatorUtils.equals(property, "stateName")) {
            Collections.sort(list, new Comparator<WorkflowTaskImpl>() {
                @Override
                public int compare(WorkflowTaskImpl o1, WorkflowTaskImpl o2) {
                    int i = o1.getStateName().compareTo(o2.getStateName());
                    return asc ? i : -1 * i;
                }
            });
        } else if (ComparatorUtils.equals(property, "taskOpt")) {
            Collections.sort(list, new Comparator<WorkflowTaskImpl>() {
                @Override
                public int compare(WorkflowTaskImpl o1, WorkflowTaskImpl o2) {
                    int i = o1.getCurrentOperatorName().compareTo(o2.getCurrentOperatorName());
                    return asc ? i : -1 * i;
                }
            });
        }

        for (int i = 0; i < list.size(); i++) {
            WorkflowTaskImpl task = list.get(i);
            // createJSONObject receives the viewing user; rows whose JSON has no id key are
            // skipped, so the array can be shorter than the list.
            JSONObject jo = task.createJSONObject(userid);
            //删除的过滤掉
            if (jo.has("id")) {
                // A to-do listing marks every row; otherwise a row is to-do when the user
                // undertakes it.
                jo.put("isTodo", todo || task.isUnderTakeBy(userid));
                root.put(jo);
            }
        }
    }


    /**
     * 获得一个用户所有的职责
     *
     * @param userid 用户ID
     * @return 用户的职责
     */
    public static List<String> getUserOps(String userid) throws Exception {
        // The list starts with the user name, followed by department role ids tagged 1L and custom
        // role ids tagged 2L through ReportDelimiter.getUserAndRoleString.
        List<String> u = new ArrayList<String>();
        //加上用户名
        u.add(WorkflowUtils.getUserNameById(userid));
        for (String role : UserMiddleRoleService.getInstance().getDepRoleIdsByUser(userid)) {
            u.add(ReportDelimiter.getUserAndRoleString(1L, role));
        }
        for (String role : UserMiddleRoleService.getInstance().getCustomRoleIdsByUser(userid)) {
            u.add(ReportDelimiter.getUserAndRoleString(2L, role));
        }
        return u;
    }

    /**
     * 获得默认的结束时间，现在默认是五年后
     *
     * @return 结束时间
     */
    public static Date getDefaultEndTime() {
        Date d = new Date();
        // Adds END_TIME to the current time in milliseconds; for example, a call at epoch
        // millisecond 0 returns 157680000000, which is 1825 days later.
        d.setTime(d.getTime() + END_TIME);
        return d;
    }

    /**
     * 检查预警
     */
    public static void checkAlert(String ID) {

    }

    /**
     * 检查提醒
     */
    public static void checkRemind(String ID) {

    }


    /**
     * 根据错误类型记录log
     *
     * @param text 文本
     */
    public static void log(String text) {
        // Passes null for the user, process and task to the four-argument form.
        log(null, text);
    }

    /**
     * 根据用户ID记录log
     *
     * @param userId 用户ID
     * @param text   文本
     */
    public static void log(String userId, String text) {
        log(userId, null, null, text);
    }

    /**
     * 根据错误类型记录log
     *
     * @param text 文本
     */
    public static void log(String userId, WorkflowTaskImpl task, String text) {
        // Takes the process and task ids from the instance, so task must not be null.
        log(userId, task.getProcessId(), task.getTaskId(), text);
    }

    /**
     * 根据错误类型记录log
     *
     * @param userId    用户ID
     * @param processId 流程ID
     * @param taskId    任务ID
     * @param text      文本
     */
    public static void log(String userId, String processId, String taskId, String text) {
        // Each call stores one log record through the log controller; a storage failure goes to
        // the platform logger and is not rethrown.
        WorkflowLog l = new WorkflowLog(userId, processId, taskId, text);
        try {
            WorkflowContext.getInstance().getProcessLogController().add(l);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 根据错误类型记录error
     *
     * @param text 文本
     */
    public static void error(String text) {
        error(null, null, null, text);
    }

    /**
     * 根据错误类型记录error
     *
     * @param text 文本
     */
    public static void error(String userId, WorkflowTaskImpl task, String text) {
        // Unlike the four-argument error, this passes the user id as given rather than resolving
        // it to a user name.
        log(userId, task.getProcessId(), task.getTaskId(), text);
    }

    /**
     * 根据错误类型记录error
     *
     * @param userId  用户ID
     * @param process 流程
     * @param taskId  任务ID
     * @param text    文本
     */
    public static void error(String userId, String process, String taskId, String text) {
        // The user id is resolved to a user name before storing, so these records carry names
        // while log records carry whatever the caller passed.
        log(WorkflowUtils.getUserName(userId), process, taskId, text);
    }

    /**
     * Maps instance state codes 0 to 5 to localized labels and any other code to an empty string;
     * code 4, excluded by the active-instance queries, maps to the closed key.
     */
    public static String getTaskStateName(int state) {
        switch (state) {
            case 0:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_RP_To_Report");
            case 1:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_To_Check");
            case 2:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Pass");
            case 3:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Rollback");
            case 4:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Closed");
            case 5:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Overtime");
            default:
                return "";
        }
    }
    /**
     * Maps permission positions to localized names; positions 0 and 10 share one key, and 8 and 9
     * reuse the keys that state codes 2 and 3 use.
     */
    public static String getTaskAuthorityName(int state) {
        switch (state) {
            case 0:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Report");
            case 1:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Review");
            case 2:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Deliver");
            case 3:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Close");
            case 4:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Face_View");
            case 5:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Note");
            case 6:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow__View");
            case 7:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Save");
            case 8:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Pass");
            case 9:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Rollback");
            case 10:
                return InterProviderFactory.getProvider().getLocText("Dec-Workflow_Report");
            default:
                return "";
        }
    }

    /**
     * 获得权限对应的名称
     *
     * @param state 权限字符串
     * @return 权限对应的名称
     */
    public static String getTaskAuthorityName(String state, boolean showExportPermission) {
        if (state == null) {
            return "";
        }
        String s = "";
        // Reads at most the first six characters, since len is the last index examined and is
        // capped at 5. A space follows every examined position whether or not it is set, so
        // "110000" yields the names for 0 and 1, each followed by a space, then four more spaces.
        // An empty string gives only the optional export text.
        int len = Math.min(5, state.length() - 1);
        for (int i = 0; i <= len; i++) {
            if (state.charAt(i) == '1') {
                s += getTaskAuthorityName(i);
            }
            s += " ";
        }
        if (showExportPermission) {
            //导出
            s += InterProviderFactory.getProvider().getLocText("Dec-Workflow_Offline");
        }
        return s;
    }

    /**
     * 从当前权限中获得报表执行状态
     *
     * @param currentAuthority 当前权限
     * @return 报表状态
     */
    public static int getStateByAuthority(String currentAuthority) {
        // Needs at least six characters. If position 0 is set the state is 0; otherwise, if
        // position 1 is set, it is 1. Anything else, including a short or null string, gives -1.
        // Example: "010000" returns 1.
        if (currentAuthority != null && currentAuthority.length() > 5) {
            if (currentAuthority.charAt(0) == '1') {
                return 0;
            } else if (currentAuthority.charAt(1) == '1') {
                return 1;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 根据流程ID得到流程名称
     *
     * @param processId 流程ID
     * @return 流程名称
     */
    public static String getProcessName(String processId) {
        String name = null;
        try {
            // Any failure, including a NullPointerException if getById returns null, is swallowed
            // and null is returned.
            name = WorkflowContext.getInstance().getReportProcessController().getById(processId).getName();
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * 根据任务ID得到任务名称
     *
     * @param taskId 任务ID
     * @return 任务名称
     */
    public static String getTaskName(String taskId) {
        String name = null;
        try {
            // The id is converted with getTreatedTaskId first, the same conversion used for
            // locked-task keys and for published-task lookups in getFilterTaskImplList.
            taskId = WorkflowUtils.getTreatedTaskId(taskId);
            name = WorkflowContext.getInstance().getProcessTaskController().getById(taskId).getName();
        } catch (Exception e) {
        }
        return name;
    }


    /**
     * Read by addTask and getLockedProcessOrTask; addTask turns it off once the cache grows past
     * CACHE_TASK_LIMIT.
     */
    public static boolean isCacheTask() {
        return cacheTask;
    }

    public static void setCacheTask(boolean cacheTask) {
        WorkflowManager.cacheTask = cacheTask;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        WorkflowManager.initialized = initialized;
    }
}
