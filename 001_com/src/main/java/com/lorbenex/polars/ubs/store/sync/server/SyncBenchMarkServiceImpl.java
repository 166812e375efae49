/*
 * Benchmarks a SyncFileSystem through gRPC handlers that each work on a set of column paths built
 * from one prefix and a column count. ensureMeta and deleteMeta ensure or delete those paths.
 * writeLocalData and readRemoteData run one task per column on a new fixed pool, time the whole
 * run with a StopWatch and return the elapsed milliseconds. deleteLocalData runs the file system's
 * sweeper.
 */
package com.lorbenex.polars.ubs.store.sync.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.ubs.store.sync.SyncFileInput;
import com.lorbenex.polars.ubs.store.sync.SyncFileOutput;
import com.lorbenex.polars.ubs.store.sync.SyncFileSystem;
import com.lorbenex.polars.ubs.store.sync.proto.DeleteMetaRequest;
import com.lorbenex.polars.ubs.store.sync.proto.EnsureMetaRequest;
import com.lorbenex.polars.ubs.store.sync.proto.ReadRemoteDataRequest;
import com.lorbenex.polars.ubs.store.sync.proto.ReadRemoteDataResponse;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDataBenchMarkServiceGrpc;
import com.lorbenex.polars.ubs.store.sync.proto.WriteLocalDataRequest;
import com.lorbenex.polars.ubs.store.sync.proto.WriteLocalDataResponse;

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.time.StopWatch;

public class SyncBenchMarkServiceImpl extends SyncDataBenchMarkServiceGrpc.SyncDataBenchMarkServiceImplBase {

    private final SyncFileSystem syncFileSystem;
    /**
     * Each benchmark block is 64 KiB, and the writes reuse one random block of this size.
     */
    public static final int BLOCK_SIZE = 64 * 1024;
    /**
     * Number of blocks written through each opened local output.
     */
    private static final int BATCH_SIZE = 100;

    public SyncBenchMarkServiceImpl(SyncFileSystem syncFileSystem) {
        this.syncFileSystem = syncFileSystem;
    }

    @Override
    public void ensureMeta(EnsureMetaRequest request, StreamObserver<Empty> responseObserver) {
        String xpath = request.getXpath();
        int col = request.getCol();

        List<XPath> xPaths = calculateXPath(xpath, col);
        try {
            // forEach stops at the first failing path; paths already ensured stay ensured, and the
            // error goes to onError.
            xPaths.forEach(xPath -> syncFileSystem.ensureMasterPath(xPath));
            responseObserver.onNext(Empty.getDefaultInstance());
            responseObserver.onCompleted();
        } catch (Exception e) {
            responseObserver.onError(e);
        }
    }

    @Override
    public void deleteMeta(DeleteMetaRequest request, StreamObserver<Empty> responseObserver) {
        String xpath = request.getXpath();
        int col = request.getCol();

        List<XPath> xPaths = calculateXPath(xpath, col);
        try {
            // deletePath is applied in index order and stops at the first failure, as in
            // ensureMeta.
            xPaths.forEach(xPath -> syncFileSystem.deletePath(xPath));
            responseObserver.onNext(Empty.getDefaultInstance());
            responseObserver.onCompleted();
        } catch (Exception e) {
            responseObserver.onError(e);
        }
    }

    private List<XPath> calculateXPath(String prefix, int size) {
        return calculateXPath(XPath.get(prefix), size);
    }

    /**
     * Children are named by index: prefix p with size 3 gives p resolved against "0", "1" and "2";
     * a size of 0 or less gives an empty list.
     */
    private List<XPath> calculateXPath(XPath prefix, int size) {
        List<XPath> xPaths = new ArrayList<>();
        for (int idx = 0; idx < size; ++idx) {
            XPath xPath = prefix.resolve("" + idx);
            xPaths.add(xPath);
        }
        return xPaths;
    }

