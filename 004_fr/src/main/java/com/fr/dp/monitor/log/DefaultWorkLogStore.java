/*
 * In-memory version of the work log store, holding WorkLogInfo objects themselves under
 * workId::executeId. It uses the same first-seen id list per workId, cuts the list up to a
 * finished id, and falls back to the latest finished log when looking up the active log.
 * getActiveLog and all mutating methods are synchronized on the instance, so the maps and lists
 * change together. getLog reads the concurrent map without that lock.
 */
package com.fr.dp.monitor.log;

import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Component
@Conditional(StandaloneLoadCondition.class)
public class DefaultWorkLogStore implements WorkLogStore {

    /**
     * putLog stores the passed object itself, so later changes the caller makes to that object are
     * visible here.
     */
    private final Map<String, WorkLogInfo> logMap = new ConcurrentHashMap<>();

    /**
     * Latest log stored with status "FINISHED", keyed by workId.
     */
    private final Map<String, WorkLogInfo> latestCompleteLogMap = new ConcurrentHashMap<>();

    /**
     * key为WorkId
     */
    private final Map<String, LinkedList<String>> keyFIFOMap = new ConcurrentHashMap<>();

    @Override
    public synchronized WorkLogInfo getActiveLog(String workId) {
        String executeId = null;
        WorkLogInfo result = null;
        // The head is the oldest execution not yet cut out by a finish.
        Iterator<String> itr = getKeyFIFO(workId).iterator();
        if(itr.hasNext()){
            executeId = itr.next();
        }
        if (StringUtils.isNotEmpty(executeId)) {
            String key = combineKey(workId, executeId);
            result = logMap.get(key);
        }
        if (result == null) {
            result = latestCompleteLogMap.get(workId);
        }
        return result;
    }

    @Override
    public WorkLogInfo getLog(String workId, String executeId) {
        String key = combineKey(workId, executeId);
        return logMap.get(key);
    }

    @Override
    public synchronized void putLog(WorkLogInfo info) {
        String workId = info.getWorkId();
        String executeId = info.getExecutorId();
        String key = combineKey(workId, executeId);
        WorkLogInfo oldLog = logMap.put(key, info);
        // put returns null only on the first write for this key, so the id is appended once per
        // execution.
        if (oldLog == null) {
            getKeyFIFO(workId).add(executeId);
        }
        if (isLogFinished(info)) {
            removeKeyFromFIFO(workId, executeId);
            latestCompleteLogMap.put(workId, info);
        }
    }

    @Override
    public synchronized void removeLog(String workId, String executeId) {
        String key = combineKey(workId, executeId);
        logMap.remove(key);
    }

    @Override
    public synchronized void check(WorkStatusProvider provider) {
        // Iterates over a copy, because removeLog inside the loop changes logMap; the lock is
        // reentrant, so calling removeLog from here does not block.
        List<WorkLogInfo> list = new ArrayList<>(logMap.values());
        for (WorkLogInfo info : list) {
            String workId = info.getWorkId();
            String executeId = info.getExecutorId();
            // A rejected log leaves both the map and the FIFO, so getActiveLog cannot return it
            // through the head.
            if (!provider.isWorkValid(info)) {
                removeLog(workId, executeId);
                getKeyFIFO(workId).remove(executeId);
            }
        }
    }

    private LinkedList<String> getKeyFIFO(String workId) {
        return keyFIFOMap.computeIfAbsent(workId, k -> new LinkedList<>());
    }

    /**
     * Counts items up to and including executeId, then pops that many from the front. For example,
     * [e1,e2,e3] with e2 gives removeCount 2 and leaves [e3]. If executeId is absent, found stays
     * false and the list is unchanged.
     */
    private void removeKeyFromFIFO(String workId, String executeId) {
        int removeCount = 0;
        boolean found = false;
        LinkedList<String> fifo = getKeyFIFO(workId);
        for (String item : fifo) {
            removeCount++;
            if (StringUtils.equals(item, executeId)) {
                found = true;
                break;
            }
        }
        if (found) {
            for (int i = 0; i < removeCount; i++) {
                fifo.removeFirst();
            }
        }
    }

    private static String combineKey(String workId, String executeId) {
        return workId + "::" + executeId;
    }

    private static boolean isLogFinished(WorkLogInfo info) {
        // Exact, case-sensitive match on the status string.
        return "FINISHED".equals(info.getWorkStatus());
    }
}
