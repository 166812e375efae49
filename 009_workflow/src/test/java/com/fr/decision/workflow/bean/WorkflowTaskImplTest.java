package com.fr.decision.workflow.bean;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Workflow tasks: a node is done only when every operator of every node has completed, a reset
 * sends all operators back to not complete, the route records how far a task has gone, and two
 * task instances are of one batch when their batch marks match.
 */
class WorkflowTaskImplTest {

    @Test
    void completionNeedsEveryOperatorAndResets() {
        WorkflowTaskImpl task = new WorkflowTaskImpl();
        task.setCompleteState("{\"0\":{\"alice\":1,\"bob\":1},\"1\":{\"carol\":1}}");
        assertTrue(task.checkAllComplete());

        task.setCompleteState("{\"0\":{\"alice\":1,\"bob\":0}}");
        assertFalse(task.checkAllComplete());

        task.setCompleteState("{\"0\":{\"alice\":1},\"1\":{\"carol\":1}}");
        task.resetCompleteState();
        assertFalse(task.checkAllComplete());
        assertTrue(task.getCompleteState().contains("\"carol\":0"), task.getCompleteState());

        task.setCompleteState("not json");
        assertFalse(task.checkAllComplete());
    }

    @Test
    void routeRecordsProgress() {
        WorkflowTaskImpl task = new WorkflowTaskImpl();
        task.setNodeRoute("[{\"0\":\"a\"},{\"2\":\"b\"},{\"1\":\"c\"}]");

        assertEquals(2, task.getCurrentRouteIdx());
        assertEquals(2, task.getMaxRoutePoint());

        task.setNodeRoute("broken");
        assertEquals(0, task.getCurrentRouteIdx());
        assertEquals(0, task.getMaxRoutePoint());
    }

    @Test
    void batchIsTheTaskIdRemainder() {
        WorkflowTaskImpl first = new WorkflowTaskImpl();
        first.setTaskId("T1");
        first.setFrTaskId("T1x7");
        WorkflowTaskImpl second = new WorkflowTaskImpl();
        second.setTaskId("T2");
        second.setFrTaskId("T27");
        WorkflowTaskImpl other = new WorkflowTaskImpl();
        other.setTaskId("T3");
        other.setFrTaskId("T38");

        assertTrue(first.isSameBatch(second));
        assertFalse(first.isSameBatch(other));
    }
}
