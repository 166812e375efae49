/*
 * Holds one participant's instance of a running workflow task and moves it through the nodes of
 * its process. Progress lives in JSON strings: completeState maps node keys to per-operator done
 * flags, nodeRoute records which operator handled each visited node index, and note, sonTaskId and
 * taskBackTarget hold comments, child tasks and return targets. The pass, report, back, note and
 * close entry points first offer the work to an optional registered TaskImplHandleProcessor.
 * Otherwise the built-in logic marks the user done, then dispatches the sibling instances waiting
 * at the next node, sends the task back, or closes it. The owning task and process are loaded
 * lazily from caches, and state changes are persisted through the task-impl controller and
 * re-registered in WorkflowManager.
 */
package com.fr.decision.workflow.bean;

import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.base.email.EmailCenter;
import com.fr.base.email.EmailDispatcher;
import com.fr.base.sms.SMSManager;
import com.fr.decision.authority.data.User;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.bean.message.ProcessMessage;
import com.fr.decision.system.entity.message.ProcessMessageEntity;
import com.fr.decision.webservice.service.user.UserMiddleRoleService;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.decision.workflow.bean.entity.WorkflowTaskImplEntity;
import com.fr.decision.workflow.cache.WorkflowCacheManagerFactory;
import com.fr.decision.workflow.operator.ProcessOperator;
import com.fr.decision.workflow.operator.ProcessOperatorManager;
import com.fr.decision.workflow.operator.WorkflowUserAndRoleCacheManager;
import com.fr.decision.workflow.schedule.ScheduleJobType;
import com.fr.decision.workflow.schedule.WorkflowScheduleJob;
import com.fr.decision.workflow.schedule.WorkflowScheduleJobManager;
import com.fr.decision.workflow.service.WorkflowStashService;
import com.fr.decision.workflow.util.AlertControl;
import com.fr.decision.workflow.util.RemindControl;
import com.fr.decision.workflow.util.ReportControl;
import com.fr.decision.workflow.util.TaskImplHandleProcessor;
import com.fr.decision.workflow.util.WorkflowContext;
import com.fr.decision.workflow.util.WorkflowManager;
import com.fr.decision.workflow.util.WorkflowUtils;
import com.fr.decision.workflow.webservice.ReportProcessAddTaskAction;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.FArray;
import com.fr.general.GeneralUtils;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.json.revise.EmbedJsonUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.utils.ReportDelimiter;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.email.bean.Email;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.write.WriteHTMLExporterProcessor;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Persisted record that also serves as a schedule job source: the WorkflowScheduleJob methods at
 * the end name the overtime and alert jobs after this record's id and group them under the owning
 * task's id.
 */
public class WorkflowTaskImpl extends BaseDataRecord implements Serializable, WorkflowScheduleJob {

    public static final String TASK_ID = "taskId";
    public static final String FR_TASK_ID = "frTaskId";
    public static final String PROCESS_ID = "processId";
    public static final String CURRENT_NODE_IDX = "currentNodeIdx";
    public static final String OPERATOR_JSON = "operatorJSON";
    public static final String REPORT_OFFSET = "reportOffset";
    public static final String OPERATOR_OFFSET = "operatorOffset";
    public static final String OPERATOR_OFFSET_NAME = "operatorOffsetName";
    public static final String NEED_ALL_COMPLETE = "needAllComplete";
    public static final String COMPLETE_STATE = "completeState";
    public static final String STATE = "state";
    public static final String STATE_NAME = "stateName";
    public static final String SENDER_ID = "senderId";
    public static final String SENDER = "sender";
    public static final String SEND_TIME = "sendTime";
    public static final String CREATE_TIME = "createTime";
    public static final String NOTE = "note";
    public static final String NODE_ROUTE = "nodeRoute";
    public static final String CUTPAGE = "cutpage";
    public static final String SON_TASK_IDS = "sonTaskId";
    public static final String PARENT_ID = "parentId";
    /**
     * SON_TAG_NODE_IDX, SON_TAG_USER_ID and SON_TAG_ID are the three keys of each object that
     * taskDistribute appends to the sonTaskId array; sonTaskComplete and getAllSonTask read the
     * same keys back.
     */
    public static final String SON_TAG_NODE_IDX = "nodeIdx";
    public static final String SON_TAG_USER_ID = "userId";
    public static final String SON_TAG_ID = "taskId";
    public static final String ALERTED = "alerted";
    public static final String DEADLINE = "deadLine";
    public static final String OPERATOR_DELIMITER = ":";
    public static final String OPERATOR = "operator";
    public static final String ROLE_DIFF = "_";
    /**
     * Separator of the sender list that getNewOperateJSON splits, and of the FArray text that
     * getAllSenderStrFromOperatorJSON turns into spaces.
     */
    public static final String COMMA = ",";
    public static final int CURRENT_OPERATOR = 1;
    //上一节点提交任务的与当前数据源相关
    public static final int DATA_SOURCE = 3;
    public static final int EMPTY_OPERATORJSON = 2;
    public static final int SINGLE_OPERATOR = 1;
    //判断是否完成
    public static final int COMPLETE = 1;
    /**
     * Values of the per-operator flags in completeState: setCurrentOperatorCompleted writes
     * COMPLETE and the back and reset paths write 0. Every reader here except
     * isTaskImplAccomplished treats any value other than NOT_COMPLETE as done;
     * isTaskImplAccomplished requires COMPLETE exactly.
     */
    public static final int NOT_COMPLETE = 0;
    public static final String TASK_BACK_TARGET = "taskBackTarget";


    private static final int MIN_INDEX = 1;
    /**
     * Days per week, used by getDeadLineDate for deadlines in unit "w".
     */
    private static final int WEEKDAY = 7;
    private static final long serialVersionUID = -3016528466175358951L;

    private String taskId;
    private String processId;
    /**
     * Expected to contain taskId; getRandomId strips taskId out of it to compare batches, and
     * WorkflowUtils.getChildId derives from it the value that groups sibling instances in
     * lastNodeAllComplete and dealWithOtherSonTaskImpl.
     */
    private String frTaskId;
    private String name;
    /**
     * Index into the process's node array; -1 until the task constructor or a loader sets it. Node
     * lookups for authority, report controls, alerts and the last-node test all go through this
     * value.
     */
    private int currentNodeIdx = -1;
    /**
     * User id the instance is addressed to; operatorOffsetName holds its display name, and the
     * back paths always set the two together.
     */
    private String operatorOffset;
    private String operatorOffsetName;
    /**
     * JSON object whose keys are user names or role strings (recognised by the role delimiter).
     * getAllSenderFromOperatorJSON expands role keys into users, and dataSourceTaskToNext checks
     * the submitting user against these keys.
     */
    private String operatorJSON = "{}";
    private int reportOffset = -1;
    private boolean needAllComplete = true;
    /**
     * Shape {"nodeKey":{"operator":flag}}; the inner keys are compared with user display names in
     * several checks, so they are names rather than ids in those paths.
     */
    private String completeState = "{}";
    /**
     * JSON array of {nodeIdx,user,message,time}; nodeIdx is the route position from
     * getCurrentRouteIdx, not a process node index, and deleteTaskImpl compares it with route
     * positions when merging notes.
     */
    private String note;
    /**
     * JSON array of one-key objects {"nodeIdx": operator}; fireNodeChange appends or replaces the
     * last entry, and the array length minus one is the route position.
     */
    private String nodeRoute;
    private String parentId;
    private int state = -1;
    /**
     * Null until the first taskDistribute; sonTaskComplete, getAllSonTask and clear all treat null
     * as having no child tasks.
     */
    private String sonTaskId;
    private String senderId;
    private String sender = "";
    /**
     * Start of the alert delay: startAlertSchedule and getTriggerJson add the node's alert
     * interval to this time.
     */
    private Date sendTime = new Date();
    private Date createTime = new Date();
    /**
     * Null means no deadline, in which case startOverTimeSchedule schedules nothing.
     */
    private Date deadLine;
    /**
     * Set once an alert has fired so startAlertSchedule does not fire an already-due alert again;
     * fireNodeChange and getUserId reset it to false for the new node.
     */
    private boolean alerted = false;

    /**
     * Cached references filled on demand by initProcessTask and initReportProcess; createEntity
     * does not copy them, nor dataSource.
     */
    private WorkflowTask task;
    private Workflow process;
    /**
     * Selects the data-source dispatch in nodeToNext and turns on the data-source route correction
     * in getBackOperator.
     */
    private boolean dataSource = true;
    /**
     * JSON object keyed by node index string; each value maps the name of the user who sent the
     * task back from that node to the array of operators it was sent back to.
     */
    private String taskBackTarget;

    /**
     * Used by loaders that fill the fields through setters; all defaults above stay in place until
     * then.
     */
    public WorkflowTaskImpl() {
    }


    /**
     * Builds the node-0 instance of a task for one operator offset, copying ids, sender and parent
     * from the task and computing the deadline from the task's amount and unit.
     */
    public WorkflowTaskImpl(WorkflowTask task, String operatorJSON, int reportOffset, String operatorOffset, boolean isAllComplete) {
        this.task = task;
        this.taskId = task.getId();
        this.processId = task.getProcessId();
        this.parentId = task.getParentId();
        this.currentNodeIdx = 0;
        this.operatorJSON = operatorJSON;
        this.reportOffset = reportOffset;
        this.operatorOffset = operatorOffset;
        this.operatorOffsetName = WorkflowUtils.getUserNameById(this.operatorOffset);
        // The route starts as [{"0": offset name}], so operatorOffsetName must already be set.
        this.nodeRoute = initNodeRoute();
        this.needAllComplete = isAllComplete;
        // getDefaultState reads the node at currentNodeIdx through the process reached via task,
        // so task and currentNodeIdx must already be assigned above.
        this.state = getDefaultState();
        this.senderId = task.getCreatorId();
        this.sender = WorkflowUtils.getUserNameById(task.getCreatorId());
        this.deadLine = getDeadLineDate(task.getDeadLineDate(), task.getDeadLineType());
        try {
            // Replaces whatever process initReportProcess loaded during getDefaultState; if this
            // lookup throws, that earlier value is kept and only a log line is written.
            this.process = WorkflowContext.getInstance().getReportProcessController().getById(task.getProcessId());
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error("error on init processTaskImpl");
        }
    }

    public boolean isNeedAllComplete() {
        return this.needAllComplete;
    }

