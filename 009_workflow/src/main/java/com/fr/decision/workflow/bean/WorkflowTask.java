/*
 * Models a stored workflow task definition and issues it. Issuing reads the node list of the
 * linked workflow, builds a WorkflowTaskImpl for each operator id of the first node when that node
 * has a single report control, then persists and registers each one. Other methods find those
 * impls again by user, by role or by batch. The linked Workflow is looked up by processId on first
 * use and kept in a field that every node-reading method shares. The task also acts as a schedule
 * job whose trigger JSON comes from issueControl. That job is added again by onResume and removed
 * by clear, and the task converts itself to JSON and to a WorkflowTaskEntity.
 */
package com.fr.decision.workflow.bean;

import com.fr.base.Utils;
import com.fr.decision.workflow.bean.entity.WorkflowTaskEntity;
import com.fr.decision.workflow.cache.WorkflowCacheManagerFactory;
import com.fr.decision.workflow.operator.ProcessOperator;
import com.fr.decision.workflow.schedule.ScheduleJobType;
import com.fr.decision.workflow.schedule.WorkflowScheduleJob;
import com.fr.decision.workflow.schedule.WorkflowScheduleJobManager;
import com.fr.decision.workflow.util.ProcessElement;
import com.fr.decision.workflow.util.ReportControl;
import com.fr.decision.workflow.util.WorkflowContext;
import com.fr.decision.workflow.util.WorkflowManager;
import com.fr.decision.workflow.util.WorkflowUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.GeneralUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WorkflowTask extends BaseDataRecord implements ProcessElement, Serializable, WorkflowScheduleJob {
    /**
     * JSON keys for task fields. parseJSON reads only the processId, issueControl, deadLineDate,
     * deadLineType and remindControl keys from this set.
     */
    public static final String PARENT_ID = "parentId";
    public static final String PROCESS_ID = "processId";
    public static final String ISSUE_CONTROL = "issueControl";
    public static final String DEADLINEDATE = "deadLineDate";
    public static final String DEADLINETYPE = "deadLineType";
    public static final String REMIND_CONTROL = "remindControl";
    public static final String ISSUE_OVER = "issueOver";
    public static final String LEAPFROG_BACK = "leapfrogBack";
    public static final String TASKNAME_CALCULATEONCE = "taskNameCalculateOnce";
    /**
     * Exclusive upper bound of the random path suffix in issue, and also the number of attempts
     * issue makes to find a suffix that no existing frTaskId uses.
     */
    public static final int SERIAL_NUM = 99999;
    /**
     * Separator between node ids in the route strings that buildNodePaths writes and
     * getOperatorNumInAllNodeRoutes splits.
     */
    private static final String USER_SEPARATOR = ",";
    /**
     * Equals 1; the expression MIN_INDEX - MIN_INDEX is used throughout to mean index 0, and the
     * constant is also compared against control counts and per-user completion values.
     */
    private static final int MIN_INDEX = 1;
    private static final long serialVersionUID = -1990484909746397960L;
    private String name;
    private String processId;
    private String parentId;
    private String creatorId;
    private String creatorName;
    /**
     * Set to the moment of construction unless setCreateTime replaces it; createJSONObject formats
     * it as yyyy-MM-dd HH:mm:ss.
     */
    private Date createTime = new Date();
    private String issueControl;
    /**
     * createDetailedJSONObject treats -1 as unset and leaves the key out; the no-argument
     * constructor leaves it at 0, which is written out.
     */
    private int deadLineDate;
    private String deadLineType;
    private String remindControl;
    private boolean issueOver;
    private boolean leapfrogBack;
    private boolean taskNameCalculateOnce;
    /**
     * Workflow found by processId and cached by createDetailedJSONObject and
     * getNodesArrFromProcess on first use; setProcessId does not reset it, so later reads keep the
     * workflow loaded first.
     */
    private Workflow process;

    public WorkflowTask() {
    }

    /**
     * Takes every configurable field except issueOver, which starts false; the workflow itself is
     * not loaded until a method needs its nodes.
     */
    public WorkflowTask(String name, String creatorId, String creatorName, String processId, String parentId,
                        String issueControl, int deadLineDate,
                        String deadLineType, String remindControl,
                        boolean leapfrogBack, boolean taskNameCalculateOnce) {
        this.name = name;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.processId = processId;
        this.parentId = parentId;
        this.issueControl = issueControl;
        this.deadLineDate = deadLineDate;
        this.deadLineType = deadLineType;
        this.leapfrogBack = leapfrogBack;
        this.taskNameCalculateOnce = taskNameCalculateOnce;
        this.remindControl = remindControl;
    }

    /**
     * Only the keys that parseJSON handles are applied; creator, parentId and the boolean flags
     * keep their defaults.
     */
    public WorkflowTask(JSONObject jsonObject) {
        parseJSON(jsonObject);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public boolean isLeapfrogBack() {
        return leapfrogBack;
    }

    public void setLeapfrogBack(boolean leapfrogBack) {
        this.leapfrogBack = leapfrogBack;
    }

    public boolean isTaskNameCalculateOnce() {
        return taskNameCalculateOnce;
    }

    public void setTaskNameCalculateOnce(boolean taskNameCalculateOnce) {
        this.taskNameCalculateOnce = taskNameCalculateOnce;
    }

    @Override
    public String getCreatorId() {
        // Records that carry only a creator name resolve the id from that name through
        // WorkflowUtils on every call, without storing the result.
        if (creatorId == null) {
            return WorkflowUtils.getUserIdFromStr(creatorName);
        }
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getIssueControl() {
        return issueControl;
    }

    public void setIssueControl(String issueControl) {
        this.issueControl = issueControl;
    }

    public String getRemindControl() {
        return remindControl;
    }

    public void setRemindControl(String remindControl) {
        this.remindControl = remindControl;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public boolean isIssueOver() {
        return issueOver;
    }

    public void setIssueOver(boolean issueOver) {
        this.issueOver = issueOver;
    }

    public int getDeadLineDate() {
        return deadLineDate;
    }

    public void setDeadLineDate(int deadLineDate) {
        this.deadLineDate = deadLineDate;
    }

    public String getDeadLineType() {
        return deadLineType;
    }

    public void setDeadLineType(String deadLineType) {
        this.deadLineType = deadLineType;
    }

    public Workflow getProcess() {
        return process;
    }

    @Override
    public JSONObject createJSONObject() throws JSONException {
        // The summary form used in lists; department is looked up from the resolved creator id, so
        // a task with only a creator name still gets one.
        JSONObject jsonObject = new JSONObject()
                .put("id", getId())
                .put("name", name)
                .put("creatorId", getCreatorId())
                .put("creatorName", creatorName)
                .put("department", WorkflowUtils.getUserDepartmentName(getCreatorId()))
                .put("createTime", DateUtils.getDate2Str("yyyy-MM-dd HH:mm:ss", createTime));

        return jsonObject;
    }

    public JSONObject createDetailedJSONObject() throws Exception {
        // Extends the summary with the control settings; the deadline keys are added below only
        // when they hold values.
        JSONObject jsonObject = createJSONObject()
                .put("issueControl", issueControl)
                .put("remindControl", remindControl)
                .put("leapfrogBack", leapfrogBack)
                .put("taskNameCalculateOnce", taskNameCalculateOnce);

        if (deadLineDate != -1) {
            jsonObject.put("deadLineDate", deadLineDate);
        }
        if (deadLineType != null) {
            jsonObject.put("deadLineType", deadLineType);
        }
        try {
            // Loads and caches the workflow here so that later calls and getNodesArrFromProcess
            // reuse it.
            if (process == null) {
                process = WorkflowContext.getInstance().getReportProcessController().getById(processId);
            }
            if (process != null) {
                jsonObject.put("process", process.createJSONObject());
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }

        return jsonObject;
    }

    public void parseJSON(JSONObject jsonObject) {

        // Each field changes only when its key is present, so partial JSON updates leave the other
        // values as they were.
        if (jsonObject.has("name")) {
            name = jsonObject.optString("name");
        }
        if (jsonObject.has(PROCESS_ID)) {
            processId = jsonObject.optString(PROCESS_ID);
        }
        if (jsonObject.has(ISSUE_CONTROL)) {
            // Stored as the string form of whatever value is present, so a nested JSON object
            // survives as text; getTriggerJson later parses issueControl back into an object.
            issueControl = jsonObject.getValue(ISSUE_CONTROL).toString();
        }
        if (jsonObject.has(DEADLINEDATE)) {
            deadLineDate = jsonObject.optInt(DEADLINEDATE);
        }
        if (jsonObject.has(DEADLINETYPE)) {
            deadLineType = jsonObject.optString(DEADLINETYPE);
        }
        if (jsonObject.has(REMIND_CONTROL)) {
            remindControl = jsonObject.getValue(REMIND_CONTROL).toString();
        }
    }

    private String[] getNodesArrFromProcess() throws Exception {
        // Returns an empty array when no workflow exists for processId, which makes issue do
        // nothing.
        if (process == null) {
            process = WorkflowContext.getInstance().getReportProcessController().getById(processId);
        }
        return process != null ? process.getNodesArr() : new String[0];
    }

    /**
     * Reads the report controls of the first node. With several controls it builds completion
     * state per control through putCompleteState. With exactly one control it creates, numbers and
     * issues one impl per operator id. With no nodes or no controls nothing happens.
     */
    public void issue() throws Exception {
        String[] nodesArr = getNodesArrFromProcess();
        int length = nodesArr.length;
        JSONArray array = new JSONArray();
        JSONObject taskCompleteState = new JSONObject();
        if (length > 0) {
            // Index 0: issuing always starts from the first node of the workflow.
            String nodeId = nodesArr[MIN_INDEX - MIN_INDEX];
            WorkflowNode firstNode = WorkflowContext.getInstance().getProcessNodeController().getById(nodeId);
            String reportControl = firstNode.getReportControl();
            JSONArray controls = new JSONArray(reportControl);
            int size = controls.length();
            // More than one report control on the first node.
            if (size > MIN_INDEX) {
                int[] countArr = new int[size];
                for (int i = MIN_INDEX - MIN_INDEX; i < size; i++) {
                    ReportControl control = new ReportControl(controls.getJSONObject(i));
                    ProcessOperator operator = control.getOperator();
                    if (operator != null) {
                        int c = operator.getOperatorCount();
                        JSONObject operateJSON = operator.getOperateJSON();
                        countArr[i] = c;
                        // Fills taskCompleteState, the shared map keyed by report path, so
                        // controls with the same path merge their user entries.
                        putCompleteState(array, operateJSON, taskCompleteState, control, operator, size, MIN_INDEX - MIN_INDEX);
                    }
                }
            } else if (size == MIN_INDEX) {
                // Builds unsaved impls for node 0, one per id listed by the first control's
                // operator.
                List<WorkflowTaskImpl> taskImpls = getAllProcessTaskImpl(MIN_INDEX - MIN_INDEX);
                if (taskImpls.size() == 0) {
                    // No operator ids means there is nothing to issue.
                    return;
                }
                String pathId = "";
                // Picks a random numeric suffix. For example, Math.random() = 0.5 gives (long)(0.5
                // * 99999) = 49999, so pathId is "49999"; a retry follows if any impl's taskId
                // plus that suffix is already stored as a frTaskId.
                for (int i = 0; i < SERIAL_NUM; i++) {
                    pathId = String.valueOf((long) (Math.random() * SERIAL_NUM));
                    if (checkNotDuplication(taskImpls, pathId)) {
                        break;
                    }
                    // After the last of the 99999 attempts finds no free suffix, issuing stops
                    // before any impl is saved.
                    if (i == SERIAL_NUM - 1) {
                        throw new Exception("Exceeds the maximum number of taskimpl.");
                    }
                }
                for (WorkflowTaskImpl taskImpl : taskImpls) {
                    // Every impl in this batch shares the same suffix, giving frTaskId values such
                    // as "t749999" for taskId "t7".
                    taskImpl.setFrTaskId(taskImpl.getTaskId() + pathId);
                    taskImpl.setName(taskImpl.getName());
                    // Each impl is persisted, registered and notified in list order; an exception
                    // part way leaves the earlier impls issued.
                    issueTask(taskImpl);
                }
            }
        }
    }

    private boolean checkNotDuplication(List<WorkflowTaskImpl> taskImpls, String pathId) throws Exception {
        // Runs one database query per impl; an empty list returns true, and the first stored match
        // returns false.
        for (WorkflowTaskImpl impl : taskImpls) {
            String frtaskid = impl.getTaskId() + pathId;
            List<WorkflowTaskImpl> list = WorkflowContext.getInstance().getProcessTaskImplController().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("frTaskId", frtaskid)));
            if (list.size() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first report control of the node is read, so extra controls on that node never
     * contribute an operator.
     */
    public ProcessOperator getAllProcessOperator(int index) throws Exception {
        String[] nArr = getNodesArrFromProcess();
        // An index past the last node looks up the empty id instead of throwing here.
        String nodeId = nArr.length > index ? nArr[index] : "";

        WorkflowNode n = WorkflowContext.getInstance().getProcessNodeController().getById(nodeId);
        String reportControl = n.getReportControl();
        JSONArray controls = new JSONArray(reportControl);
        ReportControl ct = new ReportControl(controls.getJSONObject(0));
        return ct.getOperator();
    }

    /**
     * For the node at index, builds one new, unsaved impl per id of the first control's operator.
     * Each impl gets that id's own entry from the operate JSON as its completeState, a route
     * naming that id, and an initial state that marks the id with 0 under the report path. Returns
     * an empty list when the control has no operator.
     */
    public List<WorkflowTaskImpl> getAllProcessTaskImpl(int index) throws Exception {
        String[] nArr = getNodesArrFromProcess();
        String nodeId = nArr.length > index ? nArr[index] : "";
        WorkflowNode n = WorkflowContext.getInstance().getProcessNodeController().getById(nodeId);
        String reportControl = n.getReportControl();
        JSONArray controls = new JSONArray(reportControl);
        ReportControl ct = new ReportControl(controls.getJSONObject(0));
        List<WorkflowTaskImpl> taskImpls = new ArrayList<WorkflowTaskImpl>();
        ProcessOperator operator = ct.getOperator();
        if (operator == null) {
            return taskImpls;
        }
        String[] ids = operator.getIds();
        for (int i = 0; i < ids.length; i++) {
            JSONObject countJSON = new JSONObject();
            JSONObject stateJSON = new JSONObject();
            JSONObject json = operator.getOperateJSON();
            // Ids without an entry in the operate JSON start with an empty state object.
            String completeState = "{}";
            if (json.has(ids[i])) {
                completeState = json.getJSONObject(ids[i]).toString();
            }
            countJSON.put(ids[i], 0);
            // Gives a shape such as {"reportA":{"u3":0}} for report path reportA and id u3.
            stateJSON.put(ct.getReportPath(), countJSON);
            boolean isNeedAllComplete = n.isNeedAllComplete();
            WorkflowTaskImpl taskImpl = new WorkflowTaskImpl(this, completeState, -1, "", isNeedAllComplete);
            // Must run before the impl is saved, so the extended taskId is what gets persisted.
            dealFirstNodeTaskId(index, taskImpl, isNeedAllComplete, WorkflowUtils.getUserIdFromStr(ids[i]));
            // Route starts as a one-entry array keyed "0" holding the operator id, not a node id.
            taskImpl.setNodeRoute(rebuidNodeRoute(ids[i]).toString());
            taskImpl.initCompleteState(stateJSON.toString());
            taskImpl.setUseDataSource(operator.isUseDataSource());
            taskImpls.add(taskImpl);
        }
        return taskImpls;
    }


    /**
     * 第一个节点且不需要全部完成时,任务id后拼接分隔符和用户id,形如 [任务id00000用户id]
     *
     * @param nodeIndex           目前单子任务处在的节点索引
     * @param taskImpl
     * @param isNeedAllComplete
     * @param userIdFromStr
     */
    private void dealFirstNodeTaskId(int nodeIndex, WorkflowTaskImpl taskImpl, boolean isNeedAllComplete, String userIdFromStr) {
        // Only for node index 0. For example, taskId "t7" and user id "u3" become "t700000u3",
        // which findTagedTaskImpl later matches by the "00000" marker.
        if (nodeIndex < MIN_INDEX && !isNeedAllComplete && StringUtils.isNotBlank(userIdFromStr)) {
            String taskId = taskImpl.getTaskId();
            taskImpl.setTaskId(taskId + "00000" + userIdFromStr);
        }
    }

    /**
     * Returns [{"0": id}], with the given id stored under the key "0".
     */
    private JSONArray rebuidNodeRoute(String currentNodeId) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        object.put(String.valueOf(0), currentNodeId);
        array.put(object);
        return array;
    }

    public List<WorkflowTaskImpl> getAllProcessTaskImpl(String nodeId) throws Exception {
        // Matches impls whose stored taskId equals the argument exactly, so impls whose ids carry
        // the "00000" user suffix are not found by a plain task id.
        return WorkflowContext.getInstance().getProcessTaskImplController().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", nodeId)));
    }

    /**
     * Scans every impl of this task in the same batch as task. It looks for a user key equal to
     * userName in any report-path object of the impl's completeState, and the list contains each
     * impl whose value for that user equals 1.
     */
    public List<WorkflowTaskImpl> getProcessTaskImplByUsername(String userName, int index, WorkflowTaskImpl task) throws Exception {
        List<WorkflowTaskImpl> taskImpls = getAllTaskImpl();
        List<WorkflowTaskImpl> ownImpls = new ArrayList<WorkflowTaskImpl>();

        for (int i = 0; i < taskImpls.size(); i++) {
            // 如果不是同一批任务
            if (!task.isSameBatch(taskImpls.get(i))) {
                continue;
            }

            try {
                String stateStr = taskImpls.get(i).getCompleteState();
                JSONObject stateJson = new JSONObject(stateStr);
                // completeState is read as {reportPath: {user: int}}; a parse failure on one impl
                // is logged and that impl is skipped.
                Iterator<String> firstKeys = stateJson.keys();
                while (firstKeys.hasNext()) {
                    JSONObject json = stateJson.getJSONObject(GeneralUtils.objectToString(firstKeys.next()));
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        final String key = GeneralUtils.objectToString(keys.next());
                        if (ComparatorUtils.equals(key, userName)) {
                            int currentIndex = taskImpls.get(i).getCurrentNodeIdx();
                            // Raises currentIndex toward index and stops if it is already past it,
                            // so the impl qualifies when its current node is at or before index.
                            while (currentIndex != index) {
                                if (currentIndex < index) {
                                    currentIndex++;
                                } else {
                                    break;
                                }
                            }
                            if (currentIndex == index) {
                                // Moves the impl's current node forward to index in memory only;
                                // nothing is saved here.
                                taskImpls.get(i).setCurrentNodeIdx(currentIndex);
                                // A matching user whose value is not 1 adds a null entry, so
                                // callers must handle nulls inside the list.
                                ownImpls.add((json.getInt(key)) == MIN_INDEX ? taskImpls.get(i) : null);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        // The result is never empty: with no match it holds a single null.
        if (ownImpls.isEmpty()) {
            ownImpls.add(null);
        }

        return ownImpls;
    }

    /**
     * Works like the user lookup but matches role keys, skips the batch check and requires the
     * impl's current node index to equal index exactly, without changing it.
     */
    public List<WorkflowTaskImpl> getProcessTaskImplByRole(String roleName, int index) {

        List<WorkflowTaskImpl> taskImpls = getAllTaskImpl();
        List<WorkflowTaskImpl> ownImpls = new ArrayList<WorkflowTaskImpl>();
        for (int i = 0; i < taskImpls.size(); i++) {
            try {
                String stateStr = taskImpls.get(i).getCompleteState();
                JSONObject stateJson = new JSONObject(stateStr);
                Iterator<String> firstKeys = stateJson.keys();
                while (firstKeys.hasNext()) {
                    JSONObject json = stateJson.getJSONObject(GeneralUtils.objectToString(firstKeys.next()));
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        final String key = GeneralUtils.objectToString(keys.next());
                        if (ComparatorUtils.equals(key, roleName)) {
                            if (taskImpls.get(i).getCurrentNodeIdx() == index) {
                                ownImpls.add((json.getInt(key)) == MIN_INDEX ? taskImpls.get(i) : null);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }

        }

        // As in the user lookup, an empty result becomes a list holding one null.
        if (ownImpls.isEmpty()) {
            ownImpls.add(null);
        }

        return ownImpls;
    }

    public void issueTask(WorkflowTaskImpl task) throws Exception {
        // Saves the impl first, then registers it with WorkflowManager, then fires onIssue, so the
        // issue callback sees a stored and registered impl.
        WorkflowContext.getInstance().getProcessTaskImplController().add(task);
        WorkflowManager.addTask(task);
        task.onIssue();
    }

    /**
     * For each key of operateJSON, splits its value on "##" and records the parts that are
     * operator ids with count 0 under the control's report path. It also appends a snapshot keyed
     * by index to array. With size above 1, as the sole caller passes, snapshots contain the whole
     * accumulated taskCompleteState.
     */
    private void putCompleteState(JSONArray array, JSONObject operateJSON, JSONObject taskCompleteState, ReportControl control, ProcessOperator operator, int size, int index) throws Exception {
        Iterator<String> iterator = operateJSON.keys();
        while (iterator.hasNext()) {
            if (control == null) {
                break;
            }
            JSONObject tempj = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectToKeep = new JSONObject();
            String operateJSONString = iterator.next();
            String nodesStr = Utils.objectToString(operateJSONString);
            // For example, the value "u1##u9##u2" with operator ids {u1, u2} adds u1:0 and u2:0
            // and skips u9.
            String[] nodes = operateJSON.getString(nodesStr).split("##");
            boolean isLongReportList = size > MIN_INDEX ? true : false;
            // Reuses the object already stored for this report path so that entries from earlier
            // controls and earlier keys are kept.
            if (taskCompleteState.has(control.getReportPath()) && isLongReportList) {
                tempj = taskCompleteState.getJSONObject(control.getReportPath());
            }
            String[] ids = operator.getIds();
            for (int i = 0; i < nodes.length; i++) {
                if (ArrayUtils.contains(ids, nodes[i])) {
                    tempj.put(nodes[i], 0);
                }
            }
            taskCompleteState.put(control.getReportPath(), tempj);
            jsonObject.put(control.getReportPath(), tempj);
            jsonObjectToKeep.put(String.valueOf(index), isLongReportList ? taskCompleteState : jsonObject);
            array.put(jsonObjectToKeep.toString());
        }
    }

    public void onResume() {
        // Re-registers the ISSUE schedule job only when issuing is not finished and a trigger
        // configuration exists; scheduler errors are logged.
        if (!this.issueOver && this.issueControl != null) {
            try {
                WorkflowScheduleJobManager.getInstance().addJob(this, ScheduleJobType.ISSUE);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public void makeIssueOver() {
        // The flag is set in memory before the save, so it stays true even if the update or cache
        // refresh below fails and is only logged.
        this.issueOver = true;
        try {
            WorkflowContext.getInstance().getProcessTaskController().update(this);
            WorkflowCacheManagerFactory.getInstance().getWorkflowTaskCacheManager().add(this);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public List<WorkflowTaskImpl> getAllTaskImpl() {
        try {
            // Looks up impls by this task's id, falling back to the user-suffixed ids when none
            // match; any error yields an empty list.
            List<WorkflowTaskImpl> taskImpls = WorkflowContext
                    .getInstance()
                    .getProcessTaskImplController().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", this.getId())));
            if (taskImpls.isEmpty()) {
                // Plain matches and suffixed matches are never combined: the fallback runs only
                // when the direct query finds nothing.
                findTagedTaskImpl(taskImpls);
            }
            return taskImpls;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new ArrayList<WorkflowTaskImpl>();
        }
    }

    private void findTagedTaskImpl(List<WorkflowTaskImpl> taskImpls) throws Exception {
        // Loads every stored impl and keeps those whose taskId contains "00000" and reduces,
        // through WorkflowUtils.getTreatedTaskId, to this task's id.
        List<WorkflowTaskImpl> list = WorkflowContext.getInstance().getProcessTaskImplController().find(QueryFactory.create());
        int length = list.size();
        for (int i = 0; i < length; i++) {
            WorkflowTaskImpl impl = list.get(i);
            String taskId = impl.getTaskId();
            if (taskId.contains("00000")) {
                String treatedTaskId = WorkflowUtils.getTreatedTaskId(taskId);
                if (StringUtils.equals(this.getId(), treatedTaskId)) {
                    taskImpls.add(impl);
                }
            }
        }
    }

    public void clear() {
        // Cache removal happens first and outside the try block, then the schedule job and the
        // stored record are removed; failures there are logged, and the impls below are still
        // cleared.
        WorkflowCacheManagerFactory.getInstance().getWorkflowTaskCacheManager().remove(this.getId());
        try {
            if (this.issueControl != null) {
                WorkflowScheduleJobManager.getInstance().removeJob(this, ScheduleJobType.ISSUE);
            }
            WorkflowContext.getInstance().getProcessTaskController().remove(this.getId());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        // The impl lookup uses getId only, so it still works after the task record itself is
        // deleted.
        List<WorkflowTaskImpl> taskImpls = getAllTaskImpl();
        for (WorkflowTaskImpl taskImpl : taskImpls) {
            taskImpl.clear();
        }
    }

    /**
     * 单子所有可能的流转路由,每条路由为逗号分隔的节点操作人
     *
     * @return
     */
    public List<String> getFullNodeRoutes() {
        final List<String> nodeRoutes = new ArrayList<>();
        try {


            // Starts from the last node and walks back to node 0. For nodes A, B and C, each route
            // reads like "A,B,C,", with the first node's id first.
            int index = getNodesArrFromProcess().length - MIN_INDEX;
            JSONObject json = getAllProcessOperator(index).getOperateJSON();
            Iterator ks = json.keys();
            while (ks.hasNext()) {
                String mergeRoute = "";
                // Each key of the last node's operate JSON starts its own set of routes, beginning
                // with an empty suffix.
                buildNodePaths(nodeRoutes, mergeRoute, (String) ks.next(), index);

            }
        } catch (Exception e) {
            // On error the routes gathered so far are returned, possibly none.
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        return nodeRoutes;
    }

    /**
     * 所有可能的流转路径下,给定节点,给定路由下标,有多少可操作节点
     *
     * @param nodeRoutes
     * @param nodeId
     * @param routeIdx
     * @return
     */
    public int getOperatorNumInAllNodeRoutes(List<String> nodeRoutes, String nodeId, int routeIdx) {
        int res = 0;
        for (String nodeRoute : nodeRoutes) {
            // split drops the trailing empty field, so "A,B,C," gives [A, B, C]. With nodeId B and
            // routeIdx 1 that route counts once; a routeIdx past a route's length throws
            // ArrayIndexOutOfBoundsException.
            String[] routes = nodeRoute.split(USER_SEPARATOR);
            if (StringUtils.equals(nodeId, routes[routeIdx])) {
                res++;
            }
        }
        return res;
    }


    /**
     * 从给定节点向前递归,拼出到第一个节点为止的所有可能路径
     *
     * @param nodeRoutes 所有可能的流转路径
     * @param prefix     路径前缀
     * @param nodeId     节点id
     * @param index      当前节点在nodeArr中的索引
     */
    private void buildNodePaths(List<String> nodeRoutes, String prefix, String nodeId, int index) throws Exception {
        // At node 0 the id is put in front of the built suffix and the route is complete.
        if (index == 0) {
            nodeRoutes.add(nodeId + USER_SEPARATOR + prefix);
        } else {
            String mergePathId = nodeId + USER_SEPARATOR + prefix;
            // The operate JSON of the node at index maps nodeId to an object whose keys are ids at
            // index - 1. For example, C at index 2 with key B, then B at index 1 with key A,
            // produces "A,B,C,".
            JSONObject json = getAllProcessOperator(index).getOperateJSON();
            JSONObject jsonObject = json.getJSONObject(nodeId);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String nextNodeId = GeneralUtils.objectToString(keys.next());
                buildNodePaths(nodeRoutes, mergePathId, nextNodeId, index - MIN_INDEX);
            }
        }
    }

    public WorkflowTaskEntity createEntity() {
        // Copies the raw creatorId field, so a record with only a creator name stores a null id;
        // the cached workflow is not part of the entity.
        WorkflowTaskEntity entity = new WorkflowTaskEntity();
        entity.setCreateTime(this.createTime);
        entity.setCreatorId(this.creatorId);
        entity.setCreatorName(this.creatorName);
        entity.setDeadLineDate(this.deadLineDate);
        entity.setDeadLineType(this.deadLineType);
        entity.setIssueControl(this.issueControl);
        entity.setIssueOver(this.issueOver);
        entity.setLeapfrogBack(this.leapfrogBack);
        entity.setTaskNameCalculateOnce(this.taskNameCalculateOnce);
        entity.setName(this.name);
        entity.setProcessId(this.processId);
        entity.setRemindControl(this.remindControl);
        entity.setParentId(this.parentId);
        entity.setId(this.getId());
        return entity;
    }

    @Override
    public String getJobName(ScheduleJobType type) {
        // The type's string form, an underscore, then the task id, so one task can hold a separate
        // job per type.
        return type + "_" + getId();
    }

    @Override
    public String getJobGroup() {
        // All tasks of the same workflow share one scheduler group, named by processId.
        return getProcessId();
    }

    @Override
    public String getJobDescription(ScheduleJobType type) {
        return String.format("WorkflowTask %s Job", type);
    }

    @Override
    public String getWorkflowId() {
        return getId();
    }

    @Override
    public JSONObject getTriggerJson(ScheduleJobType type) {
        // Parses issueControl as a JSON object; onResume and clear act on the job only when
        // issueControl is not null.
        String strTriggerJson = getIssueControl();
        return (JSONObject) JSONFactory.createJSON(JSON.OBJECT, strTriggerJson);
    }

}
