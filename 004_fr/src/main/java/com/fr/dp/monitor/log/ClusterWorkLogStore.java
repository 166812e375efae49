/*
 * Keeps work execution logs in cluster-wide maps from ClusterTools, stored as JSON under the key
 * workId::executeId. For each workId, a cluster list holds executeIds in the order of their first
 * putLog. When a log reaches "FINISHED", putLog drops that id and every id before it from the
 * list, and stores the JSON as that work's latest complete log. getActiveLog reads the head of the
 * list and falls back to the latest complete log. check deletes entries whose JSON is empty, whose
 * ids are missing, or which the provider rejects.
 */
package com.fr.dp.monitor.log;

import com.fr.cbb.cluster.ClusterTools;
import com.fr.cbb.cluster.collections.api.FineList;
import com.fr.cbb.cluster.collections.api.FineMap;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Component
@Conditional(ClusterLoadCondition.class)
public class ClusterWorkLogStore implements WorkLogStore {

    /**
     * Separator placed between workId and executeId in combineKey.
     */
    private static final String KEY_SEP = "::";

    private final ClusterTools clusterTools;

    /**
     * Cluster map from combined key to the JSON of one execution's log; finished entries stay here
     * until removeLog or check deletes them.
     */
    private final FineMap<String, String> logMap;

    /**
     * Cluster map from workId to the JSON of the last log stored with status "FINISHED".
     */
    private final FineMap<String, String> latestCompleteLogMap;

    /**
     * Local cache of cluster list handles per workId; the list contents live in the cluster, not
     * in this map.
     */
    private final Map<String, FineList<String>> keyFIFOMap = new ConcurrentHashMap<>();

    @Autowired
    public ClusterWorkLogStore(@Qualifier("fdlClusterToolsAdapter") ClusterTools clusterTools) {
        this.clusterTools = clusterTools;
        // Map names come from the class name, so each instance that builds them asks ClusterTools
        // for the same named maps.
        logMap = clusterTools.<String, String>getFineMap(ClusterWorkLogStore.class.getSimpleName() + "_logMap");
        latestCompleteLogMap = clusterTools.<String, String>getFineMap(ClusterWorkLogStore.class.getSimpleName() + "_latestCompleteLogMap");
    }


    /**
     * 获取最新未结束对应的日志,如果不存在则结束的日志
     * @param workId  工作流id
     * @return
     */
    @Override
    public WorkLogInfo getActiveLog(String workId) {
        String executeId = null;
        WorkLogInfo result = null;
        // The head of the list is the oldest execution still tracked as unfinished, because ids
        // are appended on first write and cut from the front on finish.
        Iterator<String> itr = getKeyFIFO(workId).iterator();
        if(itr.hasNext()){
            executeId = itr.next();
        }
        if (StringUtils.isNotEmpty(executeId)) {
            String key = combineKey(workId, executeId);
            String json = logMap.get(key);
            if (StringUtils.isNotEmpty(json)) {
                result = JsonUtil.parseToObject(json, WorkLogInfo.class);
            }
        }
        // Falls back when the list is empty or the head's JSON is gone, for example after
        // removeLog or check removed it.
        if (result == null) {
            String json = latestCompleteLogMap.get(workId);
            if (StringUtils.isNotEmpty(json)) {
                result = JsonUtil.parseToObject(json, WorkLogInfo.class);
            }
        }

        return result;
    }

    @Override
    public WorkLogInfo getLog(String workId, String executeId) {
        String key = combineKey(workId, executeId);
        String json = logMap.get(key);
        // Returns null when the key is absent or holds an empty string.
        return StringUtils.isNotEmpty(json)
                ? JsonUtil.parseToObject(json, WorkLogInfo.class)
                : null;
    }

    @Override
    public void putLog(WorkLogInfo info) {
        String workId = info.getWorkId();
        String executeId = info.getExecutorId();
        String key = combineKey(workId, executeId);
        String json = JsonUtil.toJsonString(info);
        // put returns the previous JSON; an empty result marks the first write for this execution,
        // so repeated updates append the id only once.
        String oldJson = logMap.put(key, json);
        if (StringUtils.isEmpty(oldJson)) {
            getKeyFIFO(workId).add(executeId);
        }
        // Only an exact "FINISHED" status counts; other statuses leave the id in the list.
        if (isLogFinished(info)) {
            removeKeyFromFIFO(workId, executeId);
            latestCompleteLogMap.put(workId, json);
        }
    }

    @Override
    public void removeLog(String workId, String executeId) {
        String key = combineKey(workId, executeId);
        logMap.remove(key);
    }

    @Override
    public void check(WorkStatusProvider provider) {
        // Valid entries leave the loop through continue. Empty JSON, a missing workId or
        // executeId, or a provider rejection all fall through to the removal below.
        for (Map.Entry<String, String> entry : logMap.entrySet()) {
            if (StringUtils.isNotEmpty(entry.getValue())) {
                WorkLogInfo workLogInfo = JsonUtil.parseToObject(
                        entry.getValue(),
                        WorkLogInfo.class);
                String workId = workLogInfo.getWorkId();
                String executeId = workLogInfo.getExecutorId();
                if (StringUtils.isNotEmpty(workId) && StringUtils.isNotEmpty(executeId)) {
                    if (provider.isWorkValid(workLogInfo)) {
                        continue;
                    }
                    // Also takes the id out of the list, so getActiveLog will not choose an
                    // execution whose log is being deleted.
                    getKeyFIFO(workId).remove(executeId);
                }
            }
            logMap.remove(entry.getKey());
        }
    }

    private FineList<String> getKeyFIFO(String workId) {
        // The list name includes the workId, so each work has its own cluster list.
        return keyFIFOMap.computeIfAbsent(workId, k ->
                clusterTools.<String>getFineList(
                        ClusterWorkLogStore.class.getSimpleName() + "_keyFIFO::"+ k));
    }

    private void removeKeyFromFIFO(String workId, String executeId) {
        FineList<String> redisFIFO = getKeyFIFO(workId);
        // Works on a snapshot copy so the index stays stable while removing by value. For example,
        // [e1,e2,e3] with e2 finishing gives idx 1, which removes e1 and e2 and leaves [e3]; an id
        // not in the list removes nothing.
        List<String> fifo = new ArrayList<>(redisFIFO);
        int idx = fifo.indexOf(executeId);
        if (idx >= 0) {
            for (int i = 0; i < idx + 1; i++) {
                redisFIFO.remove(fifo.get(i));
            }
        }
    }


    private static String combineKey(String workId, String executeId) {
        return workId + KEY_SEP + executeId;
    }

    private static boolean isLogFinished(WorkLogInfo info) {
        return "FINISHED".equals(info.getWorkStatus());
    }

}
