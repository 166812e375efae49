/*
 * Maps an execution id to a group key, which is the id of its topmost ancestor execution. A parent
 * link is recorded when a WORK_SCHEDULE state carries INVOKE_TASK_FROM_EXECUTE_ID, and the links
 * of an execution's children are dropped when that execution reaches WORK_CLEANUP. The two
 * concurrent maps, parentMap from child to parent and childMap from parent to children, are
 * updated together so that cleanup can find every child link to remove.
 */
package com.fr.dp.scheduler.distributed.common.helper;

import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.master.helper.ScheduleStateHandlerGrouper;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Component
public class ScheduleStateHandlerGrouperImpl implements ScheduleStateHandlerGrouper {

    private final Map<String, Set<String>> childMap = new ConcurrentHashMap<>();

    private final Map<String, String> parentMap = new ConcurrentHashMap<>();

    @Override
    public String generateGroupKey(String workId, String executeId, ScheduleState state) {
        if ("WORK_SCHEDULE".equals(state.getState())) {
            addChild(executeId, state);
        }

        // Removal runs before the walk, but this execution keeps its own parent link, so it still
        // resolves to its root.
        if ("WORK_CLEANUP".equals(state.getState())) {
            removeChild(executeId);
        }

        // Follows parent links upward: with C→B and B→A recorded, C yields A, and an id with no
        // parent is its own key.
        String result = executeId;
        while (true) {
            String parent = parentMap.get(result);
            if (StringUtils.isEmpty(parent)) {
                break;
            }

            result = parent;
        }
        return result;
    }

    private void addChild(String executeId, ScheduleState state) {
        String parentExecuteId = state.getString("INVOKE_TASK_FROM_EXECUTE_ID");
        if (StringUtils.isNotEmpty(parentExecuteId)) {
            parentMap.put(executeId, parentExecuteId);
            childMap.computeIfAbsent(parentExecuteId, k -> Collections.synchronizedSet(new HashSet<>())).add(executeId);
        }
    }

    /**
     * Only the links of direct children are dropped; the parentExecuteId's own entry in parentMap
     * stays.
     */
    private void removeChild(String parentExecuteId) {
        Set<String> childSet = childMap.remove(parentExecuteId);
        if (childSet != null) {
            childSet.forEach(parentMap::remove);
        }
    }

}
