/*
 * Queues update tasks for engine-2 tables and works out which tables are related to each other.
 * updateTrigger and group filter tables the same way. They skip any table whose engine type is not
 * 2, then resolve its engine TableVO and that table's update id, and turn each table that passes
 * into a TaskInfoBO for UpdateCoreService. updateTrigger commits all its tasks in one dispatch
 * under a combined trigger. group asks the update core to group the tasks and maps the
 * related-table ids back to DBTableBeans. Within one group call, getFDLDBTable caches id lookups
 * in a shared map, storing misses as null entries.
 */
package com.solberix.impl.fdl.utils;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.solberix.api.fdl.common.bean.bi.BITableActionResultBean;
import com.solberix.api.fdl.common.bean.fdl.FDLUpdateTableBean;
import com.solberix.api.fdl.service.bean.request.UpdateTableRequestBean;
import com.solberix.common.api.vo.table.TableVO;
import com.solberix.update.api.UpdateCell;
import com.solberix.update.core.UpdateCoreService;
import com.solberix.update.core.api.bo.TaskInfoBO;
import com.solberix.update.core.impl.context.DefaultUpdateContext;
import com.solberix.update.core.impl.group.meta.GroupInfo;
import com.solberix.update.schedule.job.CustomJobType;
import com.solberix.update.schedule.meta.TriggerInfo;
import com.solberix.update.schedule.meta.TriggerMode;
import com.solberix.update.schedule.taskinfo.TableTaskInfo;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.TaskExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class FDLTableUpdateHelper {
    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully built instance.
     */
    private static volatile FDLTableUpdateHelper INSTANCE;

    private FDLTableUpdateHelper() {
    }

    public static FDLTableUpdateHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (FDLTableUpdateHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FDLTableUpdateHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns one result per requested table, in request order; a null table list is treated as
     * empty. Code 1 means no matching engine table, and code 2 means the engine table's name has
     * no update id.
     */
    public List<BITableActionResultBean> updateTrigger(UpdateTableRequestBean requestBean) {
        List<FDLUpdateTableBean> tables = CollectionUtils.ensureNotNull(requestBean.getTables());
        List<BITableActionResultBean> resultList = new ArrayList<>();
        List<TaskInfoBO> taskList = new ArrayList<>();
        FDLTableVOHelper helper = FDLTableVOHelper.getInstance();
        int manualCount = 0;
        for (FDLUpdateTableBean table : tables) {
            DBTableBean dbTableBean = table.getTable();
            if (notNeedUpdate(dbTableBean)) {
                // Tables on other engines count as successful without being queued, so success
                // here can mean there was nothing to do.
                resultList.add(new BITableActionResultBean().setDbTableBean(dbTableBean).setSuccess(true));
                continue;
            }
            Optional<TableVO> tableVO = helper.getBITable(dbTableBean);
            if (!tableVO.isPresent()) {
                resultList.add(new BITableActionResultBean().setDbTableBean(dbTableBean).setSuccess(false).setErrorCode(1));
                continue;
            }
            Optional<String> tableId = FDLTableUtils.tableId(tableVO.get().getName());
            if (!tableId.isPresent()) {
                resultList.add(new BITableActionResultBean().setDbTableBean(dbTableBean).setSuccess(false).setErrorCode(2));
                continue;
            }
            // The success result is recorded when the table joins the batch, before the commit
            // runs, so it reports acceptance rather than a finished update.
            resultList.add(new BITableActionResultBean().setDbTableBean(dbTableBean).setSuccess(true));
            // Each task carries its own trigger, built from the table's trigger type and the work
            // name of its step.
            TableTaskInfo tableTaskInfo = TableTaskInfo.create(tableId.get(), 1, getTriggerInfo(table));
            // Only queued tables with trigger type 1 are counted, and the majority below is taken
            // over queued tables only. A tie gives auto. For example, 2 manual out of 5 queued
            // tables gives 2.
            manualCount += table.getTriggerType() == 1 ? 1 : 0;
            TaskInfoBO taskInfoBO = UpdateCoreService.bundle().bo().taskInfo(tableTaskInfo);
            taskList.add(taskInfoBO);
        }
        // 1 = manual, 2 = auto; the majority of the requested trigger types wins
        int mostTriggerType = manualCount > (taskList.size() - manualCount) ? 1 : 2;
        // When nothing was queued, no commit is made and the computed trigger type goes unused;
        // the result list is still returned.
        if (CollectionUtils.isNotEmpty(taskList)) {
            // The batch trigger is named after the request's update task name, and the user name
            // is read from the authority built for the request's user id.
            UpdateCell.dispatch().commit(getTriggerInfo(requestBean.getUpdateTaskName(), mostTriggerType), taskList,
                    requestBean.getUserId(), FDLTableUtils.getUser(requestBean.getUserId()).getUserName());
        }
        return resultList;
    }

    /**
     * For each engine-2 input table with an update id, lists the other tables the update core
     * groups with it. Keys are input DBTableBeans. Values can include FDL-type tables that were
     * not in the input, resolved through getFDLDBTable. Input tables that fail any filter do not
     * appear.
     */
    public Map<DBTableBean, List<DBTableBean>> group(List<DBTableBean> tables) {
        List<TaskInfoBO> taskList = new ArrayList<>();
        FDLTableVOHelper helper = FDLTableVOHelper.getInstance();
        Map<String, DBTableBean> map = new HashMap<>();
        Map<String, Set<String>> relations = new HashMap<>();
        for (DBTableBean table : CollectionUtils.ensureNotNull(tables)) {
            if (notNeedUpdate(table)) {
                continue;
            }
            Optional<TableVO> tableVO = helper.getBITable(table);
            if (!tableVO.isPresent()) {
                continue;
            }
            Optional<String> tableId = FDLTableUtils.tableId(tableVO.get().getName());
            if (!tableId.isPresent()) {
                continue;
            }
            // map links each id to its input table and also serves as the lookup cache for outside
            // tables; relations gets one entry per input id, so only input tables become keys.
            map.put(tableId.get(), table);
            relations.put(tableId.get(), new HashSet<>());
            taskList.add(UpdateCoreService.bundle().bo().taskInfo(TableTaskInfo.create(tableId.get(), 1)));
        }
        List<GroupInfo> groups = UpdateCoreService.base().group(taskList, new DefaultUpdateContext());
        for (GroupInfo group : groups) {
            // Related ids that do not resolve to an FDL-type table are dropped before merging, so
            // every id kept here has a DBTableBean.
            Set<String> relatedTables = group.getCorrelationInfo().getRelatedTables().stream()
                    .filter(relatedId -> getFDLDBTable(map, relatedId).isPresent())
                    .collect(Collectors.toSet());
            // Each input table in a group receives the whole set, itself included. For a group
            // with input ids A and B plus outside id C, A and B both get {A, B, C}, and C gets
            // nothing because it is not a key.
            for (String table : relatedTables) {
                if (relations.containsKey(table)) {
                    relations.get(table).addAll(relatedTables);
                }
            }
        }
        // Each table's own id is filtered out, so in that example A maps to the beans for B and C.
        return relations.entrySet().stream().collect(Collectors.toMap(entry -> map.get(entry.getKey()), entry -> entry.getValue().stream()
                .filter(t -> !CompareUtils.isEqual(t, entry.getKey()))
                .map(relatedId -> getFDLDBTable(map, relatedId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList())));
    }

    /**
     * A map hit, including a cached null, returns at once without another engine call. Otherwise
     * the id is turned into a table name and looked up on the engine-2 service without
     * authorization. An FDL-type result is cached as a new bean; anything else is cached as null
     * and gives empty.
     */
    private Optional<DBTableBean> getFDLDBTable(Map<String, DBTableBean> map, String tableId) {
        if (map.containsKey(tableId)) {
            return Optional.ofNullable(map.get(tableId));
        }
        String tableName = FDLTableUtils.tableName(tableId);
        TableVO tableVO = TaskExceptionHandler.log().run(() -> FDLTableUtils.getEngineService(2).getTableVOByNameWithoutAuth(tableName));
        if (tableVO != null && FDLTableUtils.isFDLTable(tableVO)) {
            // Beans built here carry the connection name, the database table name and engine type
            // 2, but no schema name.
            DBTableBean tableBean = new DBTableBean().setDbName(tableVO.getConnectionName()).setTableName(tableVO.getDbTableName()).setEngineType(2);
            map.put(tableId, tableBean);
            return Optional.of(tableBean);
        }
        map.put(tableId, null);
        return Optional.empty();
    }

    /**
     * True for every engine type other than 2, so engine-1 tables are skipped by both
     * updateTrigger and group.
     */
    private boolean notNeedUpdate(DBTableBean table) {
        return !CompareUtils.isEqual(table.getEngineType(), 2);
    }

    /**
     * 1 maps to MANUAL; 2 and every other value map to AUTO.
     */
    private TriggerMode translate(int triggerType) {
        switch (triggerType) {
            case 1:
                return TriggerMode.MANUAL;
            case 2:
                return TriggerMode.AUTO;
            default:
                return TriggerMode.AUTO;
        }
    }

    /**
     * Trigger for the combined commit: empty trigger and scheduler ids, named after the task, and
     * timestamped at the moment of the call.
     */
    private TriggerInfo getTriggerInfo(String taskName, int triggerType) {
        return new TriggerInfo.Builder()
                .setTriggerId("")
                .setSchedulerId("")
                .setTriggerMode(translate(triggerType))
                .setTriggerName(taskName)
                .setTriggerTime(System.currentTimeMillis())
                .setTiming(true)
                .setTriggerType(CustomJobType.TABLELOAD)
                .build();
    }

    /**
     * Per-table trigger; getStep() must be non-null, because its work name becomes the trigger
     * name.
     */
    private TriggerInfo getTriggerInfo(FDLUpdateTableBean tableBean) {
        return new TriggerInfo.Builder()
                .setTriggerId("")
                .setSchedulerId("")
                .setTriggerMode(translate(tableBean.getTriggerType()))
                .setTriggerName(tableBean.getStep().getWorkName())
                .setTriggerTime(System.currentTimeMillis())
                .setTiming(true)
                .setTriggerType(CustomJobType.TABLELOAD)
                .build();
    }
}
