/*
 * Collects chunk ids marked as no longer needed and asks the meta client to delete them under the
 * meta path derived from the data path. Ids build up in an in-memory set through tag, and active
 * sends a copy of the whole set. The constructor registers the same deletion to run on close.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.lorbenex.polars.base.CloseableStatus;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.ubs.store.ChunkCleaner;
import com.lorbenex.polars.ubs.store.s3v2.server.S3ChunkMetaClient;
import com.lorbenex.polars.ubs.store.s3v2.utils.MetaUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class S3ChunkCleaner extends CloseableStatus implements ChunkCleaner {
    private XPath path;
    private XPath metaPath;
    private S3ChunkMetaClient client;
    /**
     * Tagged ids; as a set, repeated tags of one id count once. It is never cleared, so each
     * active call resends every id tagged so far.
     */
    private final Set<Long> useless = new HashSet<>();

    public S3ChunkCleaner(XPath path, S3ChunkMetaClient client) {
        this.path = path;
        this.metaPath = MetaUtils.toMetaXPath(this.path);
        this.client = client;
        closer.register(this::forceClean);
    }

    @Override
    public Set<Long> tagIds() {
        return ImmutableSet.copyOf(useless);
    }

    @Override
    public void tag(long... chunkIds) {
        Preconditions.checkState(!isClosed(), "The cleaner:[%s] closed", getPath());
        Arrays.stream(chunkIds).forEach(useless::add);
    }

    @Override
    public void tagUsable(long[] chunkIds) {
        Preconditions.checkState(!isClosed(), "The cleaner:[%s] closed", getPath());
        // Only the closed-state check runs before this; usable tagging always ends in an
        // exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public void active() {
        Preconditions.checkState(!isClosed(), "The cleaner:[%s] closed", getPath());
        client.deleteChunks(metaPath, ImmutableSet.copyOf(useless));
    }

    @Override
    public void forceClean() {
        active();
    }

    @Override
    public XPath getPath() {
        return path;
    }
}
