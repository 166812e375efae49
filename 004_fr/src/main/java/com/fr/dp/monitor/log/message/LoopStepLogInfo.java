/*
 * Collects the step logs of a loop grouped by round number, held in a FIFOCache built with
 * capacity MAX_LOOP_LOG. override first copies content and level through TypeLogInfo, then folds
 * the other object's rounds into this one.
 */
package com.fr.dp.monitor.log.message;

import com.fr.dp.cache.FIFOCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class LoopStepLogInfo extends TypeLogInfo {

    public static final String TYPE = "loopStepLogInfo";

    private static final int MAX_LOOP_LOG = 5;

    private Map<Integer, List<TypeLogInfo>> loopStepLogs = new FIFOCache<Integer, List<TypeLogInfo>>(MAX_LOOP_LOG);

    private String id;

    public LoopStepLogInfo() {
    }

    public LoopStepLogInfo(String id, String logType, String level) {
        super(level, null, logType);
        this.id = id;
    }

    @Override
    public void override(LogInfo logInfo) {
        super.override(logInfo);
        if (logInfo instanceof LoopStepLogInfo) {
            LoopStepLogInfo newLoopStepLogInfo = (LoopStepLogInfo) logInfo;
            //同一轮循环的日志合并去重，保持原有顺序
            newLoopStepLogInfo.getLoopStepLogs().forEach((k, v) ->
                    loopStepLogs.merge(k, v, (l1, l2) -> {
                        // Ordered union: l1=[a,b] and l2=[b,c] give [a,b,c]. Duplicates are judged
                        // by TypeLogInfo.equals, so a later entry with the same logType, and for
                        // subclasses the same id, is dropped even if its content differs.
                        Set<TypeLogInfo> set = new LinkedHashSet<>(l1);
                        set.addAll(l2);
                        return new ArrayList<>(set);
                    }));
        }
    }

    public Map<Integer, List<TypeLogInfo>> getLoopStepLogs() {
        return loopStepLogs;
    }

    public void setLoopStepLogs(Map<Integer, List<TypeLogInfo>> loopStepLogs) {
        // Rewrapping keeps the field a FIFOCache of capacity MAX_LOOP_LOG whatever map type a
        // caller or deserializer passes in.
        this.loopStepLogs = new FIFOCache<Integer, List<TypeLogInfo>>(MAX_LOOP_LOG);
        this.loopStepLogs.putAll(loopStepLogs);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLoopTimes() {
        // Highest round number held, 0 when empty; rounds {3,4,5} give 5.
        return loopStepLogs.isEmpty() ? 0 : Collections.max(loopStepLogs.keySet());
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals already requires the same class, so the cast runs only when o is a
        // LoopStepLogInfo; hashCode uses the same id and logType.
        return super.equals(o)
                && Objects.equals(id, ((LoopStepLogInfo) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, getLogType());
    }
}
