/*
 * Per-path factory that opens synchronized readers, writers and deleters, each pairing the local
 * virtual file system with a remote sync channel for the same path. Each opened resource is
 * registered with this manager. When that resource is closed, its callback releases it here and
 * then passes this file to the consumer given at construction. Every open method gathers its parts
 * in a Closer, so a failure partway closes what was already opened. It then rethrows as
 * IllegalStateException, with any close error attached as suppressed.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.tools.TrustSingleResourceManager;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileDeleteMarker;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileInput;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileSystem;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncFile extends TrustSingleResourceManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncFile.class);

    private final XPath path;
    private final VirtualFileSystem vfs;
    private final NodeIdentity nodeIdentity;
    private final SyncMasterClient syncMaster;
    private final SyncChannelManager channelManager;
    private final Consumer<SyncFile> releaser;

    /**
     * The tryRelease consumer runs after each resource release, letting the owner decide whether
     * this file can be dropped.
     */
    public SyncFile(XPath path, VirtualFileSystem vfs, NodeIdentity nodeIdentity, SyncMasterClient syncMaster, SyncChannelManager channelManager, Consumer<SyncFile> tryRelease) {
        this.path = path;
        this.vfs = vfs;
        this.nodeIdentity = nodeIdentity;
        this.syncMaster = syncMaster;
        this.channelManager = channelManager;
        this.releaser = tryRelease;
    }

    public XPath getPath() {
        return path;
    }

    /**
     * Combines a local input, a remote channel input and a local-only output. Chunks missing
     * locally and read remotely can then be cached to disk, which is why cached is true here. The
     * local output is itself a resource of this manager.
     */
    public SyncFileInput openInput() {
        Closer closer = Closer.create();
        try {
            VirtualFileInput input = closer.register(vfs.openInput(path));
            SyncFileOutput output = closer.register(openLocalOutput());
            SyncChannelInput remote = closer.register(channelManager.openInput(path));
            SyncFileInput syncFileInput = new SyncFileInput(
                    path, nodeIdentity, input, remote, Optional.of(output), syncMaster,
                    true,
                    resource -> {
                        __release(resource);
                        releaser.accept(this);
                    });
            __registerAppliedResource(syncFileInput);
            return syncFileInput;
        } catch (Exception t) {
            try {
                closer.close();
            } catch (IOException e) {
                t.addSuppressed(e);
            }
            throw new IllegalStateException(String.format("open input:[%s] got error", path), t);
        }
    }

    /**
     * Reads only the local file: the remote side is the empty channel, there is no output, and
     * caching is off, so a chunk absent locally is reported as missing.
     */
    public SyncFileInput openLocalInput() {
        Closer closer = Closer.create();
        try {
            SyncFileInput syncFileInput = new SyncFileInput(
                    path, nodeIdentity,
                    closer.register(vfs.openInput(path)), SyncChannelInput.EMPTY, Optional.empty(), syncMaster,
                    false,
                    resource -> {
                        __release(resource);
                        releaser.accept(this);
                    });
            __registerAppliedResource(syncFileInput);
            return syncFileInput;
        } catch (Exception t) {
            try {
                closer.close();
            } catch (IOException e) {
                t.addSuppressed(e);
            }
            throw new IllegalStateException(String.format("open input:[%s] got error", path), t);
        }
    }

    public SyncFileOutput openOutput() {
        return openOutput(channelManager.openOutput(path));
    }

    /**
     * Output with a remote channel defaults to the host role.
     */
    public SyncFileOutput openOutput(SyncChannelOutput remote) {
        return openOutput(remote, true);
    }

    /**
     * The remote channel is registered first, so it is closed even if opening the local output
     * fails.
     */
    public SyncFileOutput openOutput(SyncChannelOutput remote, boolean isHost) {
        Closer closer = Closer.create();
        try {
            closer.register(remote);
            SyncFileOutput syncFileOutput = new SyncFileOutput(
                    path, nodeIdentity, closer.register(vfs.openOutput(path)),
                    remote, syncMaster, isHost,
                    resource -> {
                        __release(resource);
                        releaser.accept(this);
                    });
            __registerAppliedResource(syncFileOutput);
            return syncFileOutput;
        } catch (Exception t) {
            try {
                closer.close();
            } catch (IOException e) {
                t.addSuppressed(e);
            }
            throw new IllegalStateException(String.format("open output:[%s] got error", path), t);
        }
    }

    /**
     * Writes only locally, through the empty channel, and marks the output as non-host.
     */
    public SyncFileOutput openLocalOutput() {
        return openOutput(SyncChannelOutput.EMPTY, false);
    }

    public SyncFileDelete openDelete() {
        return openDelete(channelManager.openDelete(path));
    }

    /**
     * The marker and remote channel are owned by the returned deleter; on construction failure the
     * Closer closes them. The host flag is true even for the local-only variant.
     */
    public SyncFileDelete openDelete(SyncChannelDelete remote) {
        Closer closer = Closer.create();
        try {
            VirtualFileDeleteMarker marker = closer.register(vfs.openDeleteMarker(path));
            closer.register(remote);
            SyncFileDelete syncFileDelete = new SyncFileDelete(
                    path, nodeIdentity, marker,
                    remote, syncMaster, true, resource -> {
                __release(resource);
                releaser.accept(this);
            });
            __registerAppliedResource(syncFileDelete);
            return syncFileDelete;
        } catch (Exception t) {
            try {
                closer.close();
            } catch (IOException e) {
                t.addSuppressed(e);
            }
            throw new IllegalStateException(String.format("open output:[%s] got error", path), t);
        }
    }

    public SyncFileDelete openLocalDelete() {
        return openDelete(SyncChannelDelete.EMPTY);
    }

    @Override
    public String __getResourceManagerName() {
        return path.toString();
    }
}
