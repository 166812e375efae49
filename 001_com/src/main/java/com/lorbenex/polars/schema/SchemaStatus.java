/*
 * Tracks the lifecycle of one schema within its table spaces: a state machine that starts at CONS,
 * the owning table space, and a list of table spaces that later loaded the schema. Calls are
 * expected in this order: init by the first table space (CONS to INIT, recording it as owner),
 * then start by that same owner (INIT to RUNNING), then load and unload by further table spaces
 * while running. Drop, close, destroy or fail then moves it to a terminal state. Every mutating
 * method runs under one reentrant lock.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.base.StateMachine;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * schema status in ts
 *
 */
public class SchemaStatus {
    private static final Logger LOGGER = LoggerFactory.getLogger(SchemaStatus.class);
    private final StateMachine<SchemaState> stateMachine;
    /**
     * Table spaces recorded by load and removed by unload; drop is refused while this is
     * non-empty. Being copy-on-write, it can be iterated by getLoadedTableSpace callers without
     * the lock.
     */
    private final List<TableSpaceIdentity> loadedTableSpace;
    private final SchemaIdentity schemaIdentity;
    private final Lock lock = new ReentrantLock();
    private Exception failedException;
    private String failedMessage;
    private long createTime = System.currentTimeMillis();
    /**
     * Volatile because getOwner reads it without taking the lock; it stays null until the first
     * init.
     */
    private volatile TableSpaceIdentity owner;

    public SchemaStatus(SchemaIdentity schemaIdentity) {
        this.schemaIdentity = schemaIdentity;
        loadedTableSpace = new CopyOnWriteArrayList<>();
        // Terminal states are every SchemaState whose isDone is true; they are handed to the state
        // machine as its final states.
        Set<SchemaState> schemaFinalState = Stream.of(SchemaState.values())
                .filter(SchemaState::isDone)
                .collect(ImmutableSet.toImmutableSet());
        // The machine is named after the schema and starts at CONS; the direct executor runs its
        // work on the calling thread.
        stateMachine = new StateMachine<>(schemaIdentity.getSchemaName(), MoreExecutors.directExecutor(), SchemaState.CONS, schemaFinalState);
    }

    public long getCreateTime() {
        return createTime;
    }

    public Optional<TableSpaceIdentity> getOwner() {
        return Optional.ofNullable(owner);
    }

    /**
     * 获取当前schema的状态
     *
     * @return current state
     */
    public SchemaState getCurrentState() {
        return stateMachine.get();
    }

