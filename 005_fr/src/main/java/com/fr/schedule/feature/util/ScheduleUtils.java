/*
 * Static helpers behind scheduled tasks: they turn output actions to and from JSON, read Quartz
 * trigger state, build task parameters, and walk the result folder tree under
 * "schedule/<task>/<date>/<time>". Parameter rows are built by getExecuteParameter and then
 * expanded by calculatorParameters, which multiplies them against table-data rows through
 * processTdName and cartesian. Result-folder cleanup (deleteTaskFile) and lookup (getResultFile,
 * getTaskResultFolders) share that folder layout, and cleanup also removes the matching
 * result-parameter records. Cluster-wide job counters are keyed by getJobCountKey and are always
 * read or changed while holding a ClusterLock on that same key. The shared OBJECT_MAPPER is
 * rebuilt whenever plugins start or stop running.
 */
package com.fr.schedule.feature.util;

import com.fr.base.BaseFormula;
import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.lock.ClusterLock;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.impl.TableColumn;
import com.fr.decision.base.util.AttachUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.mobile.MobileUtil;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.file.DatasourceManager;
import com.fr.general.DateUtils;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.schedule.base.bean.Format;
import com.fr.schedule.base.bean.ScheduleOutput;
import com.fr.schedule.base.bean.ScheduleResultParam;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.bean.output.OutputClientNotification;
import com.fr.schedule.base.constant.ScheduleConstants;
import com.fr.schedule.base.enums.ScheduleJobCountType;
import com.fr.schedule.base.type.RunType;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.base.type.TaskType;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.event.ScheduleTaskExecuteInfo;
import com.fr.schedule.feature.job.exception.CustomMessageException;
import com.fr.scheduler.QuartzContext;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ListMap;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.type.ClassFactory;
import com.fr.third.fasterxml.jackson.databind.type.TypeFactory;
import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Scheduler;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.third.v2.org.quartz.Trigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ScheduleUtils {

    /**
     * Replaced as a whole by refreshMapper rather than changed in place; volatile makes each new
     * instance visible to threads that serialize actions. Until the first plugin event it is a
     * plain default mapper.
     */
    private static volatile ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static final int FOLDER_NAME_LENGTH_LIMIT = 255;

    /**
     * Matches the characters that fileNameForWindows strips from names: * \ " | < > = / and ?.
     */
    private static final Pattern WINDOWS_FILENAME_REGEX = Pattern.compile("[*\\\\\"|<>=/?]");

    /**
     * Task type codes tested in getParamIdFromPath: 1 means results are laid out per user node, 3
     * means per template.
     */
    private static final int REPORTLET_JOB = 1;

    private static final int MULTITEMPLATE_JOB = 3;

    /**
     * Namespace used by the two-argument calculationJobFinishedOnce, so callers that pass none
     * share one slot in the finish set.
     */
    private static final String JOB_FINISH_DEFAULT_NAMESPACE = "default";

    static {
        // Registered once when the class loads; every plugin running change rebuilds the mapper so
        // class names in serialized actions are resolved with the current set of plugins.
        GeneralContext.listenPluginRunningChanged(new PluginEventListener() {
            @Override
            public void on(PluginEvent event) {
                refreshMapper();
            }
        });
    }

    private static void refreshMapper() {
        ObjectMapper newObjectMapper = new ObjectMapper();
        TypeFactory typeFactory = TypeFactory.defaultInstance();
        // Both overloads ignore any class loader Jackson passes and resolve through
        // GeneralUtils.classForName.
        typeFactory.setClassFactory(new ClassFactory() {
            @Override
            public Class<?> classForName(String name) throws ClassNotFoundException {
                return GeneralUtils.classForName(name);
            }

            @Override
            public Class<?> classForName(String name, ClassLoader cl) throws ClassNotFoundException {
                return GeneralUtils.classForName(name);
            }
        });
        newObjectMapper.setTypeFactory(typeFactory);
        // A single write of the fully configured mapper, so readers never see a half-built one.
        OBJECT_MAPPER = newObjectMapper;
    }
    /**
     * 生成地址。
     * <p>
     * 如果新地址不存在，则地址不变，否则以逗号分隔地址
     *
     * @param oldAddress 原来的地址
     * @param newAddress 新地址
     * @return 新的合并后的地址
     */
    @Deprecated
    public static String createToAddress(String oldAddress, String newAddress) {
        // Example: old "a@x", new "b@x" gives "a@x,b@x"; an empty old value returns the new value
        // as is, and an empty new value leaves the old one unchanged.
        if (StringUtils.isEmpty(oldAddress)) {
            return newAddress;
        } else {
            StringBuilder result = new StringBuilder(oldAddress);
            if (StringUtils.isNotEmpty(newAddress)) {
                result.append(",").append(newAddress);
            }

            return result.toString();
        }
    }

    public static String getOutputActionValue(BaseOutputAction action) {
        String ret = "";
        try {
            // On any serialization failure the error is logged and the empty string is returned.
            ret = OBJECT_MAPPER.writeValueAsString(action);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return ret;
    }

    public static BaseOutputAction getOutputActionByValue(String value) {
        try {
            // Returns null when the value can't be read as a BaseOutputAction, so callers must
            // check for null.
            return OBJECT_MAPPER.readValue(value, BaseOutputAction.class);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);

            return null;
        }
    }

    public static TaskState getJobState(String jobName, String groupName) {
        try {
            Scheduler scheduler = QuartzContext.getInstance().getScheduler();

            // A job may have several triggers, but only the first one decides the state.
            List<Trigger> triggers = (List<Trigger>) scheduler.getTriggersOfJob(JobKey.jobKey(jobName, groupName));
            // A job with no triggers left is reported as completed.
            if (triggers == null || triggers.isEmpty()) {
                return TaskState.STATE_COMPLETED;
            }
            Trigger.TriggerState state = scheduler.getTriggerState(triggers.get(0).getKey());

            // Quartz states other than NORMAL, COMPLETE and PAUSED, such as BLOCKED or ERROR, fall
            // through to STATE_NONE.
            if (state.compareTo(Trigger.TriggerState.NORMAL) == 0) {
                return TaskState.STATE_NORMAL;
            } else if (state.compareTo(Trigger.TriggerState.COMPLETE) == 0) {
                return TaskState.STATE_COMPLETED;
            } else if (state.compareTo(Trigger.TriggerState.PAUSED) == 0) {
                return TaskState.STATE_PAUSED;
            } else if (state.compareTo(Trigger.TriggerState.NONE) == 0) {
                return TaskState.STATE_NONE;
            } else {
                return TaskState.STATE_NONE;
            }
        } catch (Exception e) {
            // Any scheduler failure is logged and reported as STATE_NONE, never thrown.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return TaskState.STATE_NONE;
        }
    }

    public static String getScheduleResultURL(Map<String, Object> fileInfo) {

        // taskName and username are URI-encoded and then CJK-encoded; taskType goes in raw, and
        // showType must be present because it is upper-cased directly.
        String url = "/schedule/result?taskName=" + CodeUtils.cjkEncode(CodeUtils.encodeURIComponent((String) fileInfo.get("taskName")))
                + "&taskType=" + fileInfo.get("taskType")
                + "&username=" + CodeUtils.cjkEncode(CodeUtils.encodeURIComponent((String) fileInfo.get("username")))
                + "&showType=" + ((String) fileInfo.get("showType")).toUpperCase();
        // templateName is optional and is appended only when the map holds it.
        if (fileInfo.get("templateName") != null) {
            url += "&templateName=" + CodeUtils.cjkEncode(CodeUtils.encodeURIComponent((String) fileInfo.get("templateName")));
        }
        return url;
    }

    /**
     * 以用户名生成附件。
     * <p>
     * 获得一个ScheduleTask，判断该职务是否保存附件，如果保存附件，判断生成的方式是否不是所有用户
     *
     * @param task 当前任务
     * @return 若以用户分别保存，则为true，否则为false
     */
    public static boolean isCreateAttachByUsername(ScheduleTask task) {

        // Both checks must pass: attachments are made per user and the user group yields at least
        // one user name.
        if(!isCreateAttachByUsernameWithoutCreateUserNameArray(task)) {
            return false;
        }
        return ArrayUtils.isNotEmpty(task.getUserGroup().createUserNameArray());
    }

    public static boolean isCreateAttachByUsernameWithoutCreateUserNameArray(ScheduleTask task) {
        // True only when a user group exists and the output is set to create attachments by
        // username.
        return task.getUserGroup() != null && task.getScheduleOutput().isCreateAttachByUsername();
    }

    public static String generateUnExistFile(String path, String suffix, String fileNameWithoutSuffix) {

        // First tries "<path>/<name><suffix>"; if that exists, a timestamp with milliseconds and a
        // random number from 0 to 999 are added, e.g. "report_<time>_42.pdf".
        String ret = StableUtils.pathJoin(new String[]{path, fileNameWithoutSuffix  + suffix});
        if (ResourceIOUtils.exist(ret)) {
            ret = StableUtils.pathJoin(new String[]{path, fileNameWithoutSuffix + "_"
                    + DateUtils.getDate2AllIncludeSSS(new Date())
                    + "_" + ScheduleConstants.RANDOM.nextInt(1000) + suffix});
        }

        return ret;
    }

    public static String getTaskTimeDirFile(String taskName, Date date) {
        // Builds "schedule/<task>/<date>/<time>", the same two-level layout that
        // getTaskResultFolders and getResultFile walk.
        return StableUtils.pathJoin(new String[]{"schedule", taskName, DateUtils.DATEFORMAT2.format(date), DateUtils.TIMEFORMAT2.format(date)});
    }

    /**
     * Each input map gives a Parameter through a JSON object holding its name, type and value.
     */
    public static Parameter[] getExecuteParameter(List<Map<String, Object>> param, TaskCondition condition) {
        try {
            List<Parameter> parameterList = new ArrayList<Parameter>();
            int size = param.size();
            JSONObject jsonObject;
            for (int i = 0; i < size; i++) {
                jsonObject = JSONObject.create();
                jsonObject.put("name", param.get(i).get("name"));
                jsonObject.put("type", param.get(i).get("type"));
                Object value = param.get(i).get("value");
                if (value instanceof Map) {
                    // A map value is rebuilt as a JSONObject from its string form before being
                    // passed on.
                    jsonObject.put("value", new JSONObject(value.toString()));
                } else {
                    jsonObject.put("value", value);
                }
                parameterList.add(Parameter.getParameterFromJson(jsonObject));
            }
            Parameter[] oldParameters = parameterList.toArray(new Parameter[parameterList.size()]);
            // 条件类型1：附加执行公式参数
            if (condition == null || condition.getType() != 1) {
                return oldParameters;
            } else {
                // When the condition type is 1, a formula parameter named "executeFormula" holding
                // the condition description is appended after all the other parameters.
                Parameter formulaParameter = new Parameter();
                formulaParameter.setName("executeFormula");
                FormulaProvider formula = (FormulaProvider) StableFactory.createXmlObject("Formula");
                formula.setContent(condition.getDescription());
                formulaParameter.setValue(formula);
                int len = 0;
                if (oldParameters != null) {
                    len = oldParameters.length;
                }
                Parameter[] parameters = new Parameter[len + 1];
                if (len > 0) {
                    System.arraycopy(oldParameters, 0, parameters, 0, oldParameters.length);
                }
                parameters[len] = formulaParameter;
                return parameters;
            }
        } catch (Exception e) {
            // Any failure yields an empty array rather than a partial list.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new Parameter[0];
        }

    }

    /**
     * Expands parameters into one map per run: plain and formula values go into the base map, and
     * each table-column parameter multiplies the maps by the rows of its table data. Example: A=1,
     * B from a 3-row table T and C from a 2-row table U give 6 maps, each holding A. Results are
     * appended to paramList.
     */
    public static void calculatorParameters(Parameter[] parameters, List<Map<String, Object>> paramList) {
        Map<String, Object> rawParameters = new ListMap<String, Object>();
        List<Map<String, Object>> paramlistTemp = new ArrayList<Map<String, Object>>();
        paramlistTemp.add(rawParameters);

        Map<String, List<Parameter>> tableColumnParameter = new ListMap<String, List<Parameter>>();
        // Table-column parameters are only grouped by table name here; their values are read later
        // in processTdName.
        for (Parameter parameter : parameters) {
            Object value = parameter.getValue();
            if (value instanceof TableColumn) {
                processTableColumn((TableColumn) value, tableColumnParameter, parameter);
            } else if (value instanceof BaseFormula) {
                rawParameters.put(parameter.getName(), value);
            } else {
                // At this point paramlistTemp still holds only rawParameters, so this loop writes
                // into that single map.
                int size = paramlistTemp.size();
                for (int i = 0; i < size; i++) {
                    paramlistTemp.get(i).put(parameter.getName(), parameter.getValue());
                }
            }
        }

        // Each table data name replaces the list with its cartesian product; an empty result from
        // one table leaves no rows at all.
        for (String tdName : tableColumnParameter.keySet()) {
            paramlistTemp = processTdName(tdName, paramlistTemp, tableColumnParameter);
        }
        // Appends the expanded maps; existing entries in paramList are kept.
        paramList.addAll(paramlistTemp);
    }

    /**
     * 是否有任务正在执行
     *
     * @param taskName 任务名称
     * @return 是否正在执行
     * @throws SchedulerException 异常
     */
    public static boolean isScheduleTaskExecuting(String taskName) throws SchedulerException {
        //判断	正在执行的任务
        Set<JobKey> runningJobs = ScheduleJobManager.getInstance().getCurrentlyExecutingJobs();
        // A task counts as running if its own job runs or any once-trigger job named
        // "<task>_onceTrigger_..." runs.
        for (JobKey runningJob : runningJobs) {
            if (StringUtils.equals(taskName, runningJob.getName()) || runningJob.getName().startsWith(taskName + "_onceTrigger_")) {
                return true;
            }
        }
        //判断	RestartJob
        Set<JobKey> set = ScheduleJobManager.getInstance().getJobByJobGroup("_restart_");
        for (JobKey jobKey : set) {
            if (jobKey.getName().startsWith(taskName + "_restart_")) {
                return true;
            }
        }
        //判断	ExecuteJob
        set = ScheduleJobManager.getInstance().getJobByJobGroup("_ExecuteJob_");
        for (JobKey jobKey : set) {
            if (jobKey.getName().startsWith(taskName + "_ExecuteJob_")) {
                return true;
            }
        }
        //判断	ResultJob
        set = ScheduleJobManager.getInstance().getJobByJobGroup("_ResultJob_");
        for (JobKey jobKey : set) {
            if (jobKey.getName().startsWith(taskName + "_ResultJob_")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups parameters by the table data their TableColumn points to, so each table is queried
     * once for all its columns.
     */
    private static void processTableColumn(TableColumn obj, Map<String, List<Parameter>> tempMap, Parameter parameter) {
        if (tempMap.containsKey(obj.getTableDataName())) {
            tempMap.get(obj.getTableDataName()).add(parameter);
        } else {
            List<Parameter> ps = new ArrayList<Parameter>();
            tempMap.put(obj.getTableDataName(), ps);
            ps.add(parameter);
        }
    }

    private static List<Map<String, Object>> processTdName(String tdName, List<Map<String, Object>> paramlistTemp, Map<String, List<Parameter>> tableColumnParameter) {
        TableData tableData;
        DataModel dataModel = null;
        try {
            // Works on a cloned table data from the datasource provider and builds its model
            // without parameters.
            tableData = DataCoreUtils.getClonedTableData(DatasourceManager.getProviderInstance(), tdName);
            List<Parameter> ps = tableColumnParameter.get(tdName);
            dataModel = tableData.createDataModel(null);
            List<Map<String, Object>> myColumnParameters = new ArrayList<Map<String, Object>>();
            int rowCount = dataModel.getRowCount();
            Map<String, Object> param;
            // Each table row becomes one map from parameter name to the cell at that parameter's
            // column index.
            for (int i = 0; i < rowCount; i++) {
                param = new ListMap<String, Object>();
                int size = ps.size();
                for (int j = 0; j < size; j++) {
                    Parameter parameter = ps.get(j);
                    int columnIndex = ((TableColumn) parameter.getValue()).getColumnIndex();
                    param.put(parameter.getName(), dataModel.getValueAt(i, columnIndex));
                }
                myColumnParameters.add(param);
            }
            return cartesian(paramlistTemp, myColumnParameters);
        } catch (Exception e) {
            // On failure the error is logged and the empty list below is returned, which empties
            // the whole expansion.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            try {
                // The data model is released whether or not building the rows succeeded.
                dataModel.release();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return new ArrayList<Map<String, Object>>();

    }

    /**
     * Joins every left map with every right map; right-hand keys override left ones on a clash.
     * Example: 2 left maps and 3 right rows give 6 maps; if either side is empty the result is
     * empty.
     */
    private static List cartesian(List paramlistTemp, List myColumnParameters) {
        List newParamList = new ArrayList();
        Map eachParam;
        for (int i = 0; i < paramlistTemp.size(); i++) {
            for (int j = 0; j < myColumnParameters.size(); j++) {
                eachParam = new ListMap();
                eachParam.putAll((Map) paramlistTemp.get(i));
                eachParam.putAll((Map) myColumnParameters.get(j));
                newParamList.add(eachParam);
            }
        }
        return newParamList;
    }

    /**
     * Strips the first marker found, checked in the order restart, ResultJob, onceTrigger,
     * ExecuteJob. Example: "daily_restart_ab12" gives "daily"; a name without a marker is returned
     * unchanged.
     */
    public static String getMainJobName(String name){
        if(name.contains("_restart_")){
            return getJobNameSubString(name,"_restart_");
        } else if(name.contains("_ResultJob_")){
            return getJobNameSubString(name,"_ResultJob_");
        } else if(name.contains("_onceTrigger_")) {
            return getJobNameSubString(name,"_onceTrigger_");
        } else if(name.contains("_ExecuteJob_")) {
            return getJobNameSubString(name,"_ExecuteJob_");
        }
        return name;
    }

    private static String getJobNameSubString(String name,String patern){
        int index = name.indexOf(patern);
        // The marker must come after at least one character; a name that begins with the marker is
        // returned whole.
        if(index > 0){
            return name.substring(0,index);
        }
        return name;
    }

    public static String getRandomMark(){
        // Takes the first 10 characters of a generated UUID as a short mark.
        return UUIDUtil.generate().substring(0, 10);
    }

    public static boolean checkOutputKey(int outputKey) {
        // True for 0 or a power of two, i.e. a single bit set. Example: 8 & 7 is 0, so 8 passes; 6
        // & 5 is 4, so 6 fails.
        return outputKey == 0 || (outputKey & (outputKey - 1)) == 0;
    }

    public static void deleteTaskFile(ScheduleTask task, String username) {
        FineLoggerFactory.getLogger().info("Delete file for schedule task {} and username {}.", task.getTaskName(), username);
        try {
            // A negative clear count turns cleanup off.
            if (task.getFileClearCount() < 0) {
                return;
            }
            List<String> fileResultList = ScheduleUtils.getTaskResultFolders(task.getTaskName());
            // Example: 7 result folders and a count of 5 give overflow 2, so the first 2 after a
            // lexicographic sort of the date/time paths are removed.
            int overflow = fileResultList.size() - task.getFileClearCount();
            if (overflow > 0) {
                Collections.sort(fileResultList);
                for (int index = 0; index < overflow; index++) {
                    String folderPath = fileResultList.get(index);
                    // Parameter IDs are read from the folder listing before the folder is deleted,
                    // since afterwards they can't be found.
                    List<String> paramIdList = getParamIdFromPath(folderPath, task.getTaskType());
                    ResourceIOUtils.delete(folderPath);
                    for (String paramId : paramIdList) {
                        // Removes the stored result parameters that belonged to the deleted
                        // folder.
                        ScheduleContext.getInstance().getScheduleResultParamController().remove(paramId);
                    }
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static List<String> getParamIdFromPath(String folderPath, int taskType) {
        // Only report-job and multi-template layouts hold parameter folders; any other task type
        // yields an empty, unmodifiable list.
        switch (taskType) {
            case REPORTLET_JOB:
                return getParamIdByUserNodePath(folderPath);
            case MULTITEMPLATE_JOB:
                return getParamIdByTemplatePath(folderPath);
            default:
                return Collections.EMPTY_LIST;
        }
    }

    /**
     * Layout "<path>/<node dir>/<param id>": the entries one level inside each subdirectory are
     * taken as parameter IDs.
     */
    public static List<String> getParamIdByUserNodePath(String path) {
        List<String> ret = new ArrayList<String>();
        String[] fileNameArray = ResourceIOUtils.list(path);
        for (String fileName : fileNameArray) {
            String filePath = StableUtils.pathJoin(new String[]{path, fileName});
            if (StringUtils.isNotEmpty(fileName) && ResourceIOUtils.isDirectory(filePath)) {
                ret.addAll(Arrays.asList(ResourceIOUtils.list(filePath)));
            }
        }
        return ret;
    }

    /**
     * Layout "<path>/<template dir>/<node dir>/<param id>": one level deeper than the user-node
     * layout.
     */
    public static List<String> getParamIdByTemplatePath(String path) {
        List<String> ret = new ArrayList<String>();
        String[] fileNameArray = ResourceIOUtils.list(path);
        for (String fileName : fileNameArray) {
            String filePath = StableUtils.pathJoin(new String[]{path, fileName});
            if (StringUtils.isNotEmpty(fileName) && ResourceIOUtils.isDirectory(filePath)) {
                String[] subFileNameArray = ResourceIOUtils.list(filePath);
                for (String subFileName : subFileNameArray) {
                    String subFilePath = StableUtils.pathJoin(new String[]{filePath, subFileName});
                    if (StringUtils.isNotEmpty(subFileName) && ResourceIOUtils.isDirectory(subFilePath)) {
                        ret.addAll(Arrays.asList(ResourceIOUtils.list(subFilePath)));
                    }
                }
            }
        }
        return ret;
    }

    public static boolean hasTaskResult(String taskName) {
        // True when the folder "schedule/<task>" exists.
        return ResourceIOUtils.exist(StableUtils.pathJoin(new String[]{"schedule", taskName}));
    }

    /**
     * Walks schedule/<task>/<date>/<time>, deleting empty date or time folders as it goes, then
     * collects leaf folders under the user's folder, or under the localized public-result folder
     * when no user is given. Results come back in descending order.
     */
    public static List<String> getResultFile(String taskName, String userName) throws Exception {
        String[] time = ResourceIOUtils.list(StableUtils.pathJoin(new String[]{"schedule", taskName}));
        List<String> result = new ArrayList<>();
        if (!ArrayUtils.isEmpty(time)) {
            for (String aTime : time) {
                String folderPath = StableUtils.pathJoin(new String[]{"schedule", taskName, aTime});
                if (ResourceIOUtils.isDirectory(folderPath)) {
                    String[] time2 = ResourceIOUtils.list(folderPath);
                    if (ArrayUtils.isEmpty(time2)) {
                        ResourceIOUtils.delete(folderPath);
                    } else {
                        for (String aTime2 : time2) {
                            String path2 = StableUtils.pathJoin(new String[]{folderPath, aTime2});
                            if (ResourceIOUtils.isDirectory(path2)) {
                                if (ArrayUtils.isEmpty(ResourceIOUtils.list(path2))) {
                                    ResourceIOUtils.delete(path2);
                                } else {
                                    if (StringUtils.isNotEmpty(userName)) {
                                        dealWithParamPath(StableUtils.pathJoin(new String[]{path2, userName}), result);
                                    } else {
                                        dealWithParamPath(StableUtils.pathJoin(new String[]{path2, InterProviderFactory.getProvider().getLocText("Fine-Schedule-Public-Result")}), result);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        sortList(result);
        return result;
    }

    /**
     * Same walk as the two-argument form, but the leaf search starts one level lower, in the given
     * date folder under the user or public folder.
     */
    public static List<String> getResultFile(String taskName, String userName, String date) throws Exception {
        String[] time = ResourceIOUtils.list(StableUtils.pathJoin(new String[]{"schedule", taskName}));
        List<String> result = new ArrayList<>();
        if (!ArrayUtils.isEmpty(time)) {
            for (String aTime : time) {
                String folderPath = StableUtils.pathJoin(new String[]{"schedule", taskName, aTime});
                if (ResourceIOUtils.isDirectory(folderPath)) {
                    String[] time2 = ResourceIOUtils.list(folderPath);
                    if (ArrayUtils.isEmpty(time2)) {
                        ResourceIOUtils.delete(folderPath);
                    } else {
                        for (String aTime2 : time2) {
                            String path2 = StableUtils.pathJoin(new String[]{folderPath, aTime2});
                            if (ResourceIOUtils.isDirectory(path2)) {
                                if (ArrayUtils.isEmpty(ResourceIOUtils.list(path2))) {
                                    ResourceIOUtils.delete(path2);
                                } else {
                                    if (StringUtils.isNotEmpty(userName)) {
                                        dealWithParamPath(StableUtils.pathJoin(new String[]{path2, userName, date}), result);
                                    } else {
                                        dealWithParamPath(StableUtils.pathJoin(new String[]{path2, InterProviderFactory.getProvider().getLocText("Fine-Schedule-Public-Result"), date}), result);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        sortList(result);
        return result;
    }

    /**
     * Lists every "schedule/<task>/<date>/<time>" path; date entries that are not directories are
     * skipped, while time entries are added without a directory check.
     */
    public static List<String> getTaskResultFolders(String taskName) {
        List<String> ret = new ArrayList<String>();

        String[] dates = ResourceIOUtils.list(StableUtils.pathJoin(new String[]{"schedule", taskName}));
        if (!ArrayUtils.isEmpty(dates)) {
            for (String date : dates) {
                String scheduleDateFolder = StableUtils.pathJoin(new String[]{"schedule", taskName, date});
                if (ResourceIOUtils.isDirectory(scheduleDateFolder)) {
                    String[] times = ResourceIOUtils.list(scheduleDateFolder);
                    for (String time : times) {
                        ret.add(StableUtils.pathJoin(new String[]{scheduleDateFolder, time}));
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Each parameter becomes {"key", "value"}; values are cast to String, so a non-string value
     * throws out of this method.
     */
    public static JSONArray getResultParamJSONArrayFromPath(String resultFolder) throws Exception{
        JSONArray jsonArray = new JSONArray();
        Map<String, Object> parameterMap = getResultParamMapFromPath(resultFolder);
        for (Map.Entry<String, Object> entry : parameterMap.entrySet()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", entry.getKey());
            jsonObject.put("value", (String) entry.getValue());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static Map<String, Object> getResultParamMapFromPath(String filePath) throws Exception {
        // The result-parameter record is looked up by the ID taken from the last path segment.
        ScheduleResultParam resultParam = ScheduleContext.getInstance().getScheduleResultParamController().getById(getParamFolderFromPath(filePath));
        return resultParam.getParam();
    }

    public static String fileNameForWindows(String fileName) {
        if (StringUtils.isNotBlank(fileName)) {
            // Blank names are returned unchanged; otherwise the regex characters are removed and
            // each ":" becomes the escaped replacement character. Example: "a/b:c?.pdf" loses "/"
            // and "?" and has its colon replaced.
            return WINDOWS_FILENAME_REGEX.matcher(fileName).replaceAll("").replaceAll(":", "\uff1a");
        }
        return fileName;
    }

    /**
     * True only when the counter exists and equals 0; a missing counter or a read failure gives
     * false. The read is made under the cluster lock for that key.
     */
    public static boolean calculationJobFinished(String taskName, String fireMark) {
        String scheduleCalculationJobCountKey = getJobCountKey(taskName, fireMark, ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT);
        ClusterLock jobCountLock = ClusterBridge.getLockFactory().get(scheduleCalculationJobCountKey);
        jobCountLock.lock();
        try {
            Integer scheduleCalculationJobCount = (Integer) ScheduleStatusService.calculationJobCountService().get(scheduleCalculationJobCountKey);
            if (scheduleCalculationJobCount == null || scheduleCalculationJobCount != 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        } finally {
            jobCountLock.unlock();
        }
    }

    public static boolean calculationJobFinishedOnce(String taskName, String fireMark) {
        return calculationJobFinishedOnce(taskName, fireMark, JOB_FINISH_DEFAULT_NAMESPACE);
    }

    /**
     * Delegates with isTypeUser true, so the per-user calculation counter is the one checked.
     */
    public static boolean calculationJobFinishedOnce(String taskName, String fireMark, String namespace) {
        return calculationJobFinishedOnceInternal(taskName, fireMark, namespace, true);
    }

    /**
     * When the counter is 0, the first call for each namespace returns true and records that
     * namespace in the finish set for this task and fire mark; later calls for the same namespace
     * return false. Example: "default" first gives true and then false, and "mail" afterwards
     * still gets one true.
     */
    private static boolean calculationJobFinishedOnceInternal(String taskName, String fireMark,
                                                             String namespace, boolean isTypeUser) {
        boolean ret = false;
        String scheduleCalculationJobCountKey = getJobCountKey(taskName, fireMark,
                isTypeUser ? ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT_USER :
                        ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_COUNT);
        // The lock is taken on the count key and held across the count read and the finish-set
        // update, so two nodes can't both claim the same namespace.
        ClusterLock jobCountLock = ClusterBridge.getLockFactory().get(scheduleCalculationJobCountKey);
        jobCountLock.lock();
        try {
            Object scheduleCalculationJobCount = isTypeUser ?
                    ScheduleStatusService.calculationJobCountUserService().get(scheduleCalculationJobCountKey) :
                    ScheduleStatusService.calculationJobCountService().get(scheduleCalculationJobCountKey);
            if (scheduleCalculationJobCount != null && (Integer) scheduleCalculationJobCount == 0) {
                String scheduleCalculationJobFinishKey = getJobCountKey(taskName, fireMark,
                        ScheduleJobCountType.SCHEDULE_CALCULATION_JOB_FINISH);
                Object scheduleCalculationJobFinish = ScheduleStatusService.calculationJobFinishService().get(scheduleCalculationJobFinishKey);
                // No finish set yet: a new one is created holding only this namespace.
                if (scheduleCalculationJobFinish == null) {
                    Set<String> outPuttedSet = new HashSet<>();
                    outPuttedSet.add(namespace);
                    ScheduleStatusService.calculationJobFinishService().put(scheduleCalculationJobFinishKey, outPuttedSet, new String[] {taskName});
                    ret = true;
                    FineLoggerFactory.getLogger().info("{} {} calculationJobFinishedOnce for namespace {}：{}, " +
                            "initialing namespaceSet.", taskName, fireMark, namespace, ret);
                } else {
                    Set<String> outPuttedSet = (Set<String>) scheduleCalculationJobFinish;
                    if (outPuttedSet.contains(namespace)) {
                        FineLoggerFactory.getLogger().info("{} {} calculationJobFinishedOnce for namespace {}：{}, " +
                                "namespace already exists.", taskName, fireMark, namespace, ret);
                    } else {
                        ret = true;
                        FineLoggerFactory.getLogger().info("{} {} calculationJobFinishedOnce for namespace {}：{}, " +
                                "adding namespace.", taskName, fireMark, namespace, ret);
                        // After adding, the set is written back with put so the stored state holds
                        // the new namespace.
                        outPuttedSet.add(namespace);
                        ScheduleStatusService.calculationJobFinishService().put(scheduleCalculationJobFinishKey, outPuttedSet, new String[] {taskName});
                    }
                }
            } else {
                FineLoggerFactory.getLogger().info("{} {} calculationJobFinishedOnce for namespace {}：{}, " +
                        "count not equals to 0.", taskName, fireMark, namespace, ret);
            }
        } catch (Exception e) {
            // A failure logs the error and returns false, so no namespace is treated as finished.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            ret = false;
            FineLoggerFactory.getLogger().info("{} {} calculationJobFinishedOnce for namespace {}：{}, " +
                    "count not equals to 0.", taskName, fireMark, namespace, ret);
        } finally {
            jobCountLock.unlock();
        }
        return ret;
    }

    /**
     * Counting is needed only if at least one output action is a client notification.
     */
    public static boolean shouldCountJob(ScheduleTask task) {
        for (BaseOutputAction outputAction : task.getScheduleOutput().getOutputActionList()) {
            if (outputAction.runType() == RunType.CLIENT_NOTIFICATION) {
                return true;
            }
        }
        return false;
    }

    public static String getJobCountKey(String taskName, String fireMark, ScheduleJobCountType countType) {
        // Plain concatenation of task name, count type and fire mark, e.g. "t1" + type + "f9".
        return taskName + countType + fireMark;
    }

    /**
     * Under the key's cluster lock, reads the counter, subtracts the decrease count, writes it
     * back and returns the new value. If the read fails or finds no value, -1 is returned; if only
     * the write fails, the computed value is still returned.
     */
    public static int decreaseJobCount(ScheduleTaskExecuteInfo executeInfo, ScheduleJobCountType countType) {
        String jobCountKey = getJobCountKey(executeInfo.getTaskName(), executeInfo.getFireMark(), countType);
        ClusterLock jobCountLock = ClusterBridge.getLockFactory().get(jobCountKey);
        jobCountLock.lock();
        int scheduleCalculationJobCount = -1;
        try {
            scheduleCalculationJobCount = (int) ScheduleStatusService.getCleanableStateHubService(countType.toString()).get(jobCountKey);
            scheduleCalculationJobCount = scheduleCalculationJobCount - executeInfo.getDecreaseCount();
            ScheduleStatusService.getCleanableStateHubService(countType.toString()).put(jobCountKey, scheduleCalculationJobCount);
            FineLoggerFactory.getLogger().info("Task {} FireMark {} Type {} decrease from {} to {} for user {}.", executeInfo.getTaskName(), executeInfo.getFireMark(), countType.toString(), scheduleCalculationJobCount + executeInfo.getDecreaseCount(), scheduleCalculationJobCount, executeInfo.getUserName());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            jobCountLock.unlock();
        }

        return scheduleCalculationJobCount;
    }

    /**
     * Returns the counter read under the key's lock, or -1 when it is missing or can't be read.
     */
    public static int getJobCount(String taskName, String fireMark, ScheduleJobCountType countType) {
        String jobCountKey = getJobCountKey(taskName, fireMark, countType);
        ClusterLock jobCountLock = ClusterBridge.getLockFactory().get(jobCountKey);
        jobCountLock.lock();
        int scheduleCalculationJobCount = -1;
        try {
            scheduleCalculationJobCount = (int) ScheduleStatusService.getCleanableStateHubService(countType.toString()).get(jobCountKey);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            jobCountLock.unlock();
        }

        return scheduleCalculationJobCount;
    }


    /**
     * Depth-first search that collects folders holding no subdirectories; missing paths are
     * ignored and empty folders are deleted rather than collected.
     */
    private static void dealWithParamPath(String filePath, List<String> pathList) throws Exception {
        if (!ResourceIOUtils.exist(filePath)) {
            return;
        }
        if (ArrayUtils.isEmpty(ResourceIOUtils.list(filePath))) {
            ResourceIOUtils.delete(filePath);
            return;
        }
        boolean hasMultiplePath = false;
        String[] eachPath = ResourceIOUtils.list(filePath);
        for (String path : eachPath) {
            String pathStr = StableUtils.pathJoin(new String[]{filePath, path});
            if (ResourceIOUtils.isDirectory(pathStr)) {
                hasMultiplePath = true;
                dealWithParamPath(pathStr, pathList);
            }
        }
        // A folder with subdirectories is only a route to deeper leaves and is not added itself.
        if (hasMultiplePath == false) {
            pathList.add(filePath);
        }
    }

    private static void sortList(List<String> list) throws Exception {
        // Descending, case-insensitive order.
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o2.compareToIgnoreCase(o1);
            }

        });
    }

    /**
     * Takes the last "/" segment as the parameter folder ID only when the path has more than 5
     * segments. Example: "schedule/t/d/tm/user/pid" has 6, giving "pid"; shorter paths give "".
     */
    private static String getParamFolderFromPath(String filePath) {
        String[] paths = filePath.split("/");
        return paths.length > 5 ? paths[paths.length - 1] : "";
    }



    /**
     *   查询出指定类型定时任务中的推送节点
     *   保存推送节点中配置的附件
     * */
    public static boolean persistClientNotificationAttach(TaskType taskType){
        // For every task of the given type, saves the attachment of that task's first
        // client-notification action. Any failure logs the message and returns false, leaving
        // earlier saves in place.
        try {
            QueryCondition queryCondition = QueryFactory.
                    create().addRestriction(RestrictionFactory.eq("taskType", taskType));
            Iterator iterator = ScheduleContext.getInstance().getScheduleTaskController().find(queryCondition).iterator();
            while (iterator.hasNext()) {
                ScheduleOutput scheduleOutput = ((ScheduleTask) iterator.next()).getScheduleOutput();
                List<BaseOutputAction> list = scheduleOutput.getOutputActionList();
                for (BaseOutputAction action: list) {
                    if (action instanceof OutputClientNotification) {
                        String mediaId = ((OutputClientNotification)action).getMediaId();
                        // Attachments go to the mobile file path under
                        // "schedule/clientnotification", keyed by media ID.
                        AttachUtil.saveAttach(mediaId, null, MobileUtil.getFilePath(StableUtils.pathJoin(new String[]{"schedule", "clientnotification"}), mediaId));
                        break;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
           return false;
        }
    }

    public static void saveAttachInOutputClientNotification(Map<String, Object> map) {
        // Uses the same folder as persistClientNotificationAttach, so saved and deleted
        // attachments match.
        String mediaId = getOutputClientNotificationMediaId(map);
        AttachUtil.saveAttach(mediaId, null, MobileUtil.getFilePath(StableUtils.pathJoin(new String[]{"schedule", "clientnotification"}), mediaId));
    }

    public static void deleteImageInOutputClientNotification(Map<String, Object> map) {
        String mediaId = getOutputClientNotificationMediaId(map);
        AttachUtil.deleteAttach(mediaId, MobileUtil.getFilePath(StableUtils.pathJoin(new String[]{"schedule", "clientnotification"}), mediaId));
    }

    /**
     * Reads the ScheduleOutput stored under "outputAction" and returns the media ID of its first
     * client-notification action, or "" when there is none.
     */
    public static String getOutputClientNotificationMediaId(Map<String, Object> map) {
        String mediaId = "";
        ScheduleOutput scheduleOutput = (ScheduleOutput) map.get("outputAction");
        if(scheduleOutput != null) {
            List<BaseOutputAction> list = scheduleOutput.getOutputActionList();
            if(list != null) {
                for (BaseOutputAction action : list) {
                    if (action instanceof OutputClientNotification) {
                        mediaId = ((OutputClientNotification) action).getMediaId();
                        break;
                    }
                }
            }
        }
        return mediaId;
    }

    /**
     * 整理定时任务的导出格式：移除格式16，交给各输出动作修改后去重
     * */
    public static void handleInputTaskFormats(ScheduleTask task) {
        // Uses the flat format list when the formats map is empty, and the per-template map
        // otherwise; in both cases format 16 is removed, each output action may adjust the list,
        // and duplicates are dropped.
        List<BaseOutputAction> outputActions = task.getScheduleOutput().getOutputActionList();

        if (CollectionUtils.isEmpty(task.getScheduleOutput().getFormatsMap())) {
            List<Format> formats = task.getScheduleOutput().getFormats();
            //格式16 总是移除
            formats.removeIf(format -> format.getFormatNum() == 16);
            for (BaseOutputAction outputAction : outputActions) {
                // In the flat case every action gets the task's template path as the template
                // name.
                outputAction.modifyFormats(task.getTemplatePath(), formats);
            }
            // Duplicates are dropped according to Format.equals, keeping first occurrences in
            // order.
            task.getScheduleOutput().setFormats(formats.stream().distinct().collect(Collectors.toList()));
        } else {
            task.getScheduleOutput().getFormatsMap().forEach((templateName, formats) -> {
                //格式16 总是移除
                formats.removeIf(format -> format.getFormatNum() == 16);
                for (BaseOutputAction outputAction : outputActions) {
                    outputAction.modifyFormats(templateName, formats);
                }
            });
            Map<String, List<Format>>  outputFormatsMap = task.getScheduleOutput().getFormatsMap();
            // Each template's list is replaced by its distinct form after all actions have
            // modified it.
            outputFormatsMap.replaceAll((t, v) -> outputFormatsMap.get(t).stream().distinct().collect(Collectors.toList()));
        }
    }

    public static CustomMessageException convertException(Exception e) {
        // Keeps the original message and attaches the full stack trace text as the custom message.
        String stackTraceInfo = getExceptionRecordMessage(e);
        CustomMessageException cme = new CustomMessageException(e.getMessage());
        cme.setCustomMessage(stackTraceInfo);
        return cme;
    }

    public static String getExceptionRecordMessage(Exception e) {
        return WebServiceUtils.getStackTraceInfo(e);
    }

    public static String getRealResultFolder(String path) {
        // Picks the subdirectory with the latest timestamp; if there are no subdirectories, the
        // path itself is returned.
        List<FineFileEntry> entryList = Arrays.stream(ResourceIOUtils.listEntry(path))
                .filter(FineFileEntry::isDirectory)
                .collect(Collectors.toList());

        if (!entryList.isEmpty()) {
            entryList.sort(Comparator.comparing(FineFileEntry::getTimestamp));
            return StableUtils.pathJoin(
                    new String[]{path, (entryList.get(entryList.size() - 1).getName())});
        }

        return path;

    }

    public static String getTemplateNameFromTemplatePath(String templatePath) {
        if (StringUtils.isEmpty(templatePath)) {
            return "";
        }
        // Example: "/a/b/report.cpt" gives "report"; the name after the last slash must contain a
        // dot.
        return templatePath.substring(templatePath.lastIndexOf("/") + 1, templatePath.lastIndexOf("."));
    }

    public static String getTemplateNameFromTemplatePathWithExtension(String templatePath) {
        if (StringUtils.isEmpty(templatePath)) {
            return "";
        }
        // Example: "/a/b/report.cpt" gives "report.cpt"; a path with no slash is returned whole.
        return templatePath.substring(templatePath.lastIndexOf("/") + 1);
    }

}
