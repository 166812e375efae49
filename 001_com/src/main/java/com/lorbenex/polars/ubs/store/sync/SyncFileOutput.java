/*
 * Writes numbered chunks of one virtual path to local disk and forwards each chunk to a remote
 * channel output, keeping the ids that were stored locally. The base resource's closer holds the
 * release callback, the local output, the remote output and a final action that reports the kept
 * ids to the master. A failed write sets a flag, and the report's log line then points back to the
 * earlier errors. Each write first checks that close has not begun, so all writes must come before
 * close.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.amazonaws.annotation.NotThreadSafe;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.resource.BaseSafeResource;
import com.lorbenex.polars.tools.resource.SafeResource;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;
import com.lorbenex.polars.ubs.store.vcs.ChunkOutput;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileOutput;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同步的文件输出流, 每次操作都会写入本地磁盘同时通过网络发送至对应节点
 */
@NotThreadSafe
public class SyncFileOutput extends BaseSafeResource implements ChunkOutput {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncFileOutput.class);

    /**
     * 虚拟目录路径
     */
    private final XPath path;
    /**
     * 输出的节点标识
     */
    private final NodeIdentity nodeIdentity;
    /**
     * 内部使用的输出流
     */
    private final VirtualFileOutput output;
    /**
     * 指向其他节点的输出流
     */
    private final SyncChannelOutput remote;
    /**
     * 连接主节点的客户端
     */
    private final SyncMasterClient master;

    /**
     * Ids whose local write succeeded, in write order and with duplicates kept; the close action
     * turns them into the array given to addNodeInfo, so writes of 3 then 5 report [3, 5], and an
     * empty list reports nothing.
     */
    private final List<Long> waitToReport = new ArrayList<>();

    private final boolean isHostWriter;

    /**
     * Cleared by a failed write and read only by the close action to pick its log message; it does
     * not stop the report.
     */
    private volatile boolean noError = true;

    public SyncFileOutput(XPath path, NodeIdentity nodeIdentity, VirtualFileOutput output,
                          SyncChannelOutput remote, final SyncMasterClient master,
                          boolean isHostWriter, Consumer<SafeResource> releaser) {
        this.path = path;
        this.nodeIdentity = nodeIdentity;
        this.closer.register(() -> releaser.accept(this));
        this.output = closer.register(output);
        this.remote = closer.register(remote);
        this.master = master;
        this.isHostWriter = isHostWriter;
        this.closer.register(() -> {
            final long[] blockId = waitToReport.stream().mapToLong(value -> value).toArray();
            if (blockId.length != 0) {
                try {
                    // If reporting fails, only a host writer lets the error escape close; any
                    // other writer logs it and carries on.
                    master.addNodeInfo(path, nodeIdentity, isHostWriter, blockId);
                } catch (IllegalStateException e) {
                    if (isHostWriter) {
                        throw e;
                    }
                    LOGGER.warn("report path:[{}] added ids got error", path, e);
                }
                if (this.noError) {
                    LOGGER.info("Path:[{}]  commit the block id:{} to master and is host:[{}]", path, Arrays.toString(blockId), isHostWriter);
                } else {
                    LOGGER.info("Path:[{}]  commit the block id:{} to master and is host:[{}] write got error need to check the above log", path, Arrays.toString(blockId), isHostWriter);
                }
            }
        });
    }

    @Override
    public void write(long serial, byte[] data) throws IOException {
        Preconditions.checkState(!isCloseInvoked(), "the path:[{}] is closed", path);
        try {
            this.output.ensure(serial, data, true);
            // The id is kept after the local write succeeds but before the remote send, so a chunk
            // whose remote send failed is still reported as stored on this node.
            this.waitToReport.add(serial);
            this.remote.write(serial, data);
        } catch (Exception e) {
            this.noError = false;
            throw new IllegalStateException("path:" + path, e);
        }
    }

    @Override
    public void write(long id, ByteBuffer data) throws IOException {
        Preconditions.checkState(!isCloseInvoked(), "the path:[{}] is closed", path);
        try {
            // Each call gets its own read-only view, so the local and the remote write both start
            // from the same position and the caller's buffer position is left unchanged.
            this.output.ensure(id, data.asReadOnlyBuffer(), true);
            this.waitToReport.add(id);
            this.remote.write(id, data.asReadOnlyBuffer());
        } catch (Exception e) {
            this.noError = false;
            throw new IllegalStateException("path:" + path, e);
        }
    }

    @Override
    public String toString() {
        return "sync_output:" + path;
    }
}