    /**
     * ts<-schema 首次拉起时发出init指令
     *
     * @param tableSpaceId tableSpaceId
     */
    public void init(TableSpaceIdentity tableSpaceId) {
        lock.lock();
        try {
            // The first init claims ownership; checkState throws IllegalStateException if the
            // schema has left CONS, for example after fail.
            if (owner == null) {
                Preconditions.checkState(stateMachine.get() == SchemaState.CONS, "Schema:[%s] state expect in [%s],but [%s]", tableSpaceId, SchemaState.CONS.name(), stateMachine.get());
                this.owner = tableSpaceId;
                stateMachine.compareAndSet(SchemaState.CONS, SchemaState.INIT);
            } else {
                // A later init changes nothing unless the caller already loaded the schema.
                // Example: with owner A, init(B) is ignored, but after load(B) a second init(B)
                // throws.
                if (loadedTableSpace.contains(tableSpaceId)) {
                    // 这里不应该走到，因为init指令只在schema第一次load到os触发
                    throw new IllegalStateException("The table space:[" + tableSpaceId + "] loaded this schema:[" + schemaIdentity + "] already");
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean needStart(){
        return stateMachine.get() == SchemaState.INIT;
    }

    public void start(TableSpaceIdentity tableSpaceId) {
        lock.lock();
        try {
            // The state is checked before the caller, so a wrong state gives IllegalStateException
            // and a non-owner gives IllegalArgumentException; Objects.equals also handles a null
            // owner.
            Preconditions.checkState(stateMachine.get() == SchemaState.INIT, "Schema:[%s] state expect in [%s],but [%s]", tableSpaceId, SchemaState.INIT, stateMachine.get());
            // os<-schema 得到了返回了一个主tableSpace
            Preconditions.checkArgument(Objects.equals(tableSpaceId, owner), "Owner tableSpace:[%s] but invoker tableSpace:[%s].", owner, tableSpaceId);
            this.owner = tableSpaceId;
            stateMachine.compareAndSet(SchemaState.INIT, SchemaState.RUNNING);
        } finally {
            lock.unlock();
        }
    }

    /**
     * ts<-schema 当schema获得第二个及以后tableSpace的load时发出
     * 此时不需要等待os的指令,直接进行schema的load
     *
     * @param tableSpaceId tableSpaceId
     */
    public void load(TableSpaceIdentity tableSpaceId) {
        lock.lock();
        try {
            // A duplicate load is rejected with IllegalArgumentException before the state is
            // checked, and loads are accepted only while RUNNING.
            Preconditions.checkArgument(!loadedTableSpace.contains(tableSpaceId), "The table space:[%s] tried to load schema:[%s] too many times.", tableSpaceId, schemaIdentity);
            Preconditions.checkState(stateMachine.get() == SchemaState.RUNNING, "Schema:[%s] state expect in [%s],but [%s]", tableSpaceId, SchemaState.RUNNING, stateMachine.get());
            loadedTableSpace.add(tableSpaceId);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns the internal list itself, so callers see later loads and unloads.
     */
    public List<TableSpaceIdentity> getLoadedTableSpace() {
        return loadedTableSpace;
    }

    /**
     * ts<-schema 当得到多个load命令的tableSpace 得发送unload消息
     * ts<-schema 当schema得到unload指令时，将要UnLoad的tableSpace的名称记录下来
     *
     * @param tableSpaceId tableSpaceId
     */
    public void unload(TableSpaceIdentity tableSpaceId) {
        lock.lock();
        try {
            // There is no state or owner check, and removing a table space that was never loaded
            // is a silent no-op.
            loadedTableSpace.remove(tableSpaceId);
        } finally {
            lock.unlock();
        }
    }

    /**
     * ts<-schema 当schema所属tableSpace接受到drop指令的时候，在删除schemaMaster前，发送drop指令到schema中
     * 仍有其他tableSpace加载该schema时拒绝drop
     *
     * @param tableSpaceId tableSpaceId
     */
    public void drop(TableSpaceIdentity tableSpaceId) {
        lock.lock();
        try {
            // Only the owner may drop, and only once no loaded table spaces remain; destroy then
            // takes the same lock again, which ReentrantLock allows.
            Preconditions.checkArgument(Objects.equals(tableSpaceId, owner), "Owner:[%s],but:[%s]", owner, tableSpaceId);
            if (!loadedTableSpace.isEmpty()) {
                throw new IllegalStateException(String.format("Schema:[%s] is loaded by table space:%s", schemaIdentity, loadedTableSpace));
            }
            destroy();
        } finally {
            lock.unlock();
        }
    }

    /**
     * schema 正常关闭会触发该逻辑
     */
    public void close() {
        lock.lock();
        try {
            // Terminal states stick: close, destroy and fail only act when the current state is
            // not done, so the first of them wins.
            if (!stateMachine.get().isDone()) {
                stateMachine.set(SchemaState.CLOSED);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * schema 所属schemaMaster被drop的时候，会触发该逻辑
     * 在schemaMaster没有被drop之前，schema的生命周期会一直持续
     */
    public void destroy() {
        lock.lock();
        try {
            if (!stateMachine.get().isDone()) {
                stateMachine.set(SchemaState.DESTROYED);
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * Stays empty unless fail ran while the state was not yet terminal.
     */
    public Optional<Exception> getFailedException() {
        return Optional.ofNullable(failedException);
    }

    public Optional<String> getFailedMessage() {
        return Optional.ofNullable(failedMessage);
    }

    /**
     * 将当前Schema信息异常
     *
     * @param mess            错误信息
     * @param failedException 失败原因
     */
    public void fail(String mess, Exception failedException) {
        lock.lock();
        try {
            // The message and exception are stored only when the transition to FAILED happens, so
            // a fail after close records neither.
            if (!stateMachine.get().isDone()) {
                stateMachine.set(SchemaState.FAILED);
                this.failedMessage = mess;
                this.failedException = failedException;
            }
        } finally {
            lock.unlock();
        }
    }

}
