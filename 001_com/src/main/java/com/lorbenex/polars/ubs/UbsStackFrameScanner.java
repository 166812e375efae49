/*
 * For each selected block, collects the tier protos that every chunk file of every column holds,
 * as a StackFrameProto with one tier list per column. open must run first. It opens a chunk frame
 * reader per chunk file, giving it the column's chunk ids across all blocks, and waits for them
 * all. scan then asks every reader for one block's tier proto through a fresh context and
 * assembles the results in column order.
 */
package com.lorbenex.polars.ubs;

import brave.ScopedSpan;

import com.lorbenex.polars.grpc.trace.TracingUtils;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.ubs.proto.StackFrameProto;
import com.lorbenex.polars.ubs.proto.TierProto;
import com.lorbenex.polars.ubs.proto.TiersProto;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFrameContext;
import com.lorbenex.polars.ubs.store.ChunkFrameReader;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class UbsStackFrameScanner implements Closeable {

    /**
     * Column i matches index i of each block's chunk ids and of chunkFrameReaders.
     */
    private final List<Column> columns;
    private final Map<Column, List<ChunkFile>> column2ChunkFiles;
    private final BlockId[] blockIds;
    /**
     * Filled by open with one reader array per column in column order. It is empty until then, so
     * calling scan before open fails for any non-empty column list.
     */
    private final List<ChunkFrameReader[]> chunkFrameReaders = new ArrayList<>();

    public UbsStackFrameScanner(List<Column> columns, Map<Column, List<ChunkFile>> column2ChunkFiles, BlockId[] blockIds) {
        this.columns = columns;
        this.column2ChunkFiles = column2ChunkFiles;
        this.blockIds = blockIds;
    }

    public void open() {
        Optional<ScopedSpan> scopedSpan = TracingUtils.startScopedSpan("stackFrameScannerOpen");
        try {
            ChunkFrameContext context = new ChunkFrameContext();
            List<Future<ChunkFrameReader>[]> futureChunkFrameReaders = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++) {
                List<ChunkFile> chunkFiles = column2ChunkFiles.get(columns.get(i));
                Future<ChunkFrameReader>[] futureReaders = new Future[chunkFiles.size()];
                for (int j = 0; j < chunkFiles.size(); j++) {
                    ChunkFile chunkFile = chunkFiles.get(j);
                    // Gathers chunk id i from every block: with blocks [10, 20] and [11, 21],
                    // column 1 gets [20, 21].
                    long[] targetBlockIds = new long[blockIds.length];
                    for (int k = 0; k < blockIds.length; k++) {
                        targetBlockIds[k] = blockIds[k].getChunkIds()[i];
                    }
                    // Each open returns a future tied to the shared context. The context's batch
                    // loaders are submitted once, after all columns are visited, and only then are
                    // the futures awaited.
                    futureReaders[j] = chunkFile.openChunkFrameReader(targetBlockIds, context);
                }
                futureChunkFrameReaders.add(futureReaders);
            }
            context.submitAllChunkFrameReaderBatchLoader();
            for (Future<ChunkFrameReader>[] futureReaders : futureChunkFrameReaders) {
                ChunkFrameReader[] readers = new ChunkFrameReader[futureReaders.length];
                for (int i = 0; i < futureReaders.length; i++) {
                    try {
                        // An interruption or a failed open is rethrown unchecked and ends open.
                        readers[i] = futureReaders[i].get();
                    } catch (InterruptedException | ExecutionException e) {
                        throw new RuntimeException(e);
                    }
                }
                chunkFrameReaders.add(readers);
            }
        } finally {
            scopedSpan.ifPresent(ScopedSpan::finish);
        }
    }

    /**
     * Returns null once blockIndex reaches the block count, so callers can scan from 0 upward
     * until null; a negative index fails on the array access.
     */
    public StackFrameProto scan(int blockIndex) {
        Optional<ScopedSpan> scopedSpan = TracingUtils.startScopedSpan("stackFrameScannerScan");
        Stopwatch stopwatch = Stopwatch.createStarted();

        try {
            // A fresh context per scan, so batch loading covers only this block's requests.
            ChunkFrameContext context = new ChunkFrameContext();
            if (blockIndex >= blockIds.length) {
                return null;
            }
            BlockId blockId = blockIds[blockIndex];
            List<Future<TierProto>[]> futureTiers = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++) {
                long chunkId = blockId.getChunkIds()[i];
                ChunkFrameReader[] readers = chunkFrameReaders.get(i);
                Future<TierProto>[] tiers = new Future[readers.length];
                for (int j = 0; j < readers.length; j++) {
                    ChunkFrameReader reader = readers[j];
                    tiers[j] = reader.getTierProto(chunkId, context);
                }
                futureTiers.add(tiers);
            }
            // Submitted after every tier request for the block is registered and before any future
            // is awaited.
            context.submitAllSliceFileBatchLoader();
            StackFrameProto.Builder builder = StackFrameProto.newBuilder();
            // One TiersProto per column in column order, with its tiers in chunk file order.
            for (Future<TierProto>[] tiers : futureTiers) {
                TiersProto.Builder tiersBuilder = TiersProto.newBuilder();
                for (Future<TierProto> tier : tiers) {
                    try {
                        tiersBuilder.addTiers(tier.get());
                    } catch (InterruptedException | ExecutionException e) {
                        throw new RuntimeException(e);
                    }
                }
                builder.addTiersList(tiersBuilder.build());
            }
            return builder.build();
        } finally {
            if (scopedSpan.isPresent()) {
                // Time runs from before the index check, so a null result past the end still
                // records a cost.
                scopedSpan.get().tag("getStackFrameCost", String.valueOf(stopwatch.elapsed(TimeUnit.MILLISECONDS)));
                scopedSpan.get().finish();
            }
        }
    }

    @Override
    public void close() throws IOException {

    }
}
