package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.proto.aurora.AuroraMeta.BlockDataMeta;
import com.lorbenex.polars.proto.aurora.AuroraMeta.FileMeta;
import com.lorbenex.polars.proto.aurora.AuroraMeta.FileState;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the block metadata and state of one file. The state moves from INIT to WRITING, and then
 * to FINISH or CORRUPTION. Each state change is written to the MetaStore under the file's path.
 * One reentrant lock guards the state, the corrupt info and the reader and writer channels.
 */
public class SimpleAuroraFileMeta implements AuroraFileMeta {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleAuroraFileMeta.class);

    private final Lock lock = new ReentrantLock();

    private final XPath path;

    private Map<Long, BlockDataMeta> blockDataMetaMap = new ConcurrentHashMap<>();
    private Set<BlockChannel> reads = new HashSet<>();
    private WriteBlockChannel write;

    /**
     * 当前文件所处的状态
     */
    private volatile FileState fileState;
    private String corruptedInfo = "";

    /**
     * 该关联的元数据存储设备 在写入之后和读完之后的一些状态维护都需要操作元数据
     */
    private final MetaStore metaStore;

    public SimpleAuroraFileMeta(MetaStore metaStore, FileMeta meta) {
        this.path = XPath.get(meta.getXpath());
        this.blockDataMetaMap.putAll(meta.getDataMetasMap());
        this.fileState = meta.getState();
        this.metaStore = metaStore;
        this.corruptedInfo = meta.getCorruptInfo();
    }

    public SimpleAuroraFileMeta(MetaStore metaStore, XPath path) {
        this.path = path;
        this.fileState = FileState.INIT;
        this.metaStore = metaStore;
    }

    protected MetaStore getMetaStore() {
        return metaStore;
    }

    public Map<Long, BlockDataMeta> getBlockDataMetaMap() {
        return blockDataMetaMap;
    }

    @Override
    public byte[] toBytes() {
        lock.lock();
        try {
            return toFileMeta().toByteArray();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public BlockChannel[] getOpenedReadChannels() {
        lock.lock();
        try {
            // The array is a snapshot, so later add or release calls do not change it.
            return reads.toArray(new BlockChannel[0]);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<BlockChannel> getOpenedWriteChannel() {
        lock.lock();
        try {
            return Optional.ofNullable(write);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 添加一个reader到meta中 如果当前状态不允许读 那么直接抛出异常
     */
    public void addReadChannel(BlockChannel channel) {
        lock.lock();
        try {
            // Readers are accepted in every state except CORRUPTION, including INIT and WRITING.
            if (this.fileState == FileState.CORRUPTION) {
                throw new IllegalStateException("Current state:" + this.fileState);
            }
            this.reads.add(channel);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 用于释放指定的read channel
     */
    public void releaseReadChannel(BlockChannel channel) {
        lock.lock();
        try {
            this.reads.remove(channel);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 需要让每一个区间版本只有一个writer 这样才能保证数据是正确的
     */
    protected void setWrite(WriteBlockChannel channel) {
        lock.lock();
        try {
            if (this.fileState != FileState.INIT) {
                throw new IllegalStateException("Current state:" + this.fileState);
            }
            if (this.write != null) {
                throw new IllegalStateException("Write channel exists already");
            }

            // The state and writer are set before persisting, so the stored record already shows
            // WRITING.
            this.fileState = FileState.WRITING;
            this.write = channel;

            /*
              写入meta
             */
            this.persist();
        } finally {
            lock.unlock();
        }
    }


    /**
     * 关闭写入channel
     * 先判断是否是当前的channel 是的话才允许释放
     * 并判断是否已经转变为finish或corruption 是的话才允许释放
     */
    protected void releaseWrite(BlockChannel channel) {
        lock.lock();
        try {
            if (channel == this.write) {
                // Releasing a channel that is not the current writer does nothing. The current
                // writer may only be released once the file is FINISH or CORRUPTION.
                Preconditions.checkState(this.isFinished() || this.isCorrupted(), "Status is:%s can't release writer", this.getFileState().name());
                this.write = null;
            }
        } finally {
            lock.unlock();
        }
    }


    public void writeFinish(BlockChannel channel) {
        lock.lock();
        try {
            Preconditions.checkState(channel == this.write);
            this.finish();
            this.persist();
        } finally {
            lock.unlock();
        }
    }

    public void writeFailed(BlockChannel channel, String info) {
        lock.lock();
        try {
            Preconditions.checkState(channel == this.write);
            this.corrupt(info);
            this.persist();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isCorrupted() {
        return this.fileState == FileState.CORRUPTION;
    }

    @Override
    public boolean isImmutable() {
        return this.fileState == FileState.FINISH || this.fileState == FileState.CORRUPTION;
    }

    @Override
    public boolean isFinished() {
        return this.fileState == FileState.FINISH;
    }

    @Override
    public Optional<String> getCorruptInfo() {
        if (isCorrupted()) {
            return Optional.of(corruptedInfo);
        }
        return Optional.empty();
    }

    @Override
    public FileState getFileState() {
        return fileState;
    }

    @Override
    public boolean isWriting() {
        return fileState == FileState.WRITING;
    }


    @Override
    public boolean isInit() {
        return fileState == FileState.INIT;
    }

    /**
     * Only WRITING can finish. The lock is reentrant, so calling this from writeFinish nests
     * safely.
     */
    public void finish() {
        lock.lock();
        try {
            if (this.fileState != FileState.WRITING) {
                throw new IllegalStateException("Current state:" + this.fileState.name());
            }
            this.fileState = FileState.FINISH;
            this.persist();
        } finally {
            lock.unlock();
        }
    }


    /**
     * A null info is ignored. The first non-blank info replaces the field, and later ones are
     * appended on new lines, e.g. "a" then "b" gives "a\nb". This method takes no lock, so callers
     * hold it.
     */
    public void setCorruptedInfo(String corruptedInfo) {
        if (corruptedInfo == null) {
            return;
        }
        if (this.corruptedInfo == null || this.corruptedInfo.trim().equals("")) {
            this.corruptedInfo = corruptedInfo;
        } else {
            this.corruptedInfo = this.corruptedInfo + "\n" + corruptedInfo;
        }
    }

    /**
     * Only a WRITING file can become corrupted. A second call on a corrupted file keeps the first
     * info. INIT or FINISH throws.
     */
    public void corrupt(String info) {
        lock.lock();
        try {
            if (this.fileState == FileState.WRITING) {
                this.fileState = FileState.CORRUPTION;
                this.setCorruptedInfo(info);
                this.persist();
            } else if (this.fileState == FileState.CORRUPTION) {
                /*再次设置也行*/
                return;
            } else {
                throw new IllegalStateException("Current state:" + this.fileState.name());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * This works from any state and appends the info on every call.
     */
    @Override
    public void forceCorrupt(String info) {
        lock.lock();
        try {
            this.fileState = FileState.CORRUPTION;
            this.setCorruptedInfo(info);
            this.persist();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Set<Long> currentIds() {
        // This is a live view of the concurrent map's keys, so later additions show up in it.
        return blockDataMetaMap.keySet();
    }

    public void addBlockMeta(long id, BlockDataMeta blockDataMeta) {
        // A duplicate block id is rejected, so an id is never overwritten.
        Preconditions.checkArgument(!blockDataMetaMap.containsKey(id));
        blockDataMetaMap.put(id, blockDataMeta);
    }

    @Override
    public Optional<BlockDataMeta> getBlockMeta(long id) {
        return Optional.ofNullable(blockDataMetaMap.get(id));
    }

    @Override
    public XPath getXPath() {
        return path;
    }

    @Override
    public void persist() {
        // This takes no lock itself; the state-changing callers hold it while persisting.
        FileMeta fileMeta = toFileMeta();
        metaStore.putMetaData(path, fileMeta.toByteArray());
    }

    public FileMeta toFileMeta() {
        return FileMeta.newBuilder().setState(this.fileState).setXpath(path.toString()).putAllDataMetas(this.blockDataMetaMap).setCorruptInfo(corruptedInfo).build();
    }

}
