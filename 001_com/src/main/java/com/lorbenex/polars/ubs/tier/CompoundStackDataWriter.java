/*
 * Writes each chunk to an ordered array of tier writers, giving every tier the same id and data in
 * array order. It remembers every explicit chunk id and rejects a repeat, and it owns all tier
 * writers through the inherited closer. A write that lets the tier assign the id is allowed only
 * when there is exactly one tier. The user path comes from the first writer.
 */
package com.lorbenex.polars.ubs.tier;

import com.lorbenex.polars.base.CloseableStatus;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.ubs.store.ChunkWriter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 写层次化writer
 */
public class CompoundStackDataWriter extends CloseableStatus implements StackDataWriter {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompoundStackDataWriter.class);

    /**
     * Holds at least one writer; index 0 is the first tier and serves path lookups and auto-id
     * writes.
     */
    private final ChunkWriter[] writers;
    /**
     * Grows by one entry per accepted explicit id for the writer's lifetime; a plain HashSet, so
     * concurrent writes need outside synchronization.
     */
    private final Set<Long> localChunkIds = new HashSet<Long>();

    private CompoundStackDataWriter(ChunkWriter writers) {
        this(new ChunkWriter[]{writers});
    }

    private CompoundStackDataWriter(ChunkWriter[] writers) {
        // An empty array fails here with IllegalArgumentException.
        Preconditions.checkArgument(writers.length >= 1, "Must provide at least one chunk writer as a stack tier");
        this.writers = writers;
        for (int i = 0; i < writers.length; i++) {
            closer.register(writers[i]);
        }
    }

    public static CompoundStackDataWriter create(ChunkWriter[] writers) {
        return new CompoundStackDataWriter(writers);
    }

    public static CompoundStackDataWriter create(ChunkWriter writers) {
        return new CompoundStackDataWriter(writers);
    }

    private void recordAndCheckId(long chunkId) {
        // The id is recorded before any tier write, so after a tier failure a retry with the same
        // id is rejected. Example: write(7, a) then write(7, b) fails on the second call.
        Preconditions.checkArgument(!localChunkIds.contains(chunkId), "The chunkId:[%s] exists in local set", chunkId);
        localChunkIds.add(chunkId);
    }

    @Override
    public void write(long chunkId, byte[] data) throws IOException {
        Preconditions.checkState(!isClosed(), "The path:[%s] compound stack writer is close", getUserPath());
        recordAndCheckId(chunkId);
        // Tiers are written in order; if tier i throws, tiers before i already hold the chunk and
        // later tiers do not.
        for (ChunkWriter writer : writers) {
            writer.write(chunkId, data);
        }
    }

    @Override
    public void write(long chunkId, byte[] data, byte[] checksum) throws IOException {
        Preconditions.checkState(!isClosed(), "The path:[%s] compound stack writer is close", getUserPath());
        recordAndCheckId(chunkId);
        for (ChunkWriter writer : writers) {
            writer.write(chunkId, data, checksum);
        }
    }

    @Override
    public void write(long chunkId, ByteBuffer data) throws IOException {
        Preconditions.checkState(!isClosed(), "The path:[%s] compound stack writer is close", getUserPath());
        recordAndCheckId(chunkId);
        for (ChunkWriter writer : writers) {
            // Every tier receives the same ByteBuffer object, so if a writer moves its position,
            // later tiers see what remains.
            writer.write(chunkId, data);
        }
    }

    @Override
    public long write(byte[] data) throws IOException {
        Preconditions.checkState(!isClosed(), "The path:[%s] compound stack writer is close", getUserPath());
        Preconditions.checkState(writers.length == 1,
                "Auto generating block id only support the stack file with one tier,because more than one chunk writer " +
                        "may produce different block id");
        // The id assigned here is not added to the local set, so a later explicit write with that
        // id passes the duplicate check.
        return writers[0].write(data);
    }

    @Override
    public void ensure(long chunkId, ByteBuffer data, boolean waitIfWriting) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public XPath getUserPath() {
        return writers[0].getUserPath();
    }
}
