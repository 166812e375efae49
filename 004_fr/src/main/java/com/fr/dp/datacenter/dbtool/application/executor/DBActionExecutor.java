/*
 * Runs database actions on a fixed thread pool and lets any node cancel them through shared list
 * state. execute stores a local handle under the action id, pushes a RUNNING entry naming this
 * worker node, blocks for the result, and finally clears both the map entry and the shared list.
 * cancel reads the owning node from the first entry and appends a CANCELED entry. onListPush, on
 * every node, interrupts the action only if that node owns it. A daemon checker, started once by
 * checkInit together with listener registration, retries missed cancellations and removes stale
 * lists every three minutes.
 */
package com.fr.dp.datacenter.dbtool.application.executor;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datasource.ds.async.Terminable;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateListener;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateProvider;
import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;
import com.fr.dp.scheduler.distributed.worker.system.WorkerSystemInfoProvider;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

@Component
public class DBActionExecutor implements CommonStateListener {

    @Autowired
    private CommonStateProvider stateProvider;

    @Autowired
    private WorkerSystemInfoProvider systemInfoProvider;

    /**
     * This is also the core pool size, so up to 100 actions run at once on this node.
     */
    private static final int MAX_CONCURRENT = 100;

    private static final String LOG_PREFIX = "[DBActionExecutor] ";

    /**
     * Volatile so the double-checked test in checkInit sees the update made under the lock.
     */
    private volatile boolean needInit = true;

    /**
     * Maps an action id to its running handle on this node only. onListPush and the checker look
     * up the handles here.
     */
    private final Map<String, DBActionHandle<?>> actionMap = new ConcurrentHashMap<>();

    /**
     * With a SynchronousQueue nothing waits in line. When all 100 threads are busy, the next
     * submit hits the handler, which throws CONCURRENCY_EXCEEDS_LIMIT to the caller.
     */
    private final ExecutorService executorService = new ThreadPoolExecutor(100, MAX_CONCURRENT,
            60L, TimeUnit.SECONDS,
            // 不允许排队，线程池满时拒绝任务并抛出异常
            new SynchronousQueue<>(),
            new NamedThreadFactory("data-center-db-action-executor", true),
            (r, executor) -> {
                throw FineDPException.asException(DataCenterDBToolErrorCode.CONCURRENCY_EXCEEDS_LIMIT);
            });

    public <T> T execute(String id, Callable<T> action) {
        checkInit();

        // compute makes the duplicate-id check and the registration one atomic step. If submit is
        // rejected inside it, no entry is stored. The action must also be Terminable, because the
        // handle cancels through it.
        DBActionHandle<?> handle = actionMap.compute(id, (k, v) -> {
            if (v != null) {
                throw new RuntimeException("duplicate action with id: " + id);
            }
            return new DBActionHandle<>(executorService.submit(action), (Terminable) action);
        });

        try {
            // The first list entry names this node as owner; cancel later reads that node id. If
            // publishing fails, the local task is cancelled and dropped, so no action runs without
            // shared state.
            stateProvider.pushList(DBActionKey.of(id), DBActionStateEntry.ofStart(systemInfoProvider.workerNodeId()).toJson());
        } catch (Throwable e) {
            actionMap.remove(id);
            handle.cancel(true);
            throw new RuntimeException(e);
        }

        // Blocks until the action ends. Interruption or cancellation becomes ACTION_CANCELED. An
        // ExecutionException is unwrapped so the action's own RuntimeException reaches the caller.
        try {
            return (T) handle.get();
        } catch (InterruptedException | CancellationException e) {
            throw FineDPException.asException(DataCenterDBToolErrorCode.ACTION_CANCELED);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } finally {
            // This runs on success, failure and cancellation. It frees the id for reuse and
            // deletes the shared list, so later cancel calls for this id find nothing.
            actionMap.remove(id);
            // 此时停止检查
            stateProvider.removeAll(DBActionKey.of(id));
        }

    }

    public void cancel(String id) {
        checkInit();

        DBActionKey key = DBActionKey.of(id);
        // A missing or unparsable first entry turns into an empty entry with no node id, which is
        // treated as no such action.
        DBActionStateEntry first = Optional.ofNullable(stateProvider.peekFirst(key))
                .map(DBActionStateEntry::fromJson)
                .orElseGet(DBActionStateEntry::new);
        if (StringUtils.isEmpty(first.getWorkerNodeId())) {
            // 没有找到该action
            return;
        }
        // The CANCELED entry is appended after RUNNING and copies the owner's node id, so only
        // that node acts on it.
        stateProvider.pushList(key, DBActionStateEntry.ofCancel(first.getWorkerNodeId()).toJson());
        DPLogger.getLogger().info(LOG_PREFIX + "pushed cancel state of action: " + id);
    }

