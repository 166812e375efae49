/*
 * Wraps one AuroraFile as a table that carries its identity, its block schema and its TTL
 * settings, and guards state changes with one in-memory lock. Writers call build or build0, which
 * open the file's appender and pass it to an AuroraDataImport whose completion callback stamps
 * finishedTime. Readers call read, which opens a read channel once the file is writing or
 * finished. The creation time, finish time and TTL are written to the MetaStore under the table's
 * uuid path whenever finishedTime or ttl changes. A table counts as invalid once its file is
 * corrupted, it is marked deleted, or its TTL has run out after it finished.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.proto.aurora.AuroraMeta;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一个AuroraTable表等同于一个AuroraFile文件;
 */
public class AuroraTable implements DataTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuroraTable.class);

    protected final Aurora aurora;

    // 表名
    protected final String tableName;

    // 表模型的UUID
    protected final String uuid;

    // schema name
    protected final String schemaName;

    // tablespace name
    protected final String tablespace;

    // 表的底层文件
    protected final AuroraFile auroraFile;

    // in memory lock
    protected final Lock lock = new ReentrantLock();

    // 元数据存储
    protected final MetaStore metaStore;

    // 路径系统
    protected final AuroraSpacePathSystem pathSystem;

    // 表的创建时间戳
    protected final long createdTime;

    // 数据结构的描述
    protected final BlockMeta dataMeta;

    // table写流量计数器
    protected FlowLimiter flowLimiter = null;

    // table的过期时长,秒为单位
    protected long ttl;

    // table完全写入时的时间戳,主要用于TTL检查
    protected volatile long finishedTime = -1L;

    /**
     * Set only through setDeleted and never cleared; once true, build and read refuse the table
     * and isInvalid reports it, but build0 does not look at this flag.
     */
    protected volatile boolean isDeleted = false;

    /**
     * The constructor writes nothing to the MetaStore; the config record is written only by setTtl
     * and setFinishedTime. A finishedTime of -1 marks a table not yet fully written and keeps
     * isTtlTimeout false.
     */
    public AuroraTable(Aurora aurora,
                       MetaStore metaStore,
                       AuroraSpacePathSystem pathSystem,
                       String tablespace,
                       String schemaName,
                       String tableName,
                       String uuid,
                       BlockMeta blockMeta,
                       AuroraFile auroraFile,
                       long createdTime,
                       long finishedTime,
                       long ttl) {
        this.aurora = aurora;
        this.schemaName = schemaName;
        this.auroraFile = auroraFile;
        this.tableName = tableName;
        this.uuid = uuid;
        this.tablespace = tablespace;

        this.dataMeta = blockMeta;
        this.createdTime = createdTime;
        this.finishedTime = finishedTime;
        this.metaStore = metaStore;
        this.pathSystem = pathSystem;
        this.ttl = ttl;
    }

    public long getFinishedTime() {
        return finishedTime;
    }

    public long getTtl() {
        return ttl;
    }

    /**
     * Rewrites the whole config record, so the stored record also picks up the current
     * finishedTime and createdTime.
     */
    public void setTtl(long ttl) {
        this.ttl = ttl;
        persist();
    }

    public String getTableName() {
        return tableName;
    }

    public String getTablespace() {
        return tablespace;
    }

    public BlockMeta getDataMeta() {
        return dataMeta;
    }

    protected AuroraFile getAuroraFile() {
        return auroraFile;
    }

    /**
     * The fast path returns an existing limiter without locking. Otherwise, under the lock, it
     * installs an EmptyLimiter if none is set yet. After this runs, setFlowLimiter refuses,
     * because the field is no longer null.
     */
    public FlowLimiter getFlowLimiter() {
        if (flowLimiter != null) {
            return flowLimiter;
        }
        this.lock.lock();
        try {
            if (flowLimiter == null) {
                flowLimiter = new FlowLimiter.EmptyLimiter();
            }
        } finally {
            this.lock.unlock();
        }
        return flowLimiter;
    }

    /**
     * Allowed only once and only while the file is in init state, with both checks made under the
     * lock. Any earlier getFlowLimiter call, including the one inside build or read, fills the
     * field with an EmptyLimiter, so a custom limiter must be set before the first build or read.
     */
    public void setFlowLimiter(FlowLimiter flowLimiter) {
        this.lock.lock();
        try {
            if (!auroraFile.getMeta().isInit()) {
                throw new IllegalStateException("Can't set flow limiter in status:" + this.auroraFile.getMeta().getFileState().name());
            }
            if (this.flowLimiter != null) {
                throw new IllegalStateException("Can't set flow limiter more than one time");
            }
            this.flowLimiter = flowLimiter;
        } finally {
            this.lock.unlock();
        }
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Passed as the completion callback to AuroraDataImport; it stamps wall-clock milliseconds and
     * persists them, which starts the TTL countdown in isTtlTimeout.
     */
    public void setFinishedTime() {
        this.finishedTime = System.currentTimeMillis();
        persist();
    }

    /**
     * Serializes createdTime, finishedTime and ttl into an AuroraTableConfig protobuf and
     * overwrites the entry at the table's meta path for this uuid.
     */
    protected void persist() {
        byte[] bytes = AuroraMeta.AuroraTableConfig.newBuilder()
                .setCreateTime(createdTime)
                .setFinishTime(finishedTime)
                .setTtl(ttl).build().toByteArray();
        metaStore.putMetaData(pathSystem.getTableMeta(uuid), bytes);
    }

    public Lock getLock() {
        return this.lock;
    }

    /**
     * Refuses unless the file is in init state and the table is not deleted. The check and the
     * appender open happen under one hold of the lock, which serializes concurrent builds against
     * each other and against read.
     */
    @Override
    public AuroraDataImport build(BlockIterator<Context> iterator) {
        this.lock.lock();
        try {
            if (!writableStatus()) {
                throw new IllegalStateException("Table:[" + tableName + "] file status:" + this.auroraFile.getMeta().getFileState() + ",delete:" + isDeleted);
            }
            return createAuroraDataImport(iterator);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns empty instead of throwing when the file has left init state; unlike build it ignores
     * isDeleted.
     */
    public Optional<AuroraDataImport> build0(BlockIterator<Context> iterator) {
        this.lock.lock();
        try {
            if (this.auroraFile.getMeta().isInit()) {
                AuroraDataImport auroraDataImport = createAuroraDataImport(iterator);
                return Optional.of(auroraDataImport);
            }
            return Optional.empty();
        } finally {
            this.lock.unlock();
        }
    }

    private boolean writableStatus() {
        return (this.auroraFile.getMeta().isInit() && !this.isDeleted());
    }

    /**
     * Opens the file's appender and casts it to WriteBlockChannel, then wires the import to the
     * block schema, the flow limiter, a no-op callback and setFinishedTime. getFlowLimiter takes
     * the same reentrant lock the caller already holds. An IOException from opening is rethrown
     * unchecked as IllegalStateException.
     */
    @NotNull
    private AuroraDataImport createAuroraDataImport(BlockIterator<Context> iterator) {
        try {
            return new AuroraDataImport(iterator,
                    this.dataMeta,
                    (WriteBlockChannel) this.auroraFile.openAppender(),
                    this.getFlowLimiter(),
                    () -> {
                    },
                    this::setFinishedTime);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens an appender directly, without the lock and the deleted check that build applies, and
     * without an import wrapper.
     */
    public WriteBlockChannel write() {
        try {
            return (WriteBlockChannel) this.auroraFile.openAppender();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setDeleted() {
        this.isDeleted = true;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public BlockIterator<Context> read() {
        if (this.isDeleted) {
            throw new IllegalStateException("Table:" + this.tablespace + "." + this.tableName + " is deleted");
        }
        // While the file is still in init, read waits 128 ms before it takes the lock and checks
        // the state. An interrupt restores the thread's interrupt flag and is rethrown wrapped in
        // a RuntimeException.
        if (this.auroraFile.getMeta().isInit()) {
            try {
                Thread.sleep(128);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
        this.lock.lock();
        try {
            // Readers are allowed while the file is writing as well as after it finishes; any
            // other state, including init after the wait, throws.
            if (this.auroraFile.getMeta().isWriting() || this.auroraFile.getMeta().isFinished()) {
                BlockChannel blockChannel = this.auroraFile.openReadChannel();
                return new AuroraDataReader((ReadBlockChannel) blockChannel, this.getFlowLimiter(), dataMeta);
            } else {
                throw new IllegalStateException("Table:[" + tableName + "] error status:" + this.auroraFile.getMeta().getFileState());
            }
        } finally {
            this.lock.unlock();
        }
    }

    public boolean isFinish() {
        return this.auroraFile.getMeta().isFinished();
    }

    public boolean isCorrupted() {
        return this.auroraFile.getMeta().isCorrupted();
    }

    public boolean isInvalid() {
        return (this.isCorrupted() || this.isTtlTimeout() || this.isDeleted());
    }

    /**
     * Delegates to the file; SimpleAuroraFile throws here while any read or write channel is still
     * registered.
     */
    @Override
    public void close() throws IOException {
        this.auroraFile.close();
    }

    public void forceCorrupt(String info) {
        this.auroraFile.getMeta().forceCorrupt(info);
    }

    /**
     * True only when a positive ttl is set and a finish time exists; ttl is in seconds, so it is
     * scaled to milliseconds. Example: with ttl 60, after 1000 ms 60000 < 1000 is false, and after
     * 61000 ms 60000 < 61000 is true.
     */
    public boolean isTtlTimeout() {
        if (this.ttl > 0 &&
                this.finishedTime >= 0 &&
                this.ttl * 1000 < System.currentTimeMillis() - this.finishedTime) {
            return true;
        }
        return false;
    }

}