    @Override
    public void writeLocalData(WriteLocalDataRequest request, StreamObserver<WriteLocalDataResponse> responseObserver) {
        String prefix = request.getXpath();
        int col = request.getCol();
        int blockCount = request.getBlockCount();
        // One random block is generated per request and shared by all column tasks, which only
        // read it.
        byte[] data = new byte[BLOCK_SIZE];
        new Random().nextBytes(data);

        List<XPath> xPaths = calculateXPath(prefix, col);
        // One thread per column lets the columns write in parallel; col must be at least one,
        // because newFixedThreadPool rejects smaller sizes.
        ExecutorService executorService = Executors.newFixedThreadPool(col);
        StopWatch stopWatch = StopWatch.createStarted();
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (int colIdx = 0; colIdx < col; ++colIdx) {
            XPath xPath = xPaths.get(colIdx);
            CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                writeColData(xPath, blockCount, data);
            }, executorService);
            futures.add(future);
        }
        CompletableFuture<Void> result = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
        try {
            // Waits for every column; a task failure arrives wrapped in an ExecutionException and
            // goes to onError, and the pool is shut down either way.
            result.get();
            stopWatch.stop();
            responseObserver.onNext(WriteLocalDataResponse.newBuilder().setElapsedTime(stopWatch.getTime()).build());
            responseObserver.onCompleted();
        } catch (Exception e) {
            responseObserver.onError(e);
        } finally {
            executorService.shutdown();
        }
    }

    private void writeColData(XPath xPath, int blockCount, byte[] data) {
        // Full batches come first: blockCount 250 gives [0,100) and [100,200), then the remainder
        // call covers [200,250).
        for (int batchIdx = 0; batchIdx < blockCount / BATCH_SIZE; ++batchIdx) {
            int fromBlockId = batchIdx * BATCH_SIZE;
            int toBlockId = (batchIdx + 1) * BATCH_SIZE;
            batchWriteColData(xPath, fromBlockId, toBlockId, data);
        }
        int fromBlockId = blockCount / BATCH_SIZE * BATCH_SIZE;
        int toBlockId = blockCount;
        // When blockCount is a multiple of 100, this call gets an empty range but still opens and
        // closes an output.
        batchWriteColData(xPath, fromBlockId, toBlockId, data);
    }

    private void batchWriteColData(XPath xPath, int fromBlockId, int toBlockId, byte[] data) {
        // Each batch opens and closes its own local output, so the timing includes one open for
        // every 100 blocks.
        try (SyncFileOutput output = syncFileSystem.openLocalOutput(xPath)) {
            for (int blockId = fromBlockId; blockId < toBlockId; ++blockId) {
                output.write(blockId, data);
            }
        } catch (Exception e) {
            // Wrapping lets the failure leave the runAsync lambda and fail that column's future.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void readRemoteData(ReadRemoteDataRequest request, StreamObserver<ReadRemoteDataResponse> responseObserver) {
        String prefix = request.getXpath();
        int col = request.getCol();
        int blockCount = request.getBlockCount();

        List<XPath> xPaths = calculateXPath(prefix, col);
        // Same per-column pool and timing pattern as writeLocalData.
        ExecutorService executorService = Executors.newFixedThreadPool(col);
        StopWatch stopWatch = StopWatch.createStarted();
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (int colIdx = 0; colIdx < col; ++colIdx) {
            XPath xPath = xPaths.get(colIdx);
            CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                readColData(xPath, blockCount);
            }, executorService);
            futures.add(future);
        }

        CompletableFuture<Void> result = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
        try {
            result.get();
            stopWatch.stop();
            responseObserver.onNext(ReadRemoteDataResponse.newBuilder().setElapsedTime(stopWatch.getTime()).build());
            responseObserver.onCompleted();
        } catch (Exception e) {
            responseObserver.onError(e);
        } finally {
            executorService.shutdown();
        }
    }

    private void readColData(XPath xPath, int blockCount) {
        // Reads blocks 0 to blockCount-1 of each column through openInput and discards the
        // results, so only the time is measured.
        try (SyncFileInput input = syncFileSystem.openInput(xPath)) {
            for (int blockId = 0; blockId < blockCount; ++blockId) {
                input.read(blockId);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void deleteLocalData(Empty request, StreamObserver<Empty> responseObserver) {
        try {
            // Hands cleanup to the file system's sweeper with false and a fixed reason string.
            syncFileSystem.getSweeper().sweep(false, "clean unused data for benchmark");
            responseObserver.onNext(Empty.getDefaultInstance());
            responseObserver.onCompleted();
        } catch (Exception e) {
            responseObserver.onError(e);
        }
    }
}