    public void setNeedAllComplete(boolean isAllComplete) {
        this.needAllComplete = isAllComplete;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFrTaskId() {
        return frTaskId;
    }

    public void setFrTaskId(String frTaskId) {
        this.frTaskId = frTaskId;
    }

    // 根据frTaskId判断两个任务实现是否属于同一个批次
    private String getRandomId() {
        // Removes every occurrence of taskId from frTaskId; e.g. frTaskId "T1x9" with taskId "T1"
        // gives "x9". A null frTaskId makes this throw.
        return getFrTaskId().replace(getTaskId(), StringUtils.EMPTY);
    }

    public boolean isSameBatch(WorkflowTaskImpl taskImpl) {
        String randomId = getRandomId();
        String taskImplRandId = taskImpl.getRandomId();
        // The match is by suffix in either direction; e.g. remainders "x9" and "9" count as the
        // same batch, as do two equal remainders.
        return randomId.endsWith(taskImplRandId) || taskImplRandId.endsWith(randomId);

    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public WorkflowTask getTask() {
        // Loads the task from the cache on first use, so the result can still be null when the
        // lookup fails.
        initProcessTask();
        return task;
    }

    public void setTask(WorkflowTask task) {
        this.task = task;
    }

    public int getCurrentNodeIdx() {
        return currentNodeIdx;
    }

    public void setCurrentNodeIdx(int currentNodeIdx) {
        this.currentNodeIdx = currentNodeIdx;
    }

    public int getReportOffset() {
        return reportOffset;
    }

    public void setReportOffset(int reportOffset) {
        this.reportOffset = reportOffset;
    }

    public String getOperatorOffset() {
        return operatorOffset;
    }

    public void setOperatorOffset(String operatorOffset) {
        this.operatorOffset = operatorOffset;
    }

    public String getOperatorOffsetName() {
        return operatorOffsetName;
    }

    public void setOperatorOffsetName(String operatorOffsetName) {
        this.operatorOffsetName = operatorOffsetName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public WorkflowNode getNode(int index) {
        initReportProcess();

        // Null both when the process cannot be loaded and when the process has no node at that
        // index.
        return process != null ? process.getNode(index) : null;
    }

    public WorkflowNode getCurrentNode() {
        return getNode(currentNodeIdx);
    }

    public String getNodeRoute() {
        return nodeRoute;
    }

    public void setNodeRoute(String nodeRoute) {
        this.nodeRoute = nodeRoute;
    }

    /**
     * 根据新路由的序列，判断当前指向的节点是nodeRoute的第几个节点
     * @return int
     */
    public int getCurrentRouteIdx() {

        try {
            // Counts from 0, so a route with three entries gives 2; an unparsable or missing route
            // gives 0.
            JSONArray array = new JSONArray(nodeRoute);
            return array.length() - 1;
        } catch (Exception e) {
            return 0;
        }

    }

    public String getSonTaskId() {
        return sonTaskId;
    }

    public void setSonTaskId(String sonTaskId) {
        this.sonTaskId = sonTaskId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getOperatorJSON() {
        return operatorJSON;
    }

    public void setOperatorJSON(String operatorJSON) {
        this.operatorJSON = operatorJSON;
    }

    public boolean isAlerted() {
        return alerted;
    }

    public void setAlerted(boolean alerted) {
        this.alerted = alerted;
    }

    public Workflow getProcess() {
        initReportProcess();
        return process;
    }

    public void setProcess(Workflow process) {
        this.process = process;
    }

    public boolean isDataSource() {
        return this.dataSource;
    }

    public void setDataSource(boolean dataSource) {
        this.dataSource = dataSource;
    }

    public String getTaskBackTarget() {
        return taskBackTarget;
    }

    public void setTaskBackTarget(String taskBackTarget) {
        this.taskBackTarget = taskBackTarget;
    }

    /**
     * Largest node index recorded anywhere in the route; e.g. [{"0":a},{"2":b},{"1":c}] gives 2.
     * Any parse failure, including an entry with no key, gives 0.
     */
    public int getMaxRoutePoint() {
        try {
            int rtn = 0;
            JSONArray array = new JSONArray(nodeRoute);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                rtn = Math.max(getNodeIdxFromNode(json), rtn);
            }
            return rtn;
        } catch (Exception error) {
            return 0;
        }
    }

    /**
     * Returns the last key of the object as an int; an empty object leaves nodeIdx empty and
     * Integer.parseInt then throws NumberFormatException.
     */
    private int getNodeIdxFromNode(JSONObject json) {
        String nodeIdx = "";
        Iterator idxIt = json.keys();
        while (idxIt.hasNext()) {
            Object idx = idxIt.next();
            nodeIdx = GeneralUtils.objectToString(idx);
        }
        return Integer.parseInt(nodeIdx);
    }

    private String initNodeRoute() {
        JSONArray array = new JSONArray();
        // A null offset name is stored as an empty operator so the first route entry always holds
        // a string value.
        addRouteNode(array, 0, operatorOffsetName == null ? StringUtils.EMPTY : operatorOffsetName);
        return array.toString();
    }

    /**
     * Same effect as setCompleteState; getUserId uses it to seed a returned instance with the
     * earlier node's flags.
     */
    public void initCompleteState(String completeState) {
        this.completeState = completeState;
    }

    public String getCompleteState() {
        return completeState;
    }

    public void setCompleteState(String completeState) {
        this.completeState = completeState;
    }

    public boolean isUseDataSource() {
        return dataSource;
    }

    public void setUseDataSource(boolean dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Sets every operator flag in every node back to 0 while keeping the keys, so checkAllComplete
     * turns false again. A null state is left alone, and a parse failure leaves the string
     * unchanged.
     */
    public void resetCompleteState() {
        if (this.completeState == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(this.completeState);
            Iterator nodeIt = json.keys();
            while (nodeIt.hasNext()) {
                Object nodeObj = nodeIt.next();
                JSONObject nodeObject = json.getJSONObject(GeneralUtils.objectToString(nodeObj));
                Iterator userIt = nodeObject.keys();
                while (userIt.hasNext()) {
                    Object user = userIt.next();
                    nodeObject.put(GeneralUtils.objectToString(user), 0);
                }
            }
            this.completeState = json.toString();
        } catch (Exception error) {
            //do nothing
        }
    }

    /**
     * True only when no flag is 0; an empty object "{}" has nothing pending and yields true, while
     * a parse failure or a node value that is not an object yields false.
     */
    public boolean checkAllComplete() {
        try {
            JSONObject json = new JSONObject(this.completeState);
            Iterator nodeIt = json.keys();
            while (nodeIt.hasNext()) {
                JSONObject nodeObject = json.getJSONObject(GeneralUtils.objectToString(nodeIt.next()));
                Iterator userIt = nodeObject.keys();
                while (userIt.hasNext()) {
                    String user = GeneralUtils.objectToString(userIt.next());
                    if (nodeObject.getInt(user) == 0) {
                        return false;
                    }
                }
            }
        } catch (Exception error) {
            return false;
        }
        return true;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        // 名称只计算一次，之后使用缓存值
        if (this.name == null && getTask() != null) {
            // Rendered once through the extended template with a fresh Calculator; while the task
            // is missing, name stays null and the render is retried on the next call.
            this.name = TemplateUtils.renderExtendTpl(Calculator.createCalculator(), task.getName()).toString();
        }

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSenderId() {
        return WorkflowUtils.getUserIdFromStr(this.sender);
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getNameByUserName(String userName, boolean isId) {
        // Lookups go through the shared user-and-role cache; isId is handed through unchanged and
        // decides the text form of the name.
        return WorkflowUserAndRoleCacheManager.getInstance().getNameByUserName(userName, isId);
    }

    public String getNameByUserId(String userId, boolean isId) {
        return WorkflowUserAndRoleCacheManager.getInstance().getNameByUserId(userId, isId);
    }

    public Object getAllSender(boolean isNeedNote) {
        // Passes isReturnStr false, so multiple senders come back as an FArray rather than a
        // string.
        return getAllSender(false, isNeedNote);
    }

    private String getAllSenderStrFromOperatorJSON(boolean isId) {
        return getAllSenderFromOperatorJSON(isId).toString().replace(COMMA, " ");
    }

    private List<String> getAllSendersByRoleStr(boolean isId, String operateJSONKey) throws Exception {
        List<String> allSender = new ArrayList<>();
        // Each user of the role is rendered with getUserNameText, so the list holds display texts
        // rather than raw ids.
        String[] userIds = ProcessOperatorManager.getRoleUserId(operateJSONKey);
        for (String userId : userIds) {
            allSender.add(WorkflowUtils.getUserNameText(WorkflowUtils.getUserNameById(userId), isId));
        }
        return allSender;
    }

    private FArray<String> getAllSenderFromOperatorJSON(boolean isId) {
        FArray<String> rtn = new FArray<String>();
        try {
            // Failures are logged and whatever was collected before the failure is returned.
            JSONObject operatorJson = getOperateJSON();
            Iterator it = operatorJson.keys();
            while (it.hasNext()) {
                String operateJSONKey = it.next().toString();
                if (isRoleStr(operateJSONKey)) {
                    for (String sender : getAllSendersByRoleStr(isId, operateJSONKey)) {
                        rtn.simpleAdd(sender);
                    }
                    continue;
                }
                rtn.simpleAdd(WorkflowUtils.getUserNameText(operateJSONKey, isId));
            }
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage(), error);
        }
        return rtn;
    }

    private boolean isRoleStr(String operateJSONKey) {
        return ReportDelimiter.containsRoleDelimiter(operateJSONKey);
    }

    public String getAllSenderStr(boolean isId) {
        // Hands isId into the isNeedNote slot of getAllSender with string output, so the result is
        // either a space-joined name list or the single recorded sender.
        return GeneralUtils.objectToString(getAllSender(true, isId));
    }

    public Object getAllSender(boolean isReturnStr, boolean isNeedNote) {
        // Works out who passed the task to the current node. At node 0, when the process or
        // previous node is missing, when the previous node does not require all operators, or in
        // returned state 3, it gives the recorded sender. Otherwise it collects related users of
        // the previous node from the completeState user keys and returns them when there are at
        // least two.
        if (currentNodeIdx > 0) {//包括数据源 处理过节点
            initReportProcess();
            if (process == null) {
                return getNameByUserName(getSender(), isNeedNote);
            }
            WorkflowNode node = process.getNode(currentNodeIdx - 1);
            if (node == null) {
                return getNameByUserName(getSender(), isNeedNote);
            }
            String[] senders = null;
            if (node.isNeedAllComplete()) {
                // 退回状态直接返回发送人
                if (getState() == 3) {
                    return getNameByUserName(getSender(), isNeedNote);
                }
                String jsonStr = getCompleteState();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    Iterator nodeIt = json.keys();
                    List<JSONObject> operatorJSONs = new ArrayList<JSONObject>();
                    while (nodeIt.hasNext()) {
                        Object operator = nodeIt.next();
                        operatorJSONs.add(json.getJSONObject(operator.toString()));
                    }
                    for (int i = 0; i < operatorJSONs.size(); i++) {
                        String[] userKeys = EmbedJsonUtils.getNames(operatorJSONs.get(i));
                        for (int j = 0; j < userKeys.length; j++) {
                            // getAllRelatedUsers is called for each user key in turn and senders
                            // keeps the array from the last call, so the final key visited decides
                            // the result.
                            senders = node.getAllRelatedUsers(userKeys[j]);
                        }
                    }
                } catch (JSONException error) {
                    FineLoggerFactory.getLogger().error(error.getMessage(), error);
                }
                // One or no related user falls back to the single recorded sender name.
                if (senders == null || senders.length <= 1) {
                    return getNameByUserName(getSender(), isNeedNote);
                }
                FArray<String> names = new FArray<String>();
                String nameStr = "";
                for (String sender : senders) {
                    String name = getNameByUserId(sender, isNeedNote);
                    names.simpleAdd(name);
                    // nameStr ends with a trailing space, e.g. users A and B give "A B ".
                    nameStr += name + " ";
                }
                return isReturnStr ? nameStr : names;
            } else {
                return getNameByUserName(getSender(), isNeedNote);
            }
        } else {
            return getNameByUserName(getSender(), isNeedNote);
        }
    }

    public String getCreatorId() {
        return (getTask() != null) ? task.getCreatorId() : StringUtils.EMPTY;
    }

    public Date getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(Date deadLine) {
        this.deadLine = deadLine;
    }

    public String getStateName() {
        return WorkflowManager.getTaskStateName(state);
    }

    private int getDefaultState() {
        // Reads the node id at currentNodeIdx from the process's node array and maps that node's
        // authority to a state. An index past the array gives an empty id, and any lookup failure,
        // including a null node, ends in -1.
        int nodeIdx = currentNodeIdx;
        WorkflowNode bean;
        String[] nodeArr = getNodeArrFromProcess();
        String nodeId = nodeArr.length > nodeIdx ? nodeArr[nodeIdx] : StringUtils.EMPTY;
        try {
            bean = WorkflowContext.getInstance().getProcessNodeController().getById(nodeId);
            return WorkflowManager.getStateByAuthority(bean.getAuthority());
        } catch (Exception e) {
            // Do nothing
        }
        return -1;
    }


    /**
     * 获取发送任务的人名称
     *
     * @return 任务的发送人
     */
    private String getTaskImplSender() throws Exception {

        // Always the string form with isId true, so it is a display text rather than a user id.
        return getAllSenderStr(true);
    }

    public JSONObject createJSONObject() {
        return createJSONObject(StringUtils.EMPTY);
    }

    public com.fr.json.JSONObject createJSONObject(String userId) {
        // Builds the summary object for one instance. Without a user id it carries only generic
        // fields; with one, the report path and cutpage of the control assigned to that user are
        // added.
        JSONObject json = JSONObject.create();
        try {
            String creatorId = (getTask() != null) ? getTask().getCreatorId() : "";
            json.put("name", getName());
            json.put("creatorId", creatorId);
            json.put("creatorName", getNameByUserId(creatorId, true));
            if (deadLine != null) {
                json.put("deadLine", DateUtils.getDate2Str("yyyy-MM-dd HH:mm", deadLine));
            }
            initReportProcess();

            // With no process or no node at this index, this line or the next throws inside the
            // try, so the catch below either clears the instance through tryCleanDamageTaskImpl or
            // logs its id.
            WorkflowNode node = process.getNode(currentNodeIdx);

            // Closed instances report a fixed authority string instead of the node's own
            // authority.
            json.put("authority", isClosed() ? "00000000000" : node.getAuthority());
            // Only the first report control whose operator undertakes the user contributes; later
            // matching controls are ignored after the break.
            if(StringUtils.isNotEmpty(userId)) {
                String reportControlStr = node.getReportControl();
                json.put("reportControl", node.getReportControl());
                JSONArray jsonArray = new JSONArray(reportControlStr);
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempJson = jsonArray.getJSONObject(i);
                    ProcessOperator op = ProcessOperatorManager.createOperator(tempJson.optString(OPERATOR), true);
                    if(op.isUnderTakeBy(userId)) {
                        json.put("reportPath", tempJson.optString("reportPath"));
                        //并检查是否是cutpage这种格式的文件
                        getCutpageAndPutInParameters(node, json);
                        json.put("parameters", "parameters");

                        break;
                    }
                }
            }
            json.put("needOfflineReport",  node.isNeedOfflineReport());
            json.put("id", getId());
            json.put("taskId", taskId);
            json.put("state", state);
            json.put("stateName", getStateName());
            json.put("sender", getTaskImplSender());
            json.put("sendTime", DateUtils.getDate2Str("yyyy-MM-dd HH:mm", sendTime));
        } catch (Exception error) {
            // The partially filled json is still returned; tryCleanDamageTaskImpl clears the
            // instance when its task or process is missing, and otherwise only the id is logged.
            if (!tryCleanDamageTaskImpl()) {
                FineLoggerFactory.getLogger().error("error on taskImpl, id is " + getId());
            }
        }
        return json;
    }

    public JSONObject createDetailedJSONObject() throws Exception {
        // Extends the summary with the current node index, the route reduced to plain node
        // indices, the parsed notes and the process detail; an empty or null note becomes an empty
        // array, while a malformed one throws.
        JSONObject obj = createJSONObject();
        obj.put("currentNodeIdx", currentNodeIdx);
        obj.put("nodeRoute", getNodeIdxFromNodeRoute(nodeRoute));
        JSONArray array = new JSONArray();
        if (note != null && note.length() > 0) {
            array = new JSONArray(note);
        }
        obj.put("note", array);
        initReportProcess();
        if (process != null) {
            obj.put("process", process.createDetailedJSONObject());
        }
        return obj;
    }

    /**
     * Flattens the route to its node indices in order; e.g. [{"0":"a"},{"2":"b"},{"2":"c"}] gives
     * [0,2,2].
     */
    private JSONArray getNodeIdxFromNodeRoute(String nodeRoute) throws JSONException {
        JSONArray array = new JSONArray();
        JSONArray routeArray = new JSONArray(nodeRoute);
        for (int i = 0; i < routeArray.length(); i++) {
            JSONObject json = routeArray.getJSONObject(i);
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                array.put(Integer.parseInt(Utils.objectToString(keys.next())));
            }
        }
        return array;
    }

    public String getCurrentOperator() {
        initReportProcess();
        if (process != null) {
            WorkflowNode node = process.getNode(currentNodeIdx);
            // Returns the node's authority string, not a user, and empty when the node cannot be
            // found.
            return node != null ? node.getAuthority() : StringUtils.EMPTY;
        }
        return StringUtils.EMPTY;
    }

    public String getCurrentOperatorName() {
        initReportProcess();
        if (process != null) {
            WorkflowNode node = process.getNode(currentNodeIdx);
            return node != null ? WorkflowManager.getTaskAuthorityName(node.getAuthority(), node.isNeedOfflineReport()) : StringUtils.EMPTY;
        }
        return StringUtils.EMPTY;
    }

    public boolean isCompletedBy(String userId) throws Exception {
        // A user still pending on an open instance is never counted as done, while a user still
        // listed on a closed instance always is.
        if (!isClosed() && isUnderTakeBy(userId)) {
            return false;
        }
        if (isClosed() && isUnderTakeBy(userId)) {
            return true;
        }
        int maxIdx = currentNodeIdx;
        // When the route has visited nodes past the current one, maxIdx becomes one beyond the
        // highest visited index.
        if (getMaxRoutePoint() > currentNodeIdx) {
            maxIdx = getMaxRoutePoint() + 1;
        }

        for (int i = 0; i <= maxIdx; i++) {
            JSONObject json = new JSONObject(completeState);
            Iterator it = json.keys();
            // True when some completeState entry with a non-zero flag belongs to an authority
            // whose user ids include userId.
            if (isReportCompletedByUser(userId, it, json)) {
                return true;
            }

        }
        return false;
    }

    public boolean isCompletedByUser(String userId) throws Exception {
        if (!isClosed() && isUnderTakeBy(userId)) {
            return false;
        }
        // For a closed instance the earlier-node search runs through node currentNodeIdx itself;
        // e.g. closed at node 2, operators of nodes 0 to 2 count as done.
        if (isClosed() && (isNeedAllComplete() ? isInPreviousNodes(userId, currentNodeIdx + 1) : (ArrayUtils.contains(getRouteNodeOperatorIds(), userId)))) {
            return true;
        }
        // With needAllComplete the user counts as done if they operate any earlier node; otherwise
        // only if they appear on the route. Failing both, the flag-based isCompletedBy decides.
        if (isNeedAllComplete()) {
            if (isInPreviousNodes(userId, currentNodeIdx)) {
                return true;
            }
        } else {
            String[] operatorIds = getRouteNodeOperatorIds();
            for (String operatorId : operatorIds) {
                if (StringUtils.equals(operatorId, userId)) {
                    return true;
                }
            }
        }
        return isCompletedBy(userId);
    }

    private boolean isInPreviousNodes(String userId, int currentNodeIdx) throws Exception {
        // Scans nodes 0 up to but not including the given index, using each node's full operator
        // list; the parameter shadows the field of the same name.
        for (int i = 0; i < currentNodeIdx; i++) {
            ProcessOperator[] operators = getNodeUnderTaker(i, true);
            for (ProcessOperator operator : operators) {
                if (operator.contains(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isUnderTakeBy(String userId) {
        // getCurrentUnderTaker holds only operators whose flags are still 0, so a user who already
        // completed their part is no longer an undertaker.
        ProcessOperator[] operators = getCurrentUnderTaker();
        for (int i = 0; i < operators.length; i++) {
            if (operators[i].isUnderTakeBy(userId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRelatedWith(String userId) {

        // Uses every node's full operator list, so anyone configured on any node counts, finished
        // or not.
        return ArrayUtils.contains(getAllRelatedUsers(), userId);
    }


    /**
     * 判断用户是否已完成completeState中的任一操作
     *
     * @param userId     用户ID
     * @param it         key中的任务节点遍历
     * @param operatorJson 操作者的信息
     * @return 是否已完成
     * @throws JSONException json转换
     */
    private boolean isReportCompletedByUser(String userId, Iterator it, JSONObject operatorJson) throws JSONException {
        while (it.hasNext()) {
            Object nodeIdx = it.next();
            JSONObject json = operatorJson.getJSONObject(GeneralUtils.objectToString(nodeIdx));
            Iterator authorityIt = json.keys();
            while (authorityIt.hasNext()) {
                Object authorityObj = authorityIt.next();
                String authority = GeneralUtils.objectToString(authorityObj);
                // Flags are read as strings and parsed, so a non-numeric flag throws; authority
                // keys are expanded to user ids through ProcessOperatorManager.
                if (Integer.parseInt(json.getString(authority)) != NOT_COMPLETE &&
                        ArrayUtils.contains(ProcessOperatorManager.getAllUserId(authority), userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String[] getCurrentUnderTakerIds() {
        ProcessOperator[] operators = getCurrentUnderTaker();
        String[] retValue = new String[0];
        for (int i = 0; i < operators.length; i++) {
            // Union of the pending operators' user ids with duplicates removed; e.g. a user named
            // directly and also through a role appears once.
            retValue = ArrayUtils.addAll(retValue, operators[i].getAllUserId());
        }
        return WorkflowUtils.unique(retValue);
    }


    public String[] getCurrentNodeOperatorIds() throws Exception {
        // Unlike getCurrentUnderTakerIds, this takes all operators configured on the current node,
        // whether or not they have completed.
        ProcessOperator[] operators = getNodeUnderTaker(currentNodeIdx, true);
        String[] retValue = new String[0];
        for (int i = 0; i < operators.length; i++) {
            String[] userIds = operators[i].getAllUserId();
            retValue = ArrayUtils.addAll(retValue, userIds);
        }
        return WorkflowUtils.unique(retValue);
    }

    public String[] getAllRelatedUsers() {
        initReportProcess();
        ProcessOperator[] operators = new ProcessOperator[0];
        if (process != null) {
            for (int i = 0; i < process.getNodeCount(); i++) {
                // A failure on one node is logged and that node contributes nothing; the remaining
                // nodes are still collected.
                try {
                    operators = ArrayUtils.addAll(operators, getNodeUnderTaker(i, true));
                } catch (Exception error) {
                    FineLoggerFactory.getLogger().error(error.getMessage(), error);
                }
            }
        }
        String[] retValue = new String[0];
        for (int i = 0; i < operators.length; i++) {
            if (operators[i] != null) {
                String[] userIds = operators[i].getAllUserId();
                retValue = ArrayUtils.addAll(retValue, userIds);
            }
        }
        return WorkflowUtils.unique(retValue);
    }

    public ProcessOperator[] getCurrentUnderTaker() {
        try {
            // Any exception yields an empty array, so malformed state reads as nobody undertaking
            // the current node.
            return getNodeUnderTaker(currentNodeIdx);
        } catch (Exception error) {
            return new ProcessOperator[0];
        }
    }

    public ProcessOperator[] getNodeUnderTaker(int nodeIdx) throws Exception {
        return getNodeUnderTaker(nodeIdx, false);
    }

    public ProcessOperator[] getNodeUnderTaker(int nodeIdx, boolean isTotalTaker) throws Exception {

        // Empty when there is no process, the index is out of range, or the node has no report
        // controls. With isTotalTaker the node's configured operators come back; otherwise the
        // operators are rebuilt from the pending entries of this instance's completeState rather
        // than from the node itself.
        initReportProcess();
        if (process == null) {
            return new ProcessOperator[0];
        }
        if (nodeIdx < 0 || nodeIdx >= process.getNodeCount()) {
            return new ProcessOperator[0];
        }
        WorkflowNode node = process.getNode(nodeIdx);
        String jsonStr = node.getReportControl();
        JSONArray array = new JSONArray(jsonStr);
        if (array.length() == 0) {
            return new ProcessOperator[0];
        }
        if (isTotalTaker) {
            return node.getAllProcessOperator();
        }
        JSONObject json = new JSONObject(completeState);
        Iterator it = json.keys();
        List<ProcessOperator> operators = makeOperatorList(json, it);

        return operators.toArray(new ProcessOperator[operators.size()]);
    }

    //判断节点是否是cutpage,如果是就把该参数值写入json
    private void getCutpageAndPutInParameters(WorkflowNode node, JSONObject json) throws JSONException {
        JSONArray reportControlArray = new JSONArray(node.getReportControl());
        //取上报路径数组中的第一个
        JSONObject reportControlJson = (JSONObject) reportControlArray.get(0);
        //获取该json对象中的parameters
        JSONArray parametersValue = (JSONArray) reportControlJson.get("parameters");
        // Stops at the first parameter named "__cutpage__"; when none matches, json gets no
        // cutpage key.
        for (int i = 0; i < parametersValue.length(); i++) {
            JSONObject parameter = (JSONObject) parametersValue.get(i);
            //判断是否有__cutpage__参数,有就取value的参数值,并写入json
            if (ComparatorUtils.equals(parameter.get("name"), "__cutpage__")) {
                json.put(CUTPAGE, parameter.optString("value"));
                break;
            }
        }
    }

    /**
     * Turns each completeState node entry into one operator made of its still-pending keys; e.g.
     * {"n":{"a":0,"b":1,"c":0}} with a of type 1 yields the operator string "1##1##a##c". Entries
     * with nothing pending add no operator.
     */
    private List<ProcessOperator> makeOperatorList(JSONObject json, Iterator it) throws Exception {
        List<ProcessOperator> operators = new ArrayList<ProcessOperator>();
        while (it.hasNext()) {
            Object operatorIdx = it.next();
            JSONObject json2 = json.getJSONObject(GeneralUtils.objectToString(operatorIdx));
            Iterator it2 = json2.keys();
            String operatorIds = StringUtils.EMPTY;
            int type = -1;
            while (it2.hasNext()) {
                Object operatorId = it2.next();
                String operatorIdStr = GeneralUtils.objectToString(operatorId);
                //如果任务的状态没走到就添加到运行符数组里面
                boolean isAllComplete = Integer.parseInt(json2.getString(operatorIdStr)) == 0;
                if (isAllComplete) {
                    if (type < 0) {
                        // The type comes from the first pending key only; later pending keys in
                        // the same entry are joined under that same type.
                        type = ProcessOperatorManager.getOperatorType(operatorIdStr);
                    }
                    operatorIds += operatorIdStr + "##";
                }
            }
            if (operatorIds.endsWith("##")) {
                operatorIds = operatorIds.substring(0, operatorIds.length() - 2);
            }
            if (type >= 0 && operatorIds.length() > 0) {
                String item = type + "##";
                operators.add(ProcessOperatorManager.createOperator(item + item + operatorIds));
            }
        }
        return operators;
    }

    public String getUserReportPath(String userId) {
        WorkflowNode node = getCurrentNode();
        try {
            JSONArray array = new JSONArray(node.getReportControl());
            // An empty control list gives null; several controls are searched for the user, and a
            // single control, or no match among several, falls back to the first control's path.
            // JSON errors also give null.
            if (array.length() == 0) {
                return null;
            }
            if (array.length() > 1) {
                for (int i = 0; i < array.length(); i++) {
                    ReportControl control = new ReportControl(array.getJSONObject(i));
                    if (control.isUnderTakeBy(userId)) {
                        return control.getReportPath();
                    }
                }
            }
            return new ReportControl(array.getJSONObject(0)).getReportPath();
        } catch (Exception error) {
            //JSON异常
            return null;
        }

    }

    public boolean isValidOfflineOperator(String username, int currentProcessPointer) {
        // The caller's node pointer must equal the current node, the user must still be pending
        // here, and the node must allow offline reporting.
        return currentProcessPointer == this.currentNodeIdx && isUnderTakeBy(username) && getCurrentNode().isNeedOfflineReport();
    }

    public void addNote(String userId, String note) throws Exception {
        // A registered processor that accepts notes takes over entirely; otherwise the note is
        // tagged with the current route position and the current time.
        TaskImplHandleProcessor handleProcessor = getTaskImplHandleProcessor();
        if (handleProcessor != null && handleProcessor.isAcceptAddNote()) {
            handleProcessor.addNote(this, userId, note);
        } else {
            addNote(getCurrentRouteIdx(), userId, note,
                    DateUtils.getDate2Str("yyyy-MM-dd HH:mm:ss", new Date()));
        }
    }

    public void addNote(int currentNodeIdx, String userId, String note, String sendTime) throws Exception {

        // Appends the note, persists the instance and re-registers it with WorkflowManager. The
        // first parameter is stored as nodeIdx and shadows the field; the single-argument addNote
        // passes the route position there.
        JSONArray array = this.note == null ? new JSONArray() : new JSONArray(this.note);

        JSONObject json = new JSONObject();

        json.put("nodeIdx", currentNodeIdx);

        json.put("user", userId);

        json.put("message", note);

        json.put("time", sendTime);

        array.put(json);

        setNote(array.toString());

        WorkflowContext.getInstance().getProcessTaskImplController().update(this);

        WorkflowManager.addTask(this);
    }

    /**
     * 获取退回目标
     *
     * @return 可能退回的目标
     */
    public com.fr.json.JSONObject getBackTarget() throws Exception {
        initReportProcess();
        int nodeIdx = currentNodeIdx;
        JSONObject json = new JSONObject();
        // 不在首节点时才可以退回
        if (nodeIdx-- > 0 && process != null) {
            // The post-decrement in the test above leaves nodeIdx at the previous node, e.g.
            // current node 2 gives nodeIdx 1, so return targets come from that node's report
            // controls.
            WorkflowNode node = process.getNode(nodeIdx);
            String reportControlStr = node.getReportControl();
            JSONArray jsonArray = new JSONArray(reportControlStr);
            JSONObject operatorJSON = getOperateJSON();
            // With no stored operators and a previous node whose operators all use the data
            // source, the selectable operators are rebuilt from the sender list by
            // getNewOperateJSON.
            if (operatorJSON.length() == 0 && lastNodeUseDataSource()) {
                operatorJSON = getNewOperateJSON();
            }
            boolean isAllComplete = node.isNeedAllComplete();
            String operatorId = getBackOperator(nodeIdx);
            if (jsonArray.length() == 0) {
                return json;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray operations;
                ReportControl control = new ReportControl(jsonArray.getJSONObject(i));
                // Controls sharing a report path reuse one entry: its existing array is fetched
                // and handed to toJSONArray again, and the result replaces the entry.
                if(json.has(control.getReportPath())) {
                    operations = (JSONArray)json.get(control.getReportPath());
                } else {
                    operations = new JSONArray();
                }

                json.put(control.getReportPath(), control.getOperator().toJSONArray(operatorJSON,
                        isAllComplete, operations, operatorId, leapfrogBack()));
            }
            return json;
        } else {
            return json;
        }
    }

    public boolean leapfrogBack() throws Exception {
        // Falls back to the task controller when the cached task is missing and throws when
        // neither finds it. Leapfrog return needs the task's flag and a straight-line process.
        WorkflowTask workflowTask = getTask();
        if(workflowTask == null) {
            workflowTask = WorkflowContext.getInstance().getProcessTaskController().getById(getTaskId());
        }
        if(workflowTask == null) {
            throw new Exception("invalid task id: " + getTaskId());
        }
        initReportProcess();
        return process != null && workflowTask.isLeapfrogBack() && process.isStraightLineProcess();
    }

    /**
     * 具备跳越退回时获取改流程所有的操作人
     * @param backJson 退回任务
     * @throws Exception
     */
    public void getStartTarget(JSONObject backJson) throws Exception {
        JSONObject startJson = new JSONObject();
        int nodeIdx = currentNodeIdx;
        // Only beyond node 1: at node 1 the ordinary back target already points at node 0. The
        // targets for node 0 are built as in getBackTarget and stored under "startTarget".
        if(leapfrogBack() && nodeIdx > 1) {
            WorkflowNode node = process.getNode(0);
            String operatorId = getBackOperator(0);

            String reportControlStr = node.getReportControl();
            JSONArray jsonArray = new JSONArray(reportControlStr);
            JSONObject operatorJSON = getOperateJSON();
            if (operatorJSON.length() == 0 && lastNodeUseDataSource()) {
                operatorJSON = getNewOperateJSON();
            }
            boolean isAllComplete = node.isNeedAllComplete();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray operations;
                ReportControl control = new ReportControl(jsonArray.getJSONObject(i));
                if(startJson.has(control.getReportPath())) {
                    operations = (JSONArray)startJson.get(control.getReportPath());
                } else {
                    operations = new JSONArray();
                }
                startJson.put(control.getReportPath(), control.getOperator().toJSONArray(operatorJSON,
                        isAllComplete, operations, operatorId, leapfrogBack()));
            }
            backJson.put("startTarget", startJson);
        }
    }

    /**
     * Finds the operator the route recorded for the given node index and, for data-source
     * instances, corrects it against the source task's full routes.
     */
    private String getBackOperator(int nodeIdx) throws Exception {
        int selectNodeIdx = nodeIdx;
        String operatorId = "";
        JSONArray routeArray = new JSONArray(getNodeRoute());
        for(int i=0; i<routeArray.length(); i++) {
            JSONObject selectJson = routeArray.getJSONObject(i);
            Iterator keys = selectJson.keys();
            while (keys.hasNext()){
                Object keyObject = keys.next();
                String key = GeneralUtils.objectToString(keyObject);
                // The break leaves only the inner key loop, so a later route entry with the same
                // index overwrites operatorId and the last visit to that node wins.
                if(Integer.parseInt(key) == selectNodeIdx) {
                    operatorId = selectJson.getString(key);
                    break;
                }
            }
        }

        if(isUseDataSource()) {
            String sourceTaskid = WorkflowUtils.getTreatedTaskId(taskId);
            WorkflowTask sourceTask = WorkflowContext.getInstance().getProcessTaskController().getById(sourceTaskid);
            List<String> routes = sourceTask.getFullNodeRoutes();
            // If the recorded operator does not share a route with this instance's completeState
            // operator, the operator at the target index on the first route containing that
            // operator is used instead.
            if(!isInNodePath(routes, operatorId)) {
                Iterator<String> routeSelect = routes.iterator();
                while(routeSelect.hasNext()) {
                    String nodeRoute = routeSelect.next();
                    // Each full route is read as a comma-separated operator list indexed by node,
                    // so routeNodes[selectNodeIdx] is the operator at the target node.
                    String [] routeNodes = nodeRoute.split(",");
                    if(nodeRoute.contains(getNodeOperatorFromCompleteState(getCompleteState()))){
                        operatorId = routeNodes[selectNodeIdx];
                        break;
                    }
                }
            }
        }
        return operatorId;
    }

    private boolean isInNodePath(List<String> nodeRoutes, String nodeKey) throws Exception {
        // True when one route string contains both this instance's completeState operator and the
        // given key; both are substring tests, not exact list matches.
        boolean resultNode = false;
        Iterator<String> routeSelect = nodeRoutes.iterator();
        while(routeSelect.hasNext()) {
            String nodeRoute = routeSelect.next();
            if(nodeRoute.contains(getNodeOperatorFromCompleteState(getCompleteState())) && nodeRoute.contains(nodeKey)) {
                resultNode = true;
                break;
            }
        }
        return resultNode;
    }

    private com.fr.json.JSONObject getNewOperateJSON() throws com.fr.json.JSONException {
        // Rebuilds operators from the sender text: each comma-separated piece is cut at its first
        // parenthesis and the part before it becomes a key mapped to "0"; e.g. "A(b),C" gives
        // {"A":"0","C":"0"}.
        String oldOperateStr = getAllSender(true).toString();
        String[] oldOperateArray = oldOperateStr.split(COMMA);
        JSONObject operateJSON = new JSONObject();
        for (int i = 0; i < oldOperateArray.length; i++) {
            Pattern pattern = Pattern.compile("[()]");
            String[] operateName = pattern.split(oldOperateArray[i]);
            operateJSON.put(operateName[0], "0");
        }
        return operateJSON;
    }

    /**
     * 判断上一节点的所有操作者是否都使用数据来源
     * @return 是否都使用数据来源
     * @throws com.fr.json.JSONException
     */
    private boolean lastNodeUseDataSource() throws com.fr.json.JSONException {
        // Needs currentNodeIdx of at least 1 and a loaded process. An empty control list gives
        // true; any operator whose second "##" field is not DATA_SOURCE makes it false.
        boolean result = true;
        int nodeIndex = currentNodeIdx;
        WorkflowNode node = process.getNode(nodeIndex - 1);
        String reportControl = node.getReportControl();
        JSONArray jsonArray = new JSONArray(reportControl);
        for (int i = 0; i < jsonArray.length(); i++) {
            String operator = jsonArray.getJSONObject(i).getString("operator");
            if(operator != null) {
                // e.g. operator "x:a##3##b" gives typeArray[1] "a##3##b", whose second field "3"
                // equals DATA_SOURCE.
                String[] typeArray = operator.split(":");
                //当前节点oprator的ids数组
                String[] idsArray = typeArray[1].split("##");
                //看第二数，每个id之间以“##”隔开
                if(Integer.parseInt(idsArray[1]) != DATA_SOURCE){
                    result = false;
                }
            }
        }
        return result;
    }

    public void taskBack(String userId, String sign, String operatorJSON, String nodeRoute) throws Exception {
        // Built-in back: marks the caller done at the current node, then either resets the flags
        // and stays, or restores the selected operators of an earlier node as returned instances
        // and deletes this one.
        TaskImplHandleProcessor handleProcessor = getTaskImplHandleProcessor();
        if (handleProcessor != null && handleProcessor.isAcceptBack()) {
            handleProcessor.back(this, userId, sign, operatorJSON, nodeRoute);
        } else {
            setCurrentOperatorCompleted(userId, sign);
            updateSendInfo(userId);
            //退回到起草默认 不退流程
            if(operatorJSON == null) {
                // In this branch only in-memory fields change; this method itself persists nothing
                // here.
                resetCompleteState();
            } else {
                WorkflowTask taskSource = getTask();
                int previousIdx = getCurrentNodeIdx();

                // At node 0 no earlier instance is restored, yet the current instance is still
                // removed below.
                if (previousIdx > 0) {
                    previousIdx--;
                    // The "startTarget" route value returns to the first node, matching the
                    // targets built by getStartTarget.
                    if("startTarget".equals(nodeRoute)) {
                        previousIdx = 0;
                    }
                    List<WorkflowTaskImpl> impls = taskSource.getAllProcessTaskImpl(previousIdx);
                    for(WorkflowTaskImpl taskImpl : impls) {
                        String completeState = taskImpl.getCompleteState();
                        com.fr.json.JSONObject backJSON = new JSONObject(completeState);
                        JSONObject backJsonObject = new JSONObject(operatorJSON);
                        Iterator keyIterator = backJsonObject.keys();
                        while (keyIterator.hasNext()) {
                            String key = GeneralUtils.objectToString(keyIterator.next());
                            // Only keys present both in the submitted selection and in the earlier
                            // instance's completeState are restored, and only selected values that
                            // are operators of that entry.
                            if (backJSON.has(key)) {
                                JSONObject targetObj = backJSON.getJSONObject(key);
                                JSONArray arArray = backJsonObject.getJSONArray(key);
                                for (int i = 0; i < arArray.length(); i++) {
                                    String operator = arArray.getJSONObject(i).optString("value");
                                    if (targetObj.has(operator)) {
                                        //添加通知记录
                                        fireNodeChange(userId, sign, previousIdx, operator);
                                        //修改退回节点值状态
                                        targetObj.put(operator, 0);
                                        //替换退回目标这些操作者的退回目标为退回到的节点用户
                                        com.fr.json.JSONObject newTarget = (JSONObject)JSONFactory.createJSON(JSON.OBJECT, this.getTaskBackTarget());
                                        // The new back target keeps the instance's earlier entries
                                        // and adds, under the current node index, the caller's
                                        // name mapped to every value selected for this key.
                                        com.fr.json.JSONObject jsonob = (JSONObject)JSONFactory.createJSON(JSON.OBJECT);
                                        JSONArray jsonArr = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
                                        for (int ip = 0; ip < arArray.length(); ip++) {
                                            jsonArr.add(arArray.getJSONObject(ip).optString("value"));
                                        }
                                        jsonob.put(WorkflowUtils.getUserNameById(userId), jsonArr);
                                        newTarget.put(String.valueOf(currentNodeIdx), jsonob);
                                        taskImpl.setTaskBackTarget(newTarget.toString());

                                        // userId is reassigned from getUserId, which under
                                        // leapfrog return substitutes the first user of the node
                                        // after previousIdx, so later iterations use that id.
                                        userId = getUserId(userId, taskSource, previousIdx, taskImpl, backJSON);
                                    }
                                }
                            }
                        }
                        // Every instance at previousIdx is re-registered, even when none of its
                        // operators were selected.
                        WorkflowManager.addTask(taskImpl);
                    }
                }
                //删除当前退回节点的状态任务
                WorkflowContext.getInstance().getProcessTaskImplController().remove(getId());
                // clear also removes the stored record, stash, messages and child tasks, so after
                // a back the current instance is gone.
                clear();
            }

        }
    }

    /**
     *  此方法设置当前节点的状态为完成状态
     * @param userId 操作用户
     * @param sign 操作节点复合操作标记
     * @throws Exception 程序异常
     */
    public void setCurrentOperatorCompleted(String userId, String sign) throws Exception {
        // Within the node entry named by sign, sets COMPLETE on each key that is one of the user's
        // ops; other keys stay as they are. A null or unknown sign changes nothing, though the
        // string is still rewritten. Nothing is persisted here.
        JSONObject json = new JSONObject(completeState);
        List<String> ops = WorkflowManager.getUserOps(userId);//获取用户组中包括用户id
        if (sign != null && json.has(sign)) {
            JSONObject signJson = json.getJSONObject(sign);
            for (String op : ops) {
                if (!signJson.has(op)) {
                    continue;
                }
                signJson.put(op, COMPLETE);
            }
        }
        completeState = json.toString();
    }

    /**
     * Turns an earlier instance into a returned one: copies this instance's route, batch id and
     * notes, installs the restored flags and node index, sets state 3 and the offset user, stores
     * it, names it, and restarts its reminder and alert.
     */
    private String getUserId(String userId, WorkflowTask taskSource, int previousIdx, WorkflowTaskImpl taskImpl, JSONObject backJSON) throws Exception {
        taskImpl.setNodeRoute(nodeRoute);
        taskImpl.setFrTaskId(frTaskId);
        taskImpl.setNote(getNote());
        //添加上一节点完成状态
        taskImpl.initCompleteState(backJSON.toString());
        taskImpl.setCurrentNodeIdx(previousIdx);
        taskImpl.updateSendInfo(userId);
        // Under leapfrog return the offset becomes the first user id of the operators at node
        // previousIdx + 1.
        if(leapfrogBack()) {
            userId = taskSource.getAllProcessOperator(previousIdx + 1).getAllUserId()[0];
        }
        taskImpl.setOperatorOffset(userId);
        taskImpl.setOperatorOffsetName(WorkflowUtils.getUserNameById(userId));
        taskImpl.setState(3);
        updateSendInfo(userId);
        // A blank id means the instance was never stored, so it is added rather than updated.
        if (StringUtils.isBlank(taskImpl.getId())) {
            WorkflowContext.getInstance().getProcessTaskImplController().add(taskImpl);
        } else {
            WorkflowContext.getInstance().getProcessTaskImplController().update(taskImpl);
        }
        // With a name computed once, this instance's cached name is reused; otherwise the target's
        // getName renders or keeps its own.
        if (taskSource.isTaskNameCalculateOnce()) {
            taskImpl.setName(this.name);
        } else {
            taskImpl.setName(taskImpl.getName());
        }
        taskImpl.updateAlerted(false);
        taskImpl.makeRemind();
        taskImpl.startAlertSchedule();
        return userId;
    }

    public void taskForward(String userId, String sign, int signSetState) throws Exception {
        // Marks the user done and persists that before deciding whether the task moves on.
        setCurrentOperatorCompleted(userId, sign);
        WorkflowContext.getInstance().getProcessTaskImplController().update(this);
        // Without needAllComplete the task moves on at once; returned instances in state 3 and
        // nodes needing everyone wait until no flag is 0.
        if (isDirectToNext() && state != 3) {
            checkLastAndToNext(userId, sign, signSetState);
        } else {
            if (checkAllComplete()) {
                //更新发送信息
                checkLastAndToNext(userId, sign, signSetState);
            }
        }
    }

    private boolean isDirectToNext() {
        return !this.needAllComplete;
    }

    public String[] getRouteNodeOperatorIds() throws Exception {
        String str = getNodeRoute();
        // One id per route entry, resolved from the recorded operator name through the cache; the
        // array has the same length as the route.
        JSONArray array = new JSONArray(str);
        String[] operatorIds = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Iterator it = json.keys();
            while (it.hasNext()) {
                Object idx = it.next();
                String idxStr = idx.toString();
                operatorIds[i] = WorkflowUserAndRoleCacheManager.getInstance().getUserIdByName(json.getString(idxStr));
            }
        }
        return operatorIds;
    }

    public int getOperatorNumFromCurrentNodeIdx() throws Exception {
        // Counts operators of the first report control only; a missing node gives 0, while a node
        // with an empty control list throws.
        String[] nodeArr = getNodeArrFromProcess();
        String nodeId = nodeArr.length > currentNodeIdx ? nodeArr[currentNodeIdx] : StringUtils.EMPTY;
        WorkflowNode node = WorkflowContext.getInstance().getProcessNodeController().getById(nodeId);
        if (node != null) {
            String jsonStr = node.getReportControl();
            JSONArray array = new JSONArray(jsonStr);
            ReportControl control = new ReportControl(array.getJSONObject(0));
            return control.getOperator().getOperatorCount();
        }
        return 0;
    }


    //初始化OperateJSON
    public void initOperateJSON(com.fr.json.JSONObject operatorJSON) {
        // Same effect as setOperateJSON, taking an object instead of a string.
        this.operatorJSON = operatorJSON.toString();
    }


    public com.fr.json.JSONObject getOperateJSON() throws com.fr.json.JSONException {
        // A fresh parse each call, so changes to the returned object reach the field only through
        // setOperateJSON or initOperateJSON.
        return new com.fr.json.JSONObject(operatorJSON);
    }

    public void setOperateJSON(String operatorJSON) {
        this.operatorJSON = operatorJSON;
    }

    private void checkLastAndToNext(String userId, String sign, int signSetState) throws Exception {
        // Persists the new sender before branching, so both the close and the dispatch paths see
        // it stored.
        updateSendInfo(userId);
        WorkflowContext.getInstance().getProcessTaskImplController().update(this);
        if (isLastNode()) {
            if (lastNodeAllComplete(userId, sign, signSetState)) {
                if (this.needAllComplete && getOperatorNumFromCurrentNodeIdx() > 1) {
                    dealLastNodeNeedAllComplete(userId);
                }
                // Closes without checkValidBeforeMove; taskPass and taskReport run that check
                // before reaching taskForward.
                taskClose(userId, false);
            }
        } else {
            nodeToNext(userId, sign, signSetState);
            // After dispatch, messages tied to this instance are marked processed.
            updateMessageProcessed();
        }
    }

    /**
     * 最后一个节点判断完成且多个操作者填报时，将其他操作者流程实现删除
     * @param userId 该操作用户
     * @throws Exception
     */
    private void dealLastNodeNeedAllComplete(String userId) throws Exception {
        // Removes every last-node sibling whose completeState has a node entry without this user's
        // display name, unless the node is operated by a role.
        List<WorkflowTaskImpl> allTaskImpls = getTask().getAllProcessTaskImpl(taskId);
        int impl_size = allTaskImpls.size();
        //判断节点是角色的话，就是一个子任务的所有操作人都可以操作，不需要删除
        if(isOperatedByRole()) {
            return;
        }
        for(int i = 0; i < impl_size; i++) {
            WorkflowTaskImpl impl = allTaskImpls.get(i);
            if(!impl.isLastNode()) {
                continue;
            }
            String impJsonStr = impl.getCompleteState();
            com.fr.json.JSONObject impJson = new JSONObject(impJsonStr);
            Iterator impIt = impJson.keys();
            while (impIt.hasNext()) {
                String nodeKey =  impIt.next().toString();
                com.fr.json.JSONObject nodeJson = impJson.getJSONObject(nodeKey);
                if(!nodeJson.has(WorkflowUtils.getUserNameById(userId))) {
                    WorkflowContext.getInstance().getProcessTaskImplController().remove(impl.getId());
                    WorkflowManager.removeTask(impl);
                }
            }

        }
    }

    private boolean isOperatedByRole() {
        // Decides from the first report control of the current node only.
        String jsonString = getProcess().getNode(getCurrentNodeIdx()).getReportControl();
        JSONArray array = (JSONArray) JSONFactory.createJSON(JSON.ARRAY, jsonString);
        ReportControl control = new ReportControl(array.getJSONObject(0));
        if(control.getOperator().isRole()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean lastNodeAllComplete(String userId, String sign, int signSetState) throws Exception {
        // Only nodes needing everyone with more than one operator are checked; any other node
        // counts as complete at once.
        boolean allComplete = true;
        String userImplId = WorkflowUtils.getChildId(getFrTaskId());
        if (this.needAllComplete && getOperatorNumFromCurrentNodeIdx() > 1) {
            List<WorkflowTaskImpl> allTaskImpls = getTask().getAllProcessTaskImpl(taskId);
            Iterator<WorkflowTaskImpl>it = allTaskImpls.iterator();
            while(it.hasNext()){
                WorkflowTaskImpl impl = it.next();
                String implId = WorkflowUtils.getChildId(impl.getFrTaskId());
                String impJsonStr = impl.getCompleteState();
                com.fr.json.JSONObject impJson = new JSONObject(impJsonStr);
                Iterator impIt = impJson.keys();
                while (impIt.hasNext()) {
                    String nodeKey =  impIt.next().toString();
                    com.fr.json.JSONObject nodeJson = impJson.getJSONObject(nodeKey);
                    // A sibling is dropped from the check when one of its node entries names this
                    // user or when its child id differs from this instance's, so only other
                    // same-batch siblings remain.
                    if(nodeJson.has(WorkflowUtils.getUserNameById(userId)) ||
                            !StringUtils.equals(userImplId, implId)) {
                        it.remove();
                        break;
                    }
                }
            }

            int impl_size = allTaskImpls.size();
            for (int i = 0; i < impl_size; i++) {//如果该流程中所有的processTaskImpl都已经完成则任务完成
                // Stops at the first remaining sibling that still has a pending flag; with no
                // siblings left, the result stays true.
                allComplete = taskCompleted(userId, allTaskImpls.get(i));
                if(!allComplete) {
                    break;
                }
            }
        }
        return allComplete;
    }

    /**
     * 判断当前任务实现是否完成
     * @param userId 当前操作用户
     * @param impl 比较任务实现
     * @return state
     * @throws com.fr.json.JSONException
     */
    private boolean taskCompleted(String userId, WorkflowTaskImpl impl) throws com.fr.json.JSONException {
        // Node entries that name the user are skipped; any other entry with a 0 flag makes the
        // sibling incomplete.
        boolean allComplete = true;
        String impJsonStr = impl.getCompleteState();
        com.fr.json.JSONObject impJson = new JSONObject(impJsonStr);
        Iterator impIt = impJson.keys();
        while (impIt.hasNext()) {
            String nodeKey =  impIt.next().toString();
            com.fr.json.JSONObject nodeJson = impJson.getJSONObject(nodeKey);
            if(nodeJson.has(WorkflowUtils.getUserNameById(userId))) {
                continue;
            }
            Iterator it = nodeJson.keys();
            while (it.hasNext()) {
                if (NOT_COMPLETE == nodeJson.getInt(it.next().toString())) {
                    allComplete = false;
                    break;
                }
            }
        }
        return allComplete;
    }


    /**
     * 此方法处理提交任务到下一节点
     *
     * @param userId   操作者ID
     * @param sign     操作标志，核心更新标志
     * @param signState 提交后设置的状态
     * @throws Exception 程序异常
     */
    private void nodeToNext(String userId, String sign, int signState) throws Exception {
        // Loads the source task through the treated id and takes its instances at the next node as
        // dispatch candidates; returned instances in state 3 go through backTaskToNext instead.
        String sourceTaskid = WorkflowUtils.getTreatedTaskId(taskId);
        WorkflowTask task = WorkflowContext.getInstance().getProcessTaskController().getById(sourceTaskid);
        List<WorkflowTaskImpl> allTaskImpls = task.getAllProcessTaskImpl(getCurrentNodeIdx() + 1);
        if(state == 3) {
            backTaskToNext(task, allTaskImpls, userId, signState, sign);
        } else {
            int impl_size = allTaskImpls.size();
            for (int i = 0; i < impl_size; i++) {
                WorkflowTaskImpl taskImpl = allTaskImpls.get(i);
                taskImpl.setFrTaskId(frTaskId);
                // Pending operators of the candidate come from its own completeState, as
                // getNodeUnderTaker without isTotalTaker works.
                ProcessOperator[] nodeOperators = taskImpl.getNodeUnderTaker(getCurrentNodeIdx() + 1);
                com.fr.json.JSONObject operateJson = taskImpl.getOperateJSON();
                // Keys also present in a later candidate are dropped from this one's operateJson,
                // so each key stays with the last candidate holding it; e.g. {a,b} then {b} leave
                // {a} and {b}. Only dataSourceTaskToNext saves this copy back.
                for(int j = i + 1; j < impl_size; j++) {
                    WorkflowTaskImpl nextImpl = allTaskImpls.get(j);
                    //避免组合数据来源重复问题
                    com.fr.json.JSONObject nextOperateJson = nextImpl.getOperateJSON();
                    Iterator operateIt = operateJson.keys();
                    while(operateIt.hasNext()) {
                        if (nextOperateJson.has(operateIt.next().toString())) {
                            operateIt.remove();
                        }
                    }

                }
                boolean isUseDataSource = taskImpl.isUseDataSource();
                // The dispatch runs once per pending operator of the candidate; a candidate with
                // none pending is not dispatched.
                for (int j = 0; j < nodeOperators.length; j++) {
                    WorkflowTaskImpl dispatchTaskImpl = this;
                    if (isUseDataSource) {
                        dispatchTaskImpl = dataSourceTaskToNext(task, taskImpl, operateJson, userId, sign);

                    } else {
                        if (needAllComplete && getOperatorNumFromCurrentNodeIdx() > 1) {
                            dispatchTaskImpl = allCompleteTaskToNext(task, i, taskImpl, impl_size, userId, sign);
                        } else {
                            dispatchTaskImpl = notAllCompleteTaskToNext(task, i, impl_size, taskImpl, userId, sign);
                        }
                    }
                    // signState -1 (report) applies the node's default state; pass supplies 2.
                    setState(signState, dispatchTaskImpl);
                    WorkflowContext.getInstance().getProcessTaskImplController().update(dispatchTaskImpl);
                    // Re-registered in WorkflowManager only when it is already known there.
                    if (WorkflowManager.getTask(dispatchTaskImpl.getId()) != null) {
                        WorkflowManager.addTask(dispatchTaskImpl);
                    }
                }
            }
        }
    }

    /**
     * 退回处理情况并判断策略，删除原有退回任务
     * @param sourceTask 当前任务集
     * @param operatorTasks 符合退回节点思路操作人的任务实现
     * @param userId 当前操作人
     * @param signState 提交状态
     * @param sign 操作标识
     */
    private void backTaskToNext(WorkflowTask sourceTask, List<WorkflowTaskImpl> operatorTasks, String userId, int signState, String sign) {
        // Forwards a returned instance: the next-node candidate undertaken by this instance's
        // offset user receives the task once all instances with the same offset are complete, or
        // at once when the node does not need everyone.
        try {
            List<WorkflowTaskImpl> allTaskImpls = sourceTask.getAllTaskImpl();
            for(int i = 0; i < operatorTasks.size(); i++) {
                WorkflowTaskImpl taskImplObj = operatorTasks.get(i);
                // The offset id is derived from this instance's offset name, matching candidates
                // by who the task was returned to.
                String offset = WorkflowUtils.getUserIdFromStr(operatorOffsetName);
                if(!taskImplObj.isUnderTakeBy(offset)) {
                    continue;
                }
                List<WorkflowTaskImpl> completes = new ArrayList<WorkflowTaskImpl>();
                if(isAllComplete(allTaskImpls, completes) || isDirectToNext()) {
                    if(isDirectToNext()) {
                        completes = new ArrayList<WorkflowTaskImpl>();
                        completes.add(this);
                    }
                    deleteTaskImpl(completes, true, false);
                    //有用户等待，修改退回任务
                    WorkflowTaskImpl backTask = operatorTasks.get(i);
                    taskToIssue(sourceTask, backTask, userId, sign);
                    com.fr.json.JSONObject currentJSON = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, getTaskBackTarget());
                    //修改当前退回目标，除去需要完成的
                    currentJSON.remove(String.valueOf(getCurrentNodeIdx() + 1));
                    // Key current+1 recorded the return from the next node and is now spent; key
                    // current+2 holds a return from the node after it, so its presence means the
                    // return chain continues.
                    JSONObject backTarget = (JSONObject) currentJSON.get(String.valueOf(getCurrentNodeIdx() + 2));
                    //最后一级可退回节点不为空，拥有上一级目标
                    if (backTarget != null) {
                        boolean backNode = false;
                        for (WorkflowTaskImpl savedTask : completes) {
                            //只要有一个退回目标拥有多个操作者，就可以直接回到这个节点
                            JSONObject thisTaskImplBackTarget = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, savedTask.getTaskBackTarget());
                            JSONObject targetJSON = (JSONObject) thisTaskImplBackTarget.get(String.valueOf(getCurrentNodeIdx() + 2));
                            Iterator it = targetJSON.keys();
                            while (it.hasNext()) {
                                JSONArray operators = targetJSON.getJSONArray(GeneralUtils.objectToString(it.next()));
                                if (operators.size() >= 2) {//当前的退回节点有本次除完成节点外的退回对象，则允许回到这个节点
                                    backNode = true;
                                }
                            }
                            if (backNode) {
                                break;
                            }
                        }
                        // With a shared return target the forwarded instance gets the normal
                        // submit state; otherwise it is returned again in state 3 to the remaining
                        // user, the last key of that entry.
                        if (backNode) {
                            setState(signState, backTask);
                        } else {
                            //只剩一个人的退回目标时，任务退回给该人
                            Iterator itTarget = backTarget.keys();
                            String userName = "";
                            while (itTarget.hasNext()) {
                                userName = GeneralUtils.objectToString(itTarget.next());
                            }
                            backTask.setState(3);
                            backTask.setOperatorOffset(WorkflowUtils.getUserIdFromStr(userName));
                            backTask.setOperatorOffsetName(userName);
                        }

                        backTask.setTaskBackTarget(currentJSON.toString());
                    } else {
                        //到头，相关任务都将不可退回
                        setState(signState, backTask);
                    }
                    WorkflowContext.getInstance().getProcessTaskImplController().update(backTask);
                    WorkflowManager.addTask(backTask);
                    // Only the first matching candidate is handled.
                    return;
                }

            }

        } catch (Exception e) {
            // Errors are logged and not rethrown, so the dispatch in nodeToNext carries on.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * 设置任务状态，未传递状态时使用默认状态
     * @param signState 要设置的状态，-1时使用默认状态
     * @param backTask 任务实现
     */
    private void setState(int signState, WorkflowTaskImpl backTask) {
        if(signState != -1) {
            backTask.setState(signState);
        } else {
            backTask.setState(backTask.getDefaultState());
        }
    }

    /**
     * 我们要退回是查看退回节点的状态是否完成，通过查询当前节点的所有操作记录和匹配当前退回节点的所有操作人来判断
     * @param allTaskImpls 所有的任务实现集合
     * @param backedTaskImpls 被选择退回的任务
     * @return state
     * @throws Exception 异常
     */
    private boolean isAllComplete(List<WorkflowTaskImpl> allTaskImpls, List<WorkflowTaskImpl> backedTaskImpls) throws Exception {
        boolean allComplete = false;
        for (WorkflowTaskImpl taskImpl : allTaskImpls) {
            //被退回的
            if(ComparatorUtils.equals(taskImpl.getOperatorOffset(), this.operatorOffset) ||
                    ComparatorUtils.equals(taskImpl.getOperatorOffsetName(), this.operatorOffsetName)) {
                // Stops at the first incomplete match and returns false, with only the earlier
                // complete matches collected; with no match at all the result is also false.
                allComplete = taskImpl.isCompleted();
                if(!allComplete) {
                    break;
                }
                backedTaskImpls.add(taskImpl);
            }
        }
        return allComplete;
    }

    /**
     * 全部完成任务分发
     * @param i  当前任务实现在列表中的序号
     * @param taskImpl 待分发的任务实现
     * @param impl_size 任务实现的总数
     * @param userId 登录用户ID
     * @param sign 登录用户点击行为标记
     * @return taskImpl
     * @throws Exception 异常
     */
    private WorkflowTaskImpl allCompleteTaskToNext(WorkflowTask task, int i, WorkflowTaskImpl taskImpl, int impl_size,
                                                   String userId, String sign) throws Exception {
        WorkflowTaskImpl dispatchTaskImpl = this;
        // Gathers the instances of every operator of the current node; the next node receives the
        // task only when all are present and enough have arrived.
        ProcessOperator op = task.getAllProcessOperator(getCurrentNodeIdx());
        String[] idArr = op.getIds();
        int operatorNum = op.getOperatorCount();
        boolean b = true;
        List<WorkflowTaskImpl> impls = new ArrayList<WorkflowTaskImpl>();
        int previousNodeIdx;
        previousNodeIdx = getCurrentNodeIdx() == 0 ? 0 : getCurrentNodeIdx() - 1;
        int num = task.getAllProcessOperator(previousNodeIdx).getIds().length;
        // 获取当前节点的操作人信息或角色信息
        for (int j = 0; j < operatorNum; j++) {
            List<WorkflowTaskImpl> impls1;
            if(op.isRole()) {
                impls1 = task.getProcessTaskImplByRole(idArr[j], currentNodeIdx);
            } else {
                impls1 = task.getProcessTaskImplByUsername(idArr[j], currentNodeIdx, taskImpl);
            }
            for (int k = 0; k < impls1.size(); k++) {
                if (impls1.get(k) == null) {
                    b = false;
                    break;
                }
                impls.add(impls1.get(k));
            }
            // When the previous node does not need everyone, each operator must bring num
            // instances; e.g. 2 ids at the previous node means at least 4 instances after the
            // second operator.
            int passNum = num * (j + 1);
            WorkflowNode node = process.getNode(previousNodeIdx);
            if(node != null && !node.isNeedAllComplete() && impls.size() < passNum) {
                b = false;
            }
        }
        if (b) {
            // Other instances are removed only on the last candidate of nodeToNext's loop; before
            // that their notes and route are still merged into this instance.
            deleteTaskImpl(impls, i == impl_size - 1, false);
            dispatchTaskImpl = taskImpl;
            taskToIssue(task, dispatchTaskImpl, userId, sign);
        }
        return dispatchTaskImpl;
    }

    /**
     *  note complete 更新完成信息。
     * @param task 该任务
     * @param taskImpl 任务实现
     * @param userId 操作用户
     * @param sign 操作单元标识
     * @throws Exception 异常
     */
    private void taskToIssue(WorkflowTask task, WorkflowTaskImpl taskImpl, String userId, String sign) throws Exception {
        String completeStateJson = taskImpl.getCompleteState();
        String offset = getNodeOperatorFromCompleteState(completeStateJson);
        // fireNodeChange updates this instance's route and possibly its taskId first, so the
        // copies below carry the new node entry.
        fireNodeChange(userId, sign, currentNodeIdx + 1, offset);//添加通知记录
        if (task.isTaskNameCalculateOnce()) {
            taskImpl.setName(this.name);
        } else {
            taskImpl.setName(taskImpl.getName());
        }
        taskImpl.setNodeRoute(nodeRoute);
        taskImpl.setTaskId(taskId);
        taskImpl.setFrTaskId(frTaskId);
        taskImpl.setNote(getNote());
        taskImpl.setSenderId(userId);
        taskImpl.setSender(WorkflowUtils.getUserNameById(userId));
        taskImpl.setSendTime(new Date());
        // The target moves one node past this instance and is issued through the task.
        taskImpl.setCurrentNodeIdx(currentNodeIdx + 1);
        task.issueTask(taskImpl);
    }

    /**
     * Returns the last operator key of the last node entry; "{}" gives an empty string.
     */
    private String getNodeOperatorFromCompleteState(String completeStateJson) throws com.fr.json.JSONException {
        JSONObject json;
        json = new JSONObject(completeStateJson);
        Iterator it = json.keys();
        String offset = StringUtils.EMPTY;
        while (it.hasNext()) {
            Object keyObj = it.next();
            com.fr.json.JSONObject json2 = json.getJSONObject(GeneralUtils.objectToString(keyObj));
            Iterator it2 = json2.keys();
            while (it2.hasNext()) {
                Object keyObj2 = it2.next();
                offset = Utils.objectToString(keyObj2);
            }
        }
        return offset;
    }

    private WorkflowTaskImpl notAllCompleteTaskToNext(WorkflowTask task, int i, int impl_size, WorkflowTaskImpl taskImpl,
                                                      String userId, String sign) throws Exception {
        WorkflowTaskImpl dispatchTaskImpl;
        if (i == impl_size - 1) {
            // On the last candidate this instance is removed and cleared before the candidate is
            // issued, so afterwards the submitting instance no longer exists.
            WorkflowContext.getInstance().getProcessTaskImplController().remove(getId());
            clear();
        }
        dispatchTaskImpl = taskImpl;
        taskToIssue(task, dispatchTaskImpl, userId, sign);
        return dispatchTaskImpl;
    }

    private boolean isCompleted() throws Exception {
        // Same test as checkAllComplete, but parse errors propagate instead of giving false.
        String str = getCompleteState();
        com.fr.json.JSONObject json = new JSONObject(str);
        Iterator it = json.keys();
        boolean isAllComplete = true;
        while (it.hasNext()) {
            Object idx = it.next();
            com.fr.json.JSONObject json2 = json.getJSONObject(GeneralUtils.objectToString(idx));
            Iterator it2 = json2.keys();
            while (it2.hasNext()) {
                Object it2idx = it2.next();
                if (0 == json2.getInt(GeneralUtils.objectToString(it2idx))) {
                    isAllComplete = false;
                }
            }
        }
        return isAllComplete;
    }

    /**
     * 数据来源分发任务的实现
     *
     * @param task 数据来源
     * @param taskImpl 当前操作用户的工作实现
     * @param operateJson 提交的选择值
     * @param userId 登录用户ID
     * @param sign 操作标记
     * @return WorkflowTaskImpl 当前task实现
     * @throws Exception 异常
     */
    private WorkflowTaskImpl dataSourceTaskToNext(WorkflowTask task, WorkflowTaskImpl taskImpl,
                                                  com.fr.json.JSONObject operateJson, String userId, String sign) throws Exception {
        // Without a valid submitted operator set this instance is returned undispatched.
        WorkflowTaskImpl dispatchTaskImpl = this;
        String userName = WorkflowUtils.getUserNameById(userId);
        // 提交的json不能为空，且需包含当前用户或其角色
        if (validateOperateJSON(operateJson, userId, userName)) {
            boolean flag = true;
            List<WorkflowTaskImpl> impls = new ArrayList<WorkflowTaskImpl>();
            List<String> fullNodeRoutes = task.getFullNodeRoutes();
            List<WorkflowTaskImpl> allTaskImpls = task.getAllTaskImpl();
            List<String> contrasts = new ArrayList<String>();
            contrasts.add(userName);
            // With needAllComplete every submitted key is checked; otherwise only the submitting
            // user's name.
            Iterator<String> it = needAllComplete ? operateJson.keys() : contrasts.iterator();
            while (it.hasNext()) {
                String user = GeneralUtils.objectToString(it.next());
                // nodeNum is the count reported by the task for this user across all full routes
                // at the current node.
                int nodeNum = task.getOperatorNumInAllNodeRoutes(fullNodeRoutes, user, currentNodeIdx);
                List<WorkflowTaskImpl> impls1;

                if (ReportDelimiter.containsRoleDelimiter(user)) {
                    impls1 = task.getProcessTaskImplByRole(user, currentNodeIdx);
                }  else {
                    // Users on no sibling's full route are skipped, adding nothing to the
                    // collected list.
                    if(!hasRelatedTaskImpl(fullNodeRoutes, allTaskImpls, user)) {
                        continue;
                    }
                    impls1 = task.getProcessTaskImplByUsername(user, currentNodeIdx, taskImpl);
                }

                for(int j = 0; j < impls1.size(); j++) {
                    if(impls1.get(j) == null) {
                        if(needAllComplete && getOperatorNumFromCurrentNodeIdx() > 1) {
                            flag = false;
                            break;
                        }
                    } else {
                        impls.add(impls1.get(j));
                    }
                }

                // Too few collected instances hold the dispatch only when this node needs everyone
                // and the previous node does not.
                if(impls.size() < nodeNum && !process.getNode(currentNodeIdx - 1).isNeedAllComplete() && needAllComplete) {
                    flag = false;
                }

            }

            if (flag) {
                // All notes of the collected instances are kept, and the target receives this
                // instance's operator set before it is issued.
                deleteTaskImpl(impls, true, true);
                dispatchTaskImpl = taskImpl;
                dispatchTaskImpl.setOperateJSON(operateJson.toString());
                taskToIssue(task, dispatchTaskImpl, userId, sign);
            }
        }
        return dispatchTaskImpl;
    }

    private boolean validateOperateJSON(JSONObject operateJson, String loginUserId, String loginUserName) {
        if (operateJson == null || operateJson.length() == 0) {
            return false;
        }

        // Valid when the set names the user directly or contains a role the user holds.
        return operateJson.has(loginUserName) || containsUserRole(operateJson, loginUserId);
    }

    private boolean containsUserRole(JSONObject json, String loginUserId) {
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String nodeKey = GeneralUtils.objectToString(it.next());
            if (!isRoleStr(nodeKey)) {
                continue;
            }
            String roleId = ReportDelimiter.getRoleId(nodeKey);
            try {
                //公司角色或自定义角色
                if (ProcessOperatorManager.isCompanyRole(nodeKey) && UserMiddleRoleService.getInstance().getDepRoleIdByUser(loginUserId).contains(roleId)) {
                    return true;
                } else if (ProcessOperatorManager.isCustomRole(nodeKey) && UserMiddleRoleService.getInstance().getCustomRoleIdsByUser(loginUserId).contains(roleId)) {
                    return true;
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        }
        return false;
    }

    private boolean hasRelatedTaskImpl(List<String> fullNodeRoutes, List<WorkflowTaskImpl> allTaskImpls, String user) {
        for (WorkflowTaskImpl impl : allTaskImpls) {
            // Substring test on the concatenated routes, so a user name that is part of a longer
            // entry also matches.
            String userNodeRoute = impl.getFullNodeRoute(fullNodeRoutes);
            if(userNodeRoute.contains(user)) {
                return true;
            }
        }
        return false;
    }

    public String getFullNodeRoute(List<String> fullNodeRoutes) {
        String userNodeRoute = "";
        try {
            // Concatenates, without separator, every full route containing this instance's
            // completeState operator; JSON errors are logged and leave the result empty.
            String routeKey = getNodeOperatorFromCompleteState(getCompleteState());
            Iterator<String> it = fullNodeRoutes.iterator();
            while(it.hasNext()) {
                String nodeRoute = it.next();
                if (nodeRoute.contains(routeKey)) {
                    userNodeRoute += nodeRoute;
                }
            }
        } catch (JSONException error) {
            FineLoggerFactory.getLogger().error(error.getMessage());
        }

        return userNodeRoute;
    }
    /**
     * 删除符合条件的任务实现，并合并它们的note
     * @param removeImpls 当前任务实现
     * @param deleteOthers 是否删除这些任务实现
     * @param isDataSource 为true时保留全部note
     * @throws Exception 异常
     */
    private void deleteTaskImpl(List<WorkflowTaskImpl> removeImpls, boolean deleteOthers, boolean isDataSource) throws Exception {
        JSONArray noteJsonArray = new JSONArray();
        int routeIdx = 0;
        int targetIdx = 0;
        for (int i = 0; i < removeImpls.size(); i++) {
            WorkflowTaskImpl impl = removeImpls.get(i);
            String impJson = impl.getNote();
            //获取任务实现note对应的路由点
            int targetRouteIdx = impl.getCurrentRouteIdx();
            //找出删除任务中的最大路由点
            targetIdx = targetRouteIdx > routeIdx ? i : targetIdx;
            // Tracks the instance with the largest route position; a tie keeps the earlier one,
            // e.g. positions [2,4,4] give targetIdx 1.
            routeIdx = Math.max(routeIdx, targetRouteIdx);
            JSONArray impJsonArray = impJson == null ? new JSONArray() : new JSONArray(impJson);
            // The first instance keeps all its notes; later ones drop notes older than their own
            // route position unless isDataSource is true.
            for (int j = 0; j < impJsonArray.length(); j++) {
                JSONObject impjsonObject = impJsonArray.getJSONObject(j);
                //去除当前节点以下所有note
                if (impjsonObject.getInt("nodeIdx") < targetRouteIdx && i != 0 && !isDataSource) {
                    continue;
                }
                noteJsonArray.put(impjsonObject);
            }
            if(deleteOthers) {
                WorkflowContext.getInstance().getProcessTaskImplController().remove(impl.getId());
                impl.clear();
            }
        }
        // Replaces this instance's notes with the merged list, so its own notes survive only if it
        // is itself in removeImpls.
        setNote(noteJsonArray.toString());
        //使用最大路由点对应任务实现的路由
        if(removeImpls.size() > targetIdx) {
            setNodeRoute(removeImpls.get(targetIdx).getNodeRoute());
        }
    }


    /**
     * Changes only the in-memory sender fields; callers persist them.
     */
    public void updateSendInfo(String userId) {
        this.senderId = userId;
        this.sender = WorkflowUtils.getUserNameById(userId);
        this.sendTime = new java.util.Date();
    }

    public void taskClose(String userId) throws Exception {
        // A registered processor that accepts closes takes over; otherwise the close runs with the
        // permission check.
        TaskImplHandleProcessor handleProcessor = getTaskImplHandleProcessor();
        if (handleProcessor != null && handleProcessor.isAcceptClose()) {
            handleProcessor.close(this, userId);
        } else {
            taskClose(userId, true);
        }
    }

    //checkValid为true时先校验操作权限
    public void taskClose(String userId, boolean checkValid) throws Exception {
        if (checkValid) {
            checkValidBeforeMove(userId);
        }
        updateSendInfo(userId);
        // State 4 is what isClosed tests; the instance is persisted, re-registered, its same-batch
        // siblings are closed, its stash is deleted and its jobs and messages are finalised.
        setState(4);
        WorkflowContext.getInstance().getProcessTaskImplController().update(this);
        WorkflowManager.addTask(this);
        dealWithOtherSonTaskImpl(this.frTaskId, userId);
        WorkflowStashService.getInstance().delete(getId());
        fireTaskClose();
    }

    private void dealWithOtherSonTaskImpl(String frTaskId, String userId) throws Exception {
        // Closes every active instance from the database that shares this instance's child id and
        // in which this user's flag is COMPLETE.
        List<WorkflowTaskImpl> implList = WorkflowManager.getActiveTaskFromDB();
        String userLoginId = WorkflowUtils.getChildId(frTaskId);
        for (WorkflowTaskImpl impl : implList) {
            if (StringUtils.equals(userLoginId, WorkflowUtils.getChildId(impl.getFrTaskId()))
                    && isTaskImplAccomplished(userId, impl)) {
                impl.setState(4);
                WorkflowContext.getInstance().getProcessTaskImplController().update(impl);
                WorkflowManager.addTask(impl);
            }
        }
    }

    private boolean isTaskImplAccomplished(String userId, WorkflowTaskImpl impl) {
        String completeStateStr = impl.getCompleteState();
        com.fr.json.JSONObject completeState = (com.fr.json.JSONObject) JSONFactory.createJSON(JSON.OBJECT, completeStateStr);
        Iterator<String> it = completeState.keys();
        String userName = WorkflowUtils.getUserNameById(userId);
        int status = 0;
        while (it.hasNext()) {
            // Reads this user's flag from each node entry and keeps the last; an empty state
            // leaves 0 and gives false.
            status = completeState.getJSONObject(GeneralUtils.objectToString(it.next())).getInt(userName);
        }

        return AssistUtils.equals(status, (long) COMPLETE);
    }

    public void taskDistribute(String userId, String childTaskId) throws Exception {
        // Only a current pending operator may distribute; the child task is recorded against the
        // current node and the user, then persisted.
        checkValidBeforeOperate(userId);
        JSONArray sonJsonArray = sonTaskId == null ? new JSONArray() : new JSONArray(sonTaskId);
        JSONObject sonObj = new JSONObject();
        sonObj.put(SON_TAG_NODE_IDX, currentNodeIdx);
        sonObj.put(SON_TAG_USER_ID, userId);
        sonObj.put(SON_TAG_ID, childTaskId);
        sonJsonArray.put(sonObj);
        this.sonTaskId = sonJsonArray.toString();
        WorkflowContext.getInstance().getProcessTaskImplController().update(this);
    }

    public void taskStash(String userId, String taskstash) throws Exception {
        // Only a current pending operator may stash; the stash is stored under this instance's id
        // and removed on close or clear.
        checkValidBeforeOperate(userId);
        WorkflowStashService.getInstance().taskStash(userId, taskstash, getId());
    }


    /**
     * taskPass 任务传递的触发请求
     * @param userId  操作者ID
     * @param sign    操作标志，核心更新标志
     * @throws Exception 程序异常
     */
    public void taskPass(String userId, String sign) throws Exception {
        TaskImplHandleProcessor handleProcessor = getTaskImplHandleProcessor();
        if (handleProcessor != null && handleProcessor.isAcceptPass()) {
            handleProcessor.pass(this, userId, sign);
        } else {
            checkValidBeforeMove(userId);
            // 2 is the state set on instances dispatched by a pass.
            taskForward(userId, sign, 2);
        }
    }

    public void taskReport(String userId, String sign) throws Exception {
        TaskImplHandleProcessor handleProcessor = getTaskImplHandleProcessor();
        if (handleProcessor != null && handleProcessor.isAcceptReport()) {
            handleProcessor.report(this, userId, sign);
        } else {
            checkValidBeforeMove(userId);
            // -1 makes dispatched instances take their node's default state.
            taskForward(userId, sign, -1);
        }
    }

    //在用户进行操作时要判定该操作者是否是当前TaskImpl节点中的操作员中的一位
    private void checkValidBeforeOperate(String userId) throws Exception {
        String[] underTakeIds = getCurrentUnderTakerIds();
        if (!ArrayUtils.contains(underTakeIds, userId)) {
            throw new Exception(InterProviderFactory.getProvider().getLocText("Dec-Workflow_No_Property"));
        }
    }

    public void checkValidBeforeMove(String userId) throws Exception {
        // -1 skips the node index checks and keeps only the undertaker and child-task checks.
        checkValidBeforeMove(userId, -1);
    }

    public void checkValidBeforeMove(String userId, int nodeIdx) throws Exception {
        // A given index must equal the current node: a higher one is rejected as invalid and a
        // lower one as already completed.
        if (nodeIdx >= 0 && nodeIdx > currentNodeIdx) {
            throw new Exception("invalid node");
        }
        if (nodeIdx >= 0 && nodeIdx < currentNodeIdx) {
            throw new Exception("completed node");
        }
        if (!isUnderTakeBy(userId)) {
            throw new Exception(InterProviderFactory.getProvider().getLocText("Dec-Workflow_NO_Privilege"));
        }
        if (!sonTaskComplete(userId)) {
            throw new Exception(InterProviderFactory.getProvider().getLocText("Dec-Workflow_Son_Task_Not_Complete"));
        }
    }

    private boolean sonTaskComplete(String userId) {
        // Only child tasks recorded for the current node by this user matter. A missing child task
        // is skipped; one not fully issued, or with any open instance, blocks. Parse errors are
        // logged and do not block.
        if (sonTaskId == null) {
            return true;
        }
        try {
            JSONArray array = new JSONArray(sonTaskId);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                if (json.optInt(SON_TAG_NODE_IDX) != currentNodeIdx || !ComparatorUtils.equals(json.optString(SON_TAG_USER_ID), userId)) {
                    continue;
                }
                String sonTaskId = WorkflowUtils.getTreatedTaskId(json.optString(SON_TAG_ID));
                WorkflowTask task = WorkflowContext.getInstance().getProcessTaskController().getById(sonTaskId);
                if (task == null) {
                    continue;
                }
                if (!task.isIssueOver()) {
                    return false;
                }

                Iterator it = task.getAllTaskImpl().iterator();
                while (it.hasNext()) {
                    if (((WorkflowTaskImpl) it.next()).isClosed()) {
                        continue;
                    }
                    return false;
                }
            }
            return true;
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage(), error);
            return true;
        }
    }

    private void fireNodeChange(String userId, String sign, int currentNodeIdx, String operatorId) {
        try {
            // Records the node change on the route: a new node index is appended, while the same
            // index as the last entry replaces that entry when the operator differs. e.g.
            // [{"0":a},{"1":b}] with index 1 and c becomes [{"0":a},{"1":c}]; index 2 with d
            // appends {"2":d}.
            JSONArray routeArray = new JSONArray(nodeRoute);
            if(routeArray.length() > 0) {
                int nodeSetIdx = routeArray.length() - 1;
                JSONObject routeJson = routeArray.getJSONObject(nodeSetIdx);
                int routeIdx = getNodeIdxFromNode(routeJson);
                // 如果本身路由不是新节点，则新增，否则判断当前操作用户是否一致，所有不一致也需添加至操作路由数组中
                if(routeIdx != currentNodeIdx) {
                    addRouteNode(routeArray, currentNodeIdx, operatorId);
                } else {
                    updateRouteNode(routeJson, routeIdx, operatorId, routeArray, nodeSetIdx);
                }
            } else {
                addRouteNode(routeArray, currentNodeIdx, operatorId);
            }
            nodeRoute = routeArray.toString();
        } catch (Exception error) {
            // DO Nothing
        }

        // When the first node does not need everyone, the taskId is rebuilt from the route.
        if (isNeedUpdateTaskId()) {
            setTaskId(updateTaskId(nodeRoute));
        }
        // The alert is reset and persisted, then rescheduled for the new node.
        updateAlerted(false);
        startAlertSchedule();
    }

    private boolean isNeedUpdateTaskId() {
        try {
            String[] nodeArr = getNodeArrFromProcess();
            String nodeId = nodeArr.length > 0 ? nodeArr[0] : StringUtils.EMPTY;
            WorkflowNode node = WorkflowContext.getInstance().getProcessNodeController().getById(nodeId);
            // 首节点不需要全部完成时，需要更新taskId
            return node != null && !node.isNeedAllComplete();
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage(), error);
            return false;
        }
    }

    private String updateTaskId(String nodeRoute) {
        String taskId = WorkflowUtils.getTreatedTaskId(getTaskId());
        JSONArray jsonArray = new JSONArray(nodeRoute);
        // Only routes with more than one entry extend the id: a fixed separator and the user id
        // taken from the first entry's key "0" are appended to the treated id.
        if (jsonArray.length() > 1) {
            String userId = WorkflowUtils.getUserIdFromStr(jsonArray.getJSONObject(0).optString(String.valueOf(0)));
            taskId += "00000" + userId;
        }
        return  taskId;
    }

    private void addRouteNode(JSONArray routeArray, int currentNodeIdx, String operatorId) {
        JSONObject obj = new JSONObject();
        obj.put(String.valueOf(currentNodeIdx), operatorId);
        routeArray.put(obj);
    }

    private void updateRouteNode(JSONObject routeJson, int routeIdx, String operatorId, JSONArray routeArray, int nodeSetIdx) throws JSONException {
        // An unchanged operator leaves the route untouched.
        if(!ComparatorUtils.equals(routeJson.getString(String.valueOf(routeIdx)), operatorId)) {
            routeArray.remove(nodeSetIdx);
            JSONObject objet = new JSONObject();
            objet.put(String.valueOf(routeIdx), operatorId);
            routeArray.put(objet);
        }
    }

    public void fireTaskClose() {
        // Marks messages processed and removes both scheduled jobs; a failed removal is only
        // logged.
        updateMessageProcessed();
        try {
            WorkflowScheduleJobManager.getInstance().removeJob(this, ScheduleJobType.OVERTIME);
            WorkflowScheduleJobManager.getInstance().removeJob(this, ScheduleJobType.ALERT);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public void updateMessageProcessed() {
        try {
            // Queries messages by this instance's id and marks each processed, toasted and read,
            // checking the id again before each update.
            List<Message> messages = (List<Message>) (List) SystemContext.getInstance().getMessageController().findMessages(QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", getId())), ProcessMessageEntity.class);
            for (Message message : messages) {
                ProcessMessage processMessage = (ProcessMessage) message;
                if (StringUtils.equals(processMessage.getTaskId(), getId())) {
                    processMessage.setProcessed(true);
                    processMessage.setToasted(true);
                    processMessage.setReaded(true);
                    SystemContext.getInstance().getMessageController().updateMessage(processMessage);
                }
            }
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage());
        }
    }


    public void startOverTimeSchedule() {
        Date deadLine = getDeadLine();
        if (deadLine == null) {
            return;
        }
        // A deadline already passed marks the instance overtime at once instead of scheduling a
        // job.
        if (deadLine.before(new Date())) {
            dealTaskOverTime();
            return;
        }
        try {
            WorkflowScheduleJobManager.getInstance().addJob(this, ScheduleJobType.OVERTIME);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public void dealTaskOverTime() {
        // State 5 is persisted; a failed update is logged so the caller is not interrupted.
        this.state = 5;
        // 单个过期不影响别的
        try {
            WorkflowContext.getInstance().getProcessTaskImplController().update(this);
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage(), error);
        }
    }

    public void dealTaskAlert(AlertControl control) {
        if (control == null) {
            return;
        }
        try {
            // Each current pending operator gets email, toast or SMS as the control enables, with
            // isAll enabling all three. Any exception stops the loop, and then alerted is not set.
            String[] uids = getCurrentUnderTakerIds();
            for (int i = 0; i < uids.length; i++) {
                String uid = uids[i];
                if (control.isEmail() || control.isAll()) {
                    control.doEmailAlert(uid, getName());
                }
                if (control.isToast() || control.isAll()) {
                    ProcessMessage message = new ProcessMessage(uid, getId(),
                            WorkflowUtils.getUserName(uid, false),
                            getName(), getUserReportPath(uid), MessageUrlType.INNER.toInt(),
                            getDeadLine(), alerted);
                    MessageService.getInstance().saveMessage(message);
                    WorkflowManager.checkAlert(uid);
                }
                if (control.isSMS() || control.isAll()) {
                    control.doSMSAlert(uid, getName());
                }
            }
            updateAlerted(true);
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage(), error);
        }
    }

    public void startAlertSchedule() {
        AlertControl control = getAlertControl();
        if (control == null || !control.isValid()) {
            return;
        }
        Calendar c = Calendar.getInstance();
        // The alert is due at send time plus the node's interval; e.g. sent at 10:00 with a
        // 30-minute interval gives 10:30. If that moment has passed, the alert fires once, unless
        // already alerted, and no job is scheduled.
        c.setTimeInMillis(getSendTime().getTime() + control.getTimeMil());
        if (!c.getTime().after(new Date())) {
            if (isAlerted()) {
                return;
            }
            dealTaskAlert(control);
            return;
        }
        try {
            WorkflowScheduleJobManager.getInstance().addJob(this, ScheduleJobType.ALERT);
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage(), error);
        }
    }

    public AlertControl getAlertControl() {
        try {
            initReportProcess();
            if (getProcess() == null) {
                return null;
            }
            // An index past the node array throws, which the catch turns into null along with any
            // other failure.
            String nodeId = getProcess().getNodesArr()[getCurrentNodeIdx()];
            WorkflowNode node = WorkflowContext.getInstance().getProcessNodeController().getById(nodeId);
            String alertControl = node.getAlertControl();
            if (alertControl == null) {
                return null;
            }
            return new AlertControl(alertControl);
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage(), error);
            return null;
        }
    }

    //代办提醒入口
    private void makeRemind() {
        // Reads the remind settings from the task and sends each enabled channel to the current
        // pending operators; failures are logged.
        String rControl = getTask().getRemindControl();
        if (rControl == null) {
            return;
        }
        try {
            RemindControl control = new RemindControl(rControl);
            String[] uids = getCurrentUnderTakerIds();
            if (control.isUseSMS()) {
                makeSMSRemind(control, uids);
            }
            if (control.isUseEmail()) {
                makeEmailRemind(control, uids);
            }
            if (control.isUseToast()) {
                makeToastRemind(control, uids);
            }
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error("error on make remind");
        }
    }

    private void makeEmailRemind(RemindControl control, String[] remindedUids) throws Exception {
        EmailDispatcher dispatcher = EmailCenter.getDispatcher();
        JSONArray array = new JSONArray(control.getEmail_to());
        String title = control.getEmail_title();
        String context = control.getEmail_context();
        for (int i = 0; i < array.length(); i++) {
            String temp = array.optString(i);
            if (StringUtils.isEmpty(temp)) {
                continue;
            }
            // Entries that look like email addresses are mailed directly; other entries are
            // treated as user names and mailed only when that user is a current pending operator.
            if (temp.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                dispatcher.send(Email.build().toAddress(temp).subject(title).bodyContent(context));
            } else {
                User user = UserService.getInstance().getUserByUserName(temp);
                if (user != null && ArrayUtils.contains(remindedUids, user.getId())) {
                    dispatcher.send(Email.build().toAddress(user.getEmail()).subject(title).bodyContent(context));
                }
            }
        }
    }

    private void makeSMSRemind(RemindControl control, String[] remindedUids) throws Exception {
        JSONArray array = new JSONArray(control.getSms_to());
        for (int i = 0; i < array.length(); i++) {
            String temp = array.optString(i);
            if (StringUtils.isEmpty(temp)) {
                continue;
            }
            User user = UserService.getInstance().getUserByUserName(temp);
            if (user != null && ArrayUtils.contains(remindedUids, user.getId())) {
                Map<String, String> map = new HashMap<String, String>(2);
                map.put("#name#", temp);
                map.put("#task#", getName());
                // Only users who are current pending operators get the SMS; the template receives
                // the user name and the task name as its two values.
                SMSManager.getInstance().sendSMSByMobile("54", map, user.getMobile());
            }
        }
    }

    private void makeToastRemind(RemindControl control, String[] remindedUids) throws Exception {
        String temp = control.getToast_to();
        // The setting is a bracketed, comma-separated list; e.g. "[a, b]" gives "a" and "b" after
        // trimming. Each is resolved to an id and only current pending operators get a message.
        String[] toasgoals = temp.substring(1, temp.length() - 1).split(",");
        for (String user : toasgoals) {
            String userId = WorkflowUtils.getUserIdFromStr(user.trim());
            if (ArrayUtils.contains(remindedUids, userId)) {
                ProcessMessage message = new ProcessMessage(userId, getId(),
                        WorkflowUtils.getUserNameById(userId), control.getToast_context(),
                        getUserReportPath(userId), MessageUrlType.INNER.toInt(), getDeadLine(), alerted);
                MessageService.getInstance().saveMessage(message);
            }
        }
    }

    public void onIssue() {
        // Runs when an instance is issued: reminder, optional offline email through a registered
        // exporter, then alert and overtime scheduling.
        makeRemind();
        WriteHTMLExporterProcessor extraLoadProcessor = (WriteHTMLExporterProcessor) ExtraReportClassManager.getInstance().getSingle("WriteHTMLExporterProvider");
        if (extraLoadProcessor != null) {
            extraLoadProcessor.checkAndSendOfflineEmail(ReportProcessAddTaskAction.getCacheReq(), ReportProcessAddTaskAction.getCacheRes());
        }
        startAlertSchedule();
        startOverTimeSchedule();
    }

    public void onResume() {
        // Runs when stored instances are loaded again; the schedules are restored before damaged
        // records are removed.
        startOverTimeSchedule();
        startAlertSchedule();
        tryCleanDamageTaskImpl();
    }

    private boolean tryCleanDamageTaskImpl() {
        // Reads the process field directly, so it depends on an earlier initReportProcess having
        // filled it.
        if (getTask() == null || process == null) {
            clear();
            FineLoggerFactory.getLogger().error("Removed damage taskImpl " + getId() + " (id).");
            return true;
        }
        return false;
    }

    public boolean isClosed() {
        return state == 4;
    }

    private boolean isLastNode() {
        initReportProcess();
        if (process == null) {
            return false;
        }
        // At or past the last node index; without a process it is never the last node.
        return currentNodeIdx >= process.getNodeCount() - 1;
    }

    public void initProcessTask() {
        try {
            if (task == null) {
                // The cached task is looked up by the treated task id, not by taskId as stored.
                String sourceTaskid = WorkflowUtils.getTreatedTaskId(taskId);
                task = WorkflowCacheManagerFactory.getInstance().getWorkflowTaskCacheManager()
                        .getById(sourceTaskid);
            }
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error("error on init task");
        }
    }

    private String[] getNodeArrFromProcess() {
        initReportProcess();
        return process != null ? process.getNodesArr() : new String[0];
    }

    public void initReportProcess() {
        try {
            if (process == null) {
                // Prefers the task's own process and otherwise loads by processId from the cache;
                // failures are logged and leave process null.
                if (getTask() != null && getTask().getProcess() != null) {
                    process = getTask().getProcess();
                } else {
                    process = WorkflowCacheManagerFactory.getInstance().getWorkflowProcessCacheManager()
                            .getById(processId);
                }
            }
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error("error on init process");
        }
    }

    private void updateAlerted(boolean alerted) {
        // Persists immediately, so the alerted flag survives restarts even when no other field
        // changed.
        this.alerted = alerted;
        try {
            WorkflowContext.getInstance().getProcessTaskImplController().update(this);
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage(), error);
        }
    }

    public List<WorkflowTask> getAllSonTask() {
        // Child tasks that can no longer be found are left out; parse errors are logged and return
        // the tasks found so far.
        List<WorkflowTask> sonTasks = new ArrayList<WorkflowTask>();
        if (sonTaskId == null) {
            return sonTasks;
        }
        try {
            JSONArray array = new JSONArray(sonTaskId);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                String sonTaskIds = WorkflowUtils.getTreatedTaskId(json.optString(SON_TAG_ID));
                WorkflowTask task = WorkflowContext.getInstance().getProcessTaskController().getById(sonTaskIds);
                if (task != null) {
                    sonTasks.add(task);
                }
            }
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage(), error);
        }
        return sonTasks;
    }

    public void clear() {
        // Removes the instance from WorkflowManager, storage and stash and finalises its messages;
        // the child tasks are then cleared even if this part failed.
        try {
            WorkflowManager.removeTask(this);
            WorkflowContext.getInstance().getProcessTaskImplController().remove(getId());
            WorkflowStashService.getInstance().delete(getId());
            //关闭后要将消息产生的图形提示去掉
            updateMessageProcessed();
        } catch (Exception error) {
            FineLoggerFactory.getLogger().error(error.getMessage(), error);
        }
        if (sonTaskId == null) {
            return;
        }
        List<WorkflowTask> sonTasks = getAllSonTask();
        for (int i = 0; i < sonTasks.size(); i++) {
            sonTasks.get(i).clear();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private Date getDeadLineDate(int deadLineDate, String deadLineType) {
        // -1 means no deadline. Otherwise the date is counted from now by days, weeks or months;
        // e.g. 2 with "w" gives now plus 14 days. An unknown unit gives now.
        if (deadLineDate == -1) {
            return null;
        }
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (ComparatorUtils.equals(deadLineType, "d")) {
            calendar.add(Calendar.DATE, deadLineDate);
        } else if (ComparatorUtils.equals(deadLineType, "w")) {
            calendar.add(Calendar.DATE, WEEKDAY * deadLineDate);
        } else if (ComparatorUtils.equals(deadLineType, "m")) {
            calendar.add(Calendar.MONTH, deadLineDate);
        }
        return calendar.getTime();
    }

    //获取流程实现处理器
    public TaskImplHandleProcessor getTaskImplHandleProcessor() {
        // Callers treat a null result as no registered processor and run the built-in logic.
        TaskImplHandleProcessor extraLoadProcessor = (TaskImplHandleProcessor) ExtraReportClassManager.getInstance().getSingle("TaskImplHandleProvider");
        return extraLoadProcessor;
    }

    public WorkflowTaskImplEntity createEntity(){
        // Copies the persisted fields into a storage entity; the task, process and dataSource
        // fields are not carried over.
        WorkflowTaskImplEntity entity = new WorkflowTaskImplEntity();
        entity.setAlerted(alerted);
        entity.setCompleteState(completeState);
        entity.setCreateTime(createTime);
        entity.setCurrentNodeIdx(currentNodeIdx);
        entity.setDeadLine(deadLine);
        entity.setFrTaskId(frTaskId);
        entity.setName(name);
        entity.setNeedAllComplete(needAllComplete);
        entity.setNodeRoute(nodeRoute);
        entity.setNote(note);
        entity.setOperatorJSON(operatorJSON);
        entity.setOperatorOffset(operatorOffset);
        entity.setParentId(parentId);
        entity.setProcessId(processId);
        entity.setReportOffset(reportOffset);
        entity.setSender(sender);
        entity.setSenderId(senderId);
        entity.setSendTime(sendTime);
        entity.setOperatorOffsetName(operatorOffsetName);
        entity.setSonTaskId(sonTaskId);
        entity.setCompleteState(completeState);
        entity.setTaskId(taskId);
        entity.setId(getId());
        entity.setState(state);
        entity.setTaskBackTarget(taskBackTarget);
        return entity;

    }


    @Override
    public String getJobName(ScheduleJobType type) {
        // e.g. the ALERT job of instance "abc" is named from the type's string form, "_" and
        // "abc".
        return type + "_" + this.getId();
    }

    @Override
    public String getJobGroup() {
        // Null when the task cannot be loaded.
        return this.getTask() == null ? null : this.getTask().getId();
    }

    @Override
    public String getJobDescription(ScheduleJobType type) {
        return String.format("WorkflowTaskImpl %s Job", type);
    }

    @Override
    public String getWorkflowId() {
        return this.getId();
    }

    @Override
    public JSONObject getTriggerJson(ScheduleJobType type) {
        Date date = null;
        if (type == ScheduleJobType.OVERTIME) {
            date = getDeadLine();
        } else if (type == ScheduleJobType.ALERT) {
            Calendar c = Calendar.getInstance();
            if (getAlertControl() != null) {
                c.setTimeInMillis(this.getSendTime().getTime() + getAlertControl().getTimeMil());
                date = c.getTime();
            }
        } else {
            throw new IllegalArgumentException("ScheduleJobType does not exist");
        }

        String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        com.fr.json.JSONObject triggerJson = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        triggerJson.put("startTime", startTime);
        triggerJson.put("onlyOnce", true);
        return triggerJson;
    }
}
