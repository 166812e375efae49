/*
 * Publishes, for each cluster node, how many tasks registered on that node have not yet reached a
 * terminated state. Two listeners hooked into the task manager bump a registered counter and a
 * done counter keyed by node identity, and the metric value is their difference at read time. A
 * node's counters exist only between addNode and removeNode, which the nested
 * NodeStateChangeListener drives from worker status changes, so a node must reach running before
 * any task is registered or terminated on it. Every method of the outer class synchronizes on the
 * instance, so a reading never sees one map updated without the other.
 */
package com.lorbenex.polars.execution.task;

import com.lorbenex.polars.cluster.ClusterWorkerStatusListener;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.metric.MetricDataSupplier;
import com.lorbenex.polars.metric.MetricFamily;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.tools.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * MasterTaskNotDoneNumberMetric represents the number of Tasks that have been registered but not finished
 * on each node.
 *
 */
public class MasterTaskNotDoneNumberMetric implements MetricDataSupplier {

    private final String METRIC_NAME = "TaskQueuedMetric";
    private final String METRIC_DESC = "The number of queued tasks at the current time";
    private final List<String> LABELS_NAME = ImmutableList.of("nodeName", "taskType", "valueMeans");

    /**
     * The two maps are kept with the same keys because addNode and removeNode change both together
     * under the instance lock; getValues relies on this when it looks up the done counter without
     * a null check.
     */
    private final Map<SnapRoleIdentity, AtomicLong> node2RegisterTaskNumber = new ConcurrentHashMap<>();
    private final Map<SnapRoleIdentity, AtomicLong> node2DoneTaskNumber = new ConcurrentHashMap<>();


    public MasterTaskNotDoneNumberMetric(MasterTaskManager masterTaskManager) {
        // Listeners are attached here, so only tasks registered or terminated after construction
        // are counted.
        masterTaskManager.addTaskRegisterListener((task, snapRoleIdentity) -> incrementRegisterNumber(snapRoleIdentity));
        masterTaskManager.addTaskTerminatedStateListener((task, snapRoleIdentity) -> incrementDoneNumber
                (snapRoleIdentity));
    }

    /**
     * Fails with the precondition's exception when the node has no counter, that is before
     * init2Running or after a crash or finish removed it.
     */
    private synchronized void incrementRegisterNumber(SnapRoleIdentity snapRoleIdentity) {
        AtomicLong value = node2RegisterTaskNumber.get(snapRoleIdentity);
        Preconditions.checkNotNull(value, "Node : %s not register", snapRoleIdentity);
        value.incrementAndGet();
    }

    private synchronized void incrementDoneNumber(SnapRoleIdentity snapRoleIdentity) {
        AtomicLong value = node2DoneTaskNumber.get(snapRoleIdentity);
        Preconditions.checkNotNull(value, "Node : %s not register", snapRoleIdentity);
        value.incrementAndGet();
    }


    @Override
    public synchronized List<MetricFamily> getMetric() {
        MetricFamily metricFamily;
        metricFamily = new MetricFamily(METRIC_NAME, METRIC_DESC, LABELS_NAME);
        List<Pair<String, Long>> values = getValues();

        for (Pair<String, Long> value : values) {
            // Each node yields one sample labelled with its role name, the fixed task type all and
            // the value meaning notDone.
            metricFamily.addMetric(ImmutableList
                    .of(value.getKey(), "all", "notDone"), value.getValue());
        }
        return ImmutableList.of(metricFamily);
    }

    private synchronized List<Pair<String, Long>> getValues() {
        List<Pair<String, Long>> res = new ArrayList<>();

        for (Map.Entry<SnapRoleIdentity, AtomicLong> entry : node2RegisterTaskNumber.entrySet()) {
            AtomicLong registerNumber = entry.getValue();
            AtomicLong doneNumber = node2DoneTaskNumber.get(entry.getKey());
            // Example: 5 tasks registered on a node and 3 terminated gives 5 - 3 = 2 not done,
            // reported under the key's role name.
            res.add(new Pair<>(entry.getKey().getRoleName(), registerNumber.get() - doneNumber.get()));
        }

        return res;
    }

    private synchronized void removeNode(SnapRoleIdentity snapRoleIdentity) {
        node2RegisterTaskNumber.remove(snapRoleIdentity);
        node2DoneTaskNumber.remove(snapRoleIdentity);
    }

    private synchronized void addNode(SnapRoleIdentity snapRoleIdentity) {
        // Adding a node twice fails: putIfAbsent installs a zero counter only when none exists, so
        // the check sees null only for a fresh node.
        AtomicLong registerNumber = node2RegisterTaskNumber.putIfAbsent(snapRoleIdentity, new AtomicLong(0));
        Preconditions.checkArgument(registerNumber == null, String.format("The node : %s has been existed",
                snapRoleIdentity.toString()));
        AtomicLong doneNumber = node2DoneTaskNumber.putIfAbsent(snapRoleIdentity, new AtomicLong(0));
        Preconditions.checkArgument(doneNumber == null, String.format("The node : %s has been existed",
                snapRoleIdentity.toString()));
    }


    /**
     * Bridges worker lifecycle callbacks to the counters: running creates them, crash or finish
     * drops them, and init or missing leave them untouched, so a missing node keeps its counts.
     */
    public static class NodeStateChangeListener implements ClusterWorkerStatusListener {

        private final MasterTaskNotDoneNumberMetric masterTaskNotDoneNumberMetric;


        public NodeStateChangeListener(MasterTaskNotDoneNumberMetric masterTaskNotDoneNumberMetric) {
            this.masterTaskNotDoneNumberMetric = masterTaskNotDoneNumberMetric;

        }

        @Override
        public void init(SnapRoleIdentity roleIdentity) {
        }

        @Override
        public void init2Running(SnapRoleIdentity roleIdentity) {
            masterTaskNotDoneNumberMetric.addNode(roleIdentity);
        }

        @Override
        public void x2Missing(SnapRoleIdentity roleIdentity) {
            // no-op
        }

        @Override
        public void x2Crash(SnapRoleIdentity roleIdentity) {
            masterTaskNotDoneNumberMetric.removeNode(roleIdentity);
        }

        @Override
        public void x2Finish(SnapRoleIdentity roleIdentity) {
            masterTaskNotDoneNumberMetric.removeNode(roleIdentity);
        }
    }
}
