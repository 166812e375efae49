/*
 * Picks cluster nodes for a node selector. MASTER selects the configured master, and WORKER turns
 * each condition into its own candidate list and returns the intersection of those lists. Worker
 * data comes from the WorkerInfoView (running and missing sets, plus role, machine, memory and
 * task facts), function types come from NodeConfigurationManager, and task counts come from
 * MasterTaskManager. Single-worker picks for tryGetOneExecutor and for the ANY condition share one
 * lock-guarded iterator over a snapshot of running common-type workers. That snapshot is rebuilt
 * when it runs out, so repeated calls rotate through those workers.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.node.MachineInfoBean;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.server.worker.NodeSelectorConditionProto;
import com.lorbenex.polars.server.worker.NodeSelectorProto;
import com.lorbenex.polars.server.worker.ResourceInfo4Apply;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

@Deprecated
public class SimpleNodeSchedule implements NodeSchedule {

    private final WorkerInfoView workerInfoView;
    private final RoleInfo masterInfo;
    private final MasterTaskManager masterTaskManager;
    private final Lock lock = new ReentrantLock();
    private final NodeConfigurationManager nodeConfigurationManager;

    /**
     * Cursor into the latest snapshot of running common-type workers; after construction it is
     * advanced and replaced only inside getOneWorker while the lock is held.
     */
    private Iterator<SnapRoleIdentity> commonWorkerIterator;

    public SimpleNodeSchedule(WorkerInfoView workerInfoView, RoleInfo masterInfo, MasterTaskManager masterTaskManager, NodeConfigurationManager nodeConfigurationManager) {
        this.workerInfoView = workerInfoView;
        this.masterInfo = masterInfo;
        this.masterTaskManager = masterTaskManager;
        this.nodeConfigurationManager = nodeConfigurationManager;
        // Needs workerInfoView and nodeConfigurationManager assigned first, since building the
        // first snapshot reads both; the snapshot may be empty here and is rebuilt on demand.
        this.commonWorkerIterator = getCommonWorkerIterator();
    }

    @Override
    public Optional<RoleInfo> tryGetOneExecutor() {
        return getOneWorker();
    }

    @Override
    public List<RoleInfo> getNodes(NodeSelectorProto nodeSelectorProto) {
        // The MASTER case ignores any conditions and returns a one-element immutable list;
        // selector types other than MASTER and WORKER are rejected with an exception.
        switch (nodeSelectorProto.getType()) {
            case MASTER:
                return ImmutableList.of(masterInfo);
            case WORKER:
                return getWorkers(nodeSelectorProto.getConditionsList());
            default:
                throw new UnsupportedOperationException(getClass().getSimpleName() + " don't supprot " + nodeSelectorProto.getType());
        }
    }

    /**
     * Conditions combine with AND: each handled condition yields one candidate list, and the
     * result keeps only workers present in all of them. A condition that yields no list (ANY with
     * no worker available, or a type reaching default) does not narrow the result, and with no
     * lists at all the result is a new empty list.
     */
    private List<RoleInfo> getWorkers(List<NodeSelectorConditionProto> conditions) {
        // 条件之间是与的关系
        List<List<RoleInfo>> candidates = new ArrayList<>(conditions.size());
        for (NodeSelectorConditionProto conditionProto : conditions) {
            ArrayList<RoleInfo> roleInfos = new ArrayList<>();
            switch (conditionProto.getType()) {
                // ANY takes the next worker from the rotating snapshot, so two ANY conditions in
                // one selector consume two picks; their intersection is empty unless both picks
                // return the same worker.
                case ANY:
                    Optional<RoleInfo> oneWorker = getOneWorker();
                    if (oneWorker.isPresent()) {
                        roleInfos.add(oneWorker.get());
                        candidates.add(roleInfos);
                    }
                    break;
                case Id:
                    // Matches running workers whose uuid equals the condition id and drops those
                    // whose role info cannot be resolved, so the list is empty when the id is
                    // unknown or not running.
                    candidates.add(workerInfoView.getAllRunning().stream().filter(s -> s.getUuid().equals(conditionProto.getId())).map(s -> {
                        Optional<RoleInfo> roleInfo = workerInfoView.getRoleInfo(s);
                        return roleInfo.orElse(null);
                    }).filter(Objects::nonNull).collect(Collectors.toList()));
                    break;
                case ALL:
                    candidates.add(workerInfoView.getAllRunning().stream().map(snapRoleIdentity -> {
                        Optional<RoleInfo> roleInfo = workerInfoView.getRoleInfo(snapRoleIdentity);
                        return roleInfo.orElse(null);
                    }).filter(Objects::nonNull).collect(Collectors.toList()));
                    break;
                case MISSING:
                    // MISSING draws from the workers the view reports as missing rather than
                    // running, still resolving each one to role info and dropping those without
                    // it.
                    candidates.add(workerInfoView.getAllMissing().stream().map(snapRoleIdentity -> {
                        Optional<RoleInfo> roleInfo = workerInfoView.getRoleInfo(snapRoleIdentity);
                        return roleInfo.orElse(null);
                    }).filter(Objects::nonNull).collect(Collectors.toList()));
                    break;
                case RESOURCE:
                    candidates.add(getWorkerByResource(conditionProto.getResource(), workerInfoView));
                    break;
                case MIN_TASK_NUM:
                    candidates.add(getWorkerByMinTaskNumbers(workerInfoView, masterTaskManager));
                    break;
                case NOT_MAX_TASK_NUM:
                    candidates.add(getWorkerByNotMaxTaskNumbers(workerInfoView, masterTaskManager));
                    break;
                case DATA_LAKE:
                    candidates.add(getWorkerByDataLakeNode(nodeConfigurationManager));
                    break;
                case NATIVE_ENGINE:
                    candidates.add(getWorkerByNativeEngineNode(nodeConfigurationManager));
                    break;
                case TRANSACTION:
                    throw new UnsupportedOperationException(getClass().getSimpleName() + " can't support get node by transaction");
                default:
                    break;
            }
        }
        if (candidates.size() == 0) {
            return new ArrayList<>();
        }
        if (candidates.size() == 1) {
            return candidates.get(0);
        }
        // 取候选节点的交集
        List<RoleInfo> res = candidates.get(0);
        for (int i = 1; i < candidates.size(); i++) {
            res.retainAll(candidates.get(i));
        }
        return res;
    }

    /**
     * Round-robin pick: advances the shared iterator and skips entries that are no longer running
     * or lack role info; on exhaustion it rebuilds the snapshot and retries. Each recursive call
     * re-acquires the same ReentrantLock on this thread, so the hold count grows with recursion
     * depth and each finally releases one hold. Returns empty when a freshly built snapshot has no
     * entries.
     */
    private Optional<RoleInfo> getOneWorker() {
        lock.lock();
        try {
            if (commonWorkerIterator.hasNext()) {
                SnapRoleIdentity cur = commonWorkerIterator.next();
                // Checked against the current running set because the snapshot can be stale: a
                // worker may have gone missing or finished since the snapshot was taken.
                if (workerInfoView.getAllRunning().contains(cur)) {
                    Optional<RoleInfo> roleInfo = workerInfoView.getRoleInfo(cur);
                    if (roleInfo.isPresent()) {
                        return roleInfo;
                    }
                    // 可能该节点已退出等
                    return getOneWorker();
                } else {
                    // 该节点不存活
                    return getOneWorker();
                }
            }
            // Reached once the iterator is exhausted; taking a new snapshot here makes newly
            // running common workers eligible for later picks.
            commonWorkerIterator = getCommonWorkerIterator();
            if (commonWorkerIterator.hasNext()) {
                return getOneWorker();
            } else {
                return Optional.empty();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Snapshot of running workers whose configuration has the common worker function type; running
     * workers without a configuration are left out. The HashSet copy keeps the iterator apart from
     * later changes to the running set, and the iterator follows hash order.
     */
    private Iterator<SnapRoleIdentity> getCommonWorkerIterator() {
        Set<SnapRoleIdentity> allRunning = workerInfoView.getAllRunning();
        HashSet<SnapRoleIdentity> res = new HashSet<>();
        for (SnapRoleIdentity snapRoleIdentity : allRunning) {
            nodeConfigurationManager.getConfiguration(RoleIdentity.create(snapRoleIdentity)).ifPresent(nodeConfigurationBean -> {
                if (nodeConfigurationBean.getWorkerFunctionType().equals(NodeConfigurationBean.COMMON_WORKER_TYPE)) {
                    res.add(snapRoleIdentity);
                }
            });
        }
        return res.iterator();
    }

    /**
     * Returns every running worker with enough free memory and free executor slots for the
     * request. If none qualifies, it returns the single best-scoring worker, or an empty list when
     * no worker has complete role, machine, memory and task data.
     */
    private List<RoleInfo> getWorkerByResource(ResourceInfo4Apply resourceInfo4Apply, WorkerInfoView workerInfoView) {
        List<RoleInfo> res = new ArrayList<>();
        // Starts below any finite score, so the first scored worker becomes the fallback even when
        // over-used memory or slots make its score negative.
        double maxScore = -Double.MAX_VALUE;
        RoleInfo mostConforms = null;
        Set<SnapRoleIdentity> allRunning = workerInfoView.getAllRunning();
        for (SnapRoleIdentity identity : allRunning) {
            Optional<RoleInfo> roleInfo = workerInfoView.getRoleInfo(identity);
            if (!roleInfo.isPresent()) {
                continue;
            }
            Optional<MachineInfoBean> workerMechainInfo = workerInfoView.getWorkerMechainInfo(identity);
            Optional<Long> workerUsedMem = workerInfoView.getWorkerUsedMem(identity);
            Optional<Set<String>> workerAliveTasks = workerInfoView.getWorkerAliveTasks(identity);
            if (!workerMechainInfo.isPresent() || !workerUsedMem.isPresent() || !workerAliveTasks.isPresent()) {
                continue;
            }
            long machineMem = workerMechainInfo.get().getMemorySize();
            int machineCores = workerMechainInfo.get().getExecutorSize();
            long usedMem = workerUsedMem.get();
            int taskNums = workerAliveTasks.get().size();

            // Free memory is machine memory minus reported used memory, and free slots are
            // executor count minus alive task count; both must reach the requested amounts.
            if (machineMem - usedMem >= resourceInfo4Apply.getNeedMem() && machineCores - taskNums >= resourceInfo4Apply.getNeedExecutor()) {
                res.add(roleInfo.get());
            } else {
                // Adds up the fraction of each need that is free. For example, 4 units of memory
                // free against 8 needed gives 0.5, and 2 free slots against 1 needed gives 2.0,
                // for a score of 2.5; the highest score wins.
                double curScore = (double) (machineMem - usedMem) / resourceInfo4Apply.getNeedMem() + (double) (machineCores - taskNums) / resourceInfo4Apply.getNeedExecutor();
                if (curScore > maxScore) {
                    maxScore = curScore;
                    mostConforms = roleInfo.get();
                }
            }
        }
        if (res.size() == 0 && mostConforms != null) {
            res.add(mostConforms);
        }
        return res;
    }

    /**
     * Lists running workers whose role info resolves and whose configuration's function type
     * equals functionType, in the running set's iteration order.
     */
    private List<RoleInfo> getWorkerByFunctionType(NodeConfigurationManager nodeConfigurationManager, String functionType) {
        Set<SnapRoleIdentity> allRunning = workerInfoView.getAllRunning();
        ArrayList<RoleInfo> roleInfos = new ArrayList<>();

        for (SnapRoleIdentity snapRoleIdentity : allRunning) {
            workerInfoView.getRoleInfo(snapRoleIdentity).ifPresent(r -> nodeConfigurationManager.getConfiguration(RoleIdentity.create(snapRoleIdentity)).ifPresent(c -> {
                if (c.getWorkerFunctionType().equals(functionType)) {
                    roleInfos.add(r);
                }
            }));
        }
        return roleInfos;
    }

    private List<RoleInfo> getWorkerByDataLakeNode(NodeConfigurationManager nodeConfigurationManager) {
        return getWorkerByFunctionType(nodeConfigurationManager, NodeConfigurationBean.DATA_LAKE_WORKER_TYPE);
    }

    private List<RoleInfo> getWorkerByNativeEngineNode(NodeConfigurationManager nodeConfigurationManager) {
        return getWorkerByFunctionType(nodeConfigurationManager, NodeConfigurationBean.NATIVE_ENGINE_WORKER_TYPE);
    }

    /**
     * Returns every running common-type worker tied for the lowest known task count; workers with
     * no task set from the task manager are skipped.
     */
    private List<RoleInfo> getWorkerByMinTaskNumbers(WorkerInfoView workerInfoView, MasterTaskManager taskManager) {
        Set<SnapRoleIdentity> allRunning = workerInfoView.getAllRunning();
        ArrayList<RoleInfo> roleInfos = new ArrayList<>();
        int minTaskNumber = Integer.MAX_VALUE;
        for (SnapRoleIdentity snapRoleIdentity : allRunning) {
            Optional<NodeConfigurationBean> configuration = nodeConfigurationManager.getConfiguration(RoleIdentity.create(snapRoleIdentity));
            if (!configuration.isPresent() || !configuration.get().getWorkerFunctionType().equals(NodeConfigurationBean.COMMON_WORKER_TYPE)) {
                continue;
            }
            Optional<Set<String>> nodeTaskNames = taskManager.getNodeTaskNames(snapRoleIdentity);
            if (nodeTaskNames.isPresent()) {
                int taskSize = nodeTaskNames.get().size();
                // A new minimum discards earlier candidates, and equal counts fall through and are
                // appended. For example, counts 3, 1, 1 for A, B, C give [A], then [B], then [B,
                // C]. The list is cleared even if the new minimum's worker has no role info to
                // add.
                if (taskSize < minTaskNumber) {
                    minTaskNumber = taskSize;
                    roleInfos.clear();
                } else if (taskSize > minTaskNumber) {
                    continue;
                }
                workerInfoView.getRoleInfo(snapRoleIdentity).ifPresent(roleInfos::add);
            }
        }
        return roleInfos;
    }

    /**
     * Returns running common-type workers whose task count is below the highest count seen, or all
     * of them when every worker ties at the maximum; workers lacking role info or a task set are
     * left out.
     */
    private List<RoleInfo> getWorkerByNotMaxTaskNumbers(WorkerInfoView workerInfoView, MasterTaskManager taskManager) {
        Set<SnapRoleIdentity> allRunning = workerInfoView.getAllRunning();
        ArrayList<RoleInfo> roleInfos = new ArrayList<>();
        ArrayList<RoleInfo> maxSizeRoleInfos = new ArrayList<>();
        // AtomicInteger acts as a mutable holder the lambda below can update, since captured
        // locals must be effectively final.
        AtomicInteger maxTaskNumber = new AtomicInteger(Integer.MIN_VALUE);
        for (SnapRoleIdentity snapRoleIdentity : allRunning) {
            Optional<NodeConfigurationBean> configuration = nodeConfigurationManager.getConfiguration(RoleIdentity.create(snapRoleIdentity));
            if (!configuration.isPresent() || !configuration.get().getWorkerFunctionType().equals(NodeConfigurationBean.COMMON_WORKER_TYPE)) {
                continue;
            }
            Optional<RoleInfo> roleInfo = workerInfoView.getRoleInfo(snapRoleIdentity);
            roleInfo.ifPresent(roleInfoValue ->
                    taskManager.getNodeTaskNames(snapRoleIdentity).ifPresent(

                            taskNames -> {
                                // A new maximum moves the previous top group into the result and
                                // starts a new group. For example, counts 2, 5, 3 for A, B, C: A
                                // opens the group, B moves A into the result, and C is below 5 so
                                // it is added, giving [A, C].
                                if (taskNames.size() > maxTaskNumber.get()) {
                                    maxTaskNumber.set(taskNames.size());
                                    roleInfos.addAll(maxSizeRoleInfos);
                                    maxSizeRoleInfos.clear();
                                    maxSizeRoleInfos.add(roleInfoValue);
                                } else if (taskNames.size() == maxTaskNumber.get()) {
                                    maxSizeRoleInfos.add(roleInfoValue);
                                } else {
                                    roleInfos.add(roleInfoValue);
                                }
                            }
                    ));
        }
        // When every worker shares the top count, nothing has reached the result, so the tied
        // group is returned instead.
        if (roleInfos.isEmpty()) {
            roleInfos.addAll(maxSizeRoleInfos);
        }
        return roleInfos;
    }

}