    @Override
    public void onListPush(LayeredKey key, String value) {
        // Every list push reaches this listener. Keys with another prefix, or with other than one
        // id part, are ignored.
        Optional<DBActionKey> opk = DBActionKey.as(key);
        if (!opk.isPresent()) {
            return;
        }
        DBActionKey k = opk.get();

        DBActionStateEntry entry = DBActionStateEntry.fromJson(value);

        if (DBActionStateEntry.STATE_CANCELED.equals(entry.getState())) {
            // Only the node that started the action can interrupt it, because the handle exists
            // only in that node's actionMap.
            if (StringUtils.equals(systemInfoProvider.workerNodeId(), entry.getWorkerNodeId())) {
                // 是本机
                DBActionHandle<?> handle = actionMap.get(k.getId());
                if (handle != null) {
                    handle.cancel(true);
                    DPLogger.getLogger().info(LOG_PREFIX + "handled cancel state: interrupted action: " + k.getId());
                } else {
                    DPLogger.getLogger().info(LOG_PREFIX + "handled cancel state: but action not found: " + k.getId());
                }
            } else {
                DPLogger.getLogger().debug(LOG_PREFIX + "ignored cancel state: action (" + k.getId() + ") is on another node: " + entry.getWorkerNodeId());
            }
        }
    }

    private void checkInit() {
        if (needInit) {
            synchronized (this) {
                if (needInit) {
                    stateProvider.registerListener(this);
                    // The checker's name includes this instance's hash code in hex.
                    Thread checkerThread = new Thread(this::runChecker);
                    checkerThread.setName(String.format("data-center-db-action-executor-checker-%s", Integer.toHexString(hashCode())));
                    checkerThread.setDaemon(true);
                    checkerThread.start();
                    needInit = false;
                }
            }
        }
    }

    /**
     * Sleeps before the first check. Every Throwable is swallowed, so one failed round does not
     * end the loop.
     */
    private void runChecker() {
        while (true) {
            try {
                TimeUnit.MINUTES.sleep(3);
                checkActions();
            } catch (Throwable e) {
                // 忽略异常，继续下一轮检查
            }
        }
    }

    private void checkActions() {
        // A key whose id is "*" is passed to scanKeys to list the action keys. Results that do not
        // parse as DBActionKey are dropped.
        List<DBActionKey> keys = stateProvider.scanKeys(DBActionKey.of("*")).stream()
                .map(DBActionKey::as)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());

