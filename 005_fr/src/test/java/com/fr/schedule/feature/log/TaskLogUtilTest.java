/*
 * Tests when TaskLogUtil.isTaskComplete reports a run as over, building TaskMonitoringLog objects
 * by hand and changing their nodes between assertions on the same log. Each log carries a
 * JobCountInfo whose calculation count, per-user result count and restart limit set the targets,
 * and the pre-handling node and per-user calculation nodes carry status and restartCount or
 * nodeType in their extra info. The last test covers a log with no JobCountInfo.
 */
package com.fr.schedule.feature.log;

import com.fr.schedule.base.bean.log.BaseNode;
import com.fr.schedule.base.bean.log.JobCountInfo;
import com.fr.schedule.base.bean.log.TaskCalculationNode;
import com.fr.schedule.base.bean.log.TaskMonitoringLog;
import com.fr.schedule.base.type.LogType;

import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Schedule task log: a run's monitoring log may be saved and dropped from memory only when
 * the run is over: its pre-handling failed past the retries or was skipped, or every user's
 * calculation has produced all its results or used up its retries.
 */
class TaskLogUtilTest {

    /**
     * Builds a node whose extra info holds exactly one entry, such as restartCount for a retried
     * step or nodeType "resultNode" for a produced result.
     */
    private static BaseNode node(String name, LogType status, String key, Object value) {
        LinkedHashMap<String, Object> extra = new LinkedHashMap<>();
        extra.put(key, value);
        return new BaseNode(name).status(status).extraInfo(extra);
    }

    /**
     * The arguments go to JobCountInfo in the order calculations, results per user, 1, restarts,
     * so the restart limit is the last argument.
     */
    private static TaskMonitoringLog log(int calculations, int userResults, int restarts) {
        TaskMonitoringLog log = new TaskMonitoringLog();
        log.setJobCountInfo(new JobCountInfo(calculations, userResults, 1, restarts));
        return log;
    }

    private static TaskCalculationNode user(String name, LogType status) {
        TaskCalculationNode user = new TaskCalculationNode(name);
        user.setStatus(status);
        return user;
    }

    @Test
    void preHandlingEndsTheRunOnlyPastItsRetries() {
        // The restart limit is 2, so pre-handling that failed with restartCount 1 can still be
        // retried, while restartCount 2 reaches the limit and ends the run.
        TaskMonitoringLog log = log(1, 1, 2);
        log.setPreHandleNode(node("pre", LogType.LOG_FAILED, "restartCount", 1));
        assertFalse(TaskLogUtil.isTaskComplete(log));

        log.setPreHandleNode(node("pre", LogType.LOG_FAILED, "restartCount", 2));
        assertTrue(TaskLogUtil.isTaskComplete(log));

        // A skipped pre-handling ends the run even with restartCount 0.
        log.setPreHandleNode(node("pre", LogType.LOG_SKIP, "restartCount", 0));
        assertTrue(TaskLogUtil.isTaskComplete(log));
    }

    @Test
    void everyUserNeedsAllResultsOrSpentRetries() {
        // Two users are expected, each needing two result nodes, with a restart limit of 1.
        TaskMonitoringLog log = log(2, 2, 1);
        TaskCalculationNode alice = user("alice", LogType.LOG_SUCCESS);
        alice.getBaseNodes().add(node("r1", LogType.LOG_SUCCESS, "nodeType", "resultNode"));
        log.getUserNodes().add(alice);
        assertFalse(TaskLogUtil.isTaskComplete(log), "one of two users has run");

        TaskCalculationNode bob = user("bob", LogType.LOG_FAILED);
        bob.getBaseNodes().add(node("calc", LogType.LOG_FAILED, "restartCount", 1));
        log.getUserNodes().add(bob);
        assertFalse(TaskLogUtil.isTaskComplete(log), "alice has one of two results");

        alice.getBaseNodes().add(node("r2", LogType.LOG_SUCCESS, "nodeType", "resultNode"));
        assertTrue(TaskLogUtil.isTaskComplete(log));

        // Resetting bob's restartCount to 0 puts him below the limit of 1, so the run is open
        // again even though alice now has both results.
        bob.getBaseNodes().set(0, node("calc", LogType.LOG_FAILED, "restartCount", 0));
        assertFalse(TaskLogUtil.isTaskComplete(log), "bob may still be retried");
    }

    @Test
    void olderLogWithoutCountsEndsOnFailedPreHandling() {
        // Without a JobCountInfo there is no restart limit, and a failed pre-handling alone ends
        // the run.
        TaskMonitoringLog log = new TaskMonitoringLog();
        log.setPreHandleNode(node("pre", LogType.LOG_FAILED, "restartCount", 0));
        assertTrue(TaskLogUtil.isTaskComplete(log));
    }
}