        for (DBActionKey key : keys) {
            List<DBActionStateEntry> entries = stateProvider.getList(key).stream()
                    .map(DBActionStateEntry::fromJson)
                    .collect(Collectors.toList());

            if (entries.isEmpty()) {
                // 非正常情况，不做检查
                continue;
            }

            // Any entry with a node id is enough, because cancel copies the owner id from the
            // first entry.
            String workerNodeId = entries.stream()
                    .filter(en -> StringUtils.isNotEmpty(en.getWorkerNodeId()))
                    .findAny()
                    .map(DBActionStateEntry::getWorkerNodeId)
                    .orElse("");
            // A list in which no entry names a node cannot be routed to any owner, so it is
            // deleted.
            if (StringUtils.isEmpty(workerNodeId)) {
                // 该状态无效
                stateProvider.removeAll(key);
                continue;
            }

            // Lists owned by other nodes are left for their own checkers.
            if (!StringUtils.equals(workerNodeId, systemInfoProvider.workerNodeId())) {
                continue;
            }
            checkAction(key, entries);

        }
    }

    /**
     * 必须为当前节点查询到的状态
     */
    private void checkAction(DBActionKey key, List<DBActionStateEntry> entries) {

        // 已经被取消，但本次没有运行
        if (entries.stream().allMatch(entry -> DBActionStateEntry.STATE_CANCELED.equals(entry.getState()))) {
            // 进行清理操作
            stateProvider.removeAll(key);

            // A list holding only CANCELED entries has no running record here and is removed.
            DPLogger.getLogger().debug(LOG_PREFIX + "cleaned state on check: invalid state of action: " + key.getId());
            return;
        }

        // 有运行的状态
        if (entries.stream().anyMatch(entry -> DBActionStateEntry.STATE_RUNNING.equals(entry.getState()))) {

            // Example cases: [RUNNING, CANCELED] with a live handle cancels it; [RUNNING] with no
            // handle deletes the list; [RUNNING] with a live handle is left alone.
            DBActionHandle<?> handle = actionMap.get(key.getId());
            if (handle != null && entries.stream().anyMatch(entry -> DBActionStateEntry.STATE_CANCELED.equals(entry.getState()))) {
                // 有取消状态，并且线程依然存在，就取消本线程
                handle.cancel(true);
                DPLogger.getLogger().info(LOG_PREFIX + "handled cancel state on check: interrupted action: " + key.getId());
            } else if (handle == null) {
                //  running 状态，线程已经不存在，进行清理操作
                stateProvider.removeAll(key);

                DPLogger.getLogger().debug(LOG_PREFIX + "cleaned state on check: stopped action: " + key.getId());
            }
        }

    }

    /**
     * A shared-state key made of the fixed prefix and a single id part. Node-local and cross-node
     * code build it the same way.
     */
    static class DBActionKey implements LayeredKey {

        private static final String PREFIX = "datacenter_db_action";

        @NotNull
        @Override
        public String getPrefix() {
            return PREFIX;
        }

        private final String id;

        @NotNull
        @Override
        public String[] getKeys() {
            return new String[]{id};
        }

        private DBActionKey(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public static DBActionKey of(String id) {
            return new DBActionKey(id);
        }

        /**
         * Rebuilds a key only when the prefix matches and exactly one key part exists. Any other
         * key yields empty.
         */
        public static Optional<DBActionKey> as(LayeredKey key) {
            String[] ks = key.getKeys();
            return keyMatch(key) && ks.length == 1
                    ? Optional.of(new DBActionKey(ks[0]))
                    : Optional.empty();
        }

        private static boolean keyMatch(LayeredKey key) {
            return key != null && PREFIX.equals(key.getPrefix());
        }
    }

    /**
     * The JSON form of one state list entry. The public no-arg constructor and setters allow JSON
     * parsing into it.
     */
    static class DBActionStateEntry {

        public static final String STATE_RUNNING = "RUNNING";

        public static final String STATE_CANCELED = "CANCELED";

        // 可以考虑枚举
        private String state;

        private String workerNodeId;

        public DBActionStateEntry() {
        }

        private DBActionStateEntry(String state, String workerNodeId) {
            this.state = state;
            this.workerNodeId = workerNodeId;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getWorkerNodeId() {
            return workerNodeId;
        }

        public void setWorkerNodeId(String workerNodeId) {
            this.workerNodeId = workerNodeId;
        }

        /**
         * JsonIgnore keeps this method from being written as a JSON property.
         */
        @JsonIgnore
        public String toJson() {
            return JsonUtil.toJsonString(this);
        }

        public static DBActionStateEntry ofStart(String workerNodeId) {
            return new DBActionStateEntry(STATE_RUNNING, workerNodeId);
        }

        public static DBActionStateEntry ofCancel(String workerNodeId) {
            return new DBActionStateEntry(STATE_CANCELED, workerNodeId);
        }

        /**
         * Bad JSON is logged and yields an entry with null state and node id. Callers then see no
         * owner and no matching state.
         */
        public static DBActionStateEntry fromJson(String json) {
            try {
                return JsonUtil.parseToObject(json, DBActionStateEntry.class);
            } catch (Throwable e) {
                DPLogger.getLogger().error(LOG_PREFIX + "parse json error", e);
                // 不中断程序
                return new DBActionStateEntry();
            }
        }
    }

    /**
     * Pairs the pool Future, used to wait for the result, with the action's Terminable, used to
     * stop it.
     */
    static class DBActionHandle<V> {

        private final Future<V> origin;

        private final Terminable terminable;

        DBActionHandle(Future<V> origin, Terminable terminable) {
            this.origin = origin;
            this.terminable = terminable;
        }

        /**
         * Cancellation goes through the Terminable. Any exception it throws is swallowed, so
         * callers in execute, onListPush and the checker carry on.
         */
        public void cancel(boolean mayInterruptIfRunning) {
            try {
                terminable.cancel();
            } catch (Exception ignore) {
                // 取消失败时忽略
            }
        }

        /**
         * Blocks on the pool Future and passes through its InterruptedException,
         * ExecutionException or CancellationException.
         */
        public V get() throws InterruptedException, ExecutionException {
            return origin.get();
        }

    }

}
