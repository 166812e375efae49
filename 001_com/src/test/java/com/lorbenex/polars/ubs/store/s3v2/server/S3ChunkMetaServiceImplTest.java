/*
 * Runs `S3ChunkMetaServiceImpl` against an in-memory `S3BucketV2` backed by a sorted map, with a
 * scheduler that captures the periodic cleanup instead of running it, so the test decides when
 * cleanup happens. The sequence for one path is save, delete, save again, then one cleanup run.
 * Afterwards the test checks the new data object, the absence of leftover delete entries and the
 * chunk meta of the path. `Recorder` collects streamed responses and turns any `onError` into an
 * `AssertionError`.
 */
package com.lorbenex.polars.ubs.store.s3v2.server;

import com.amazonaws.services.s3.AmazonS3;
import com.lorbenex.polars.ubs.proto.ChunkMetaRequest;
import com.lorbenex.polars.ubs.proto.ChunkMetaResponse;
import com.lorbenex.polars.ubs.proto.ChunkMetaSaveRequest;
import com.lorbenex.polars.ubs.proto.ChunkPos;
import com.lorbenex.polars.ubs.proto.Range;
import com.lorbenex.polars.ubs.proto.S3ChunkMeta;
import com.lorbenex.polars.ubs.store.s3v2.S3BucketV2;

import io.grpc.stub.StreamObserver;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The periodic cleanup of a deleted path removes only what the delete left behind: a path saved
 * again before the cleanup runs keeps its new meta and data objects.
 */
class S3ChunkMetaServiceImplTest {

    @Test
    void cleanupKeepsPathSavedAgainAfterDelete() {
        // The map keeps keys sorted and can be read safely while other threads write to it.
        Map<String, byte[]> objects = new ConcurrentSkipListMap<>();
        AtomicReference<Runnable> cleanup = new AtomicReference<>();
        // The override stores the task and returns null instead of a future, so nothing runs until
        // the test calls the task itself.
        ScheduledThreadPoolExecutor schedule = new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
                cleanup.set(command);
                return null;
            }
        };
        try {
            S3ChunkMetaServiceImpl service = new S3ChunkMetaServiceImpl(1 << 20, 60_000, 60_000, memoryBucket(objects), schedule);
            String path = "t/c";
            ChunkMetaRequest request = ChunkMetaRequest.newBuilder().setXpath(path).build();
            // Each data object is put into the map before the save that refers to it.
            objects.put("old.dat", new byte[8]);
            service.saveChunkMeta(save(path, "old.dat"), new Recorder<>());
            // The delete leaves work for the cleanup. Afterwards, keys starting with `s3_v2_del`
            // are checked to be gone.
            service.deleteChunkMeta(request, new Recorder<>());
            objects.put("new.dat", new byte[8]);
            service.saveChunkMeta(save(path, "new.dat"), new Recorder<>());

            // This single run of the captured task is the cleanup pass, and it happens after the
            // second save. That is exactly the case where cleanup must not remove the new state.
            cleanup.get().run();

            // `new.dat` must survive the cleanup.
            assertTrue(objects.containsKey("new.dat"));
            assertFalse(objects.keySet().stream().anyMatch(key -> key.startsWith("s3_v2_del")));
            Recorder<ChunkMetaResponse> found = new Recorder<>();
            service.getChunkMetas(request, found);
            // The first recorded response must report that chunk meta still exists for `t/c`.
            assertTrue(found.values.get(0).getExist());
        } finally {
            schedule.shutdownNow();
        }
    }

    private static ChunkMetaSaveRequest save(String path, String object) {
        // One chunk, id 1, sits in part 1 of the object at offset 0 with length 8. The object's
        // range in part 1 runs from 0 to 8, matching the 8-byte objects the test puts.
        S3ChunkMeta meta = S3ChunkMeta.newBuilder()
                .putValue(1L, ChunkPos.newBuilder().setObjectPath(object).setPartIndex(1).setPos2Part(0).setLen(8).build())
                .putRange(object, Range.newBuilder().putStart(1, 0L).putEnd(1, 8L).build())
                .build();
        return ChunkMetaSaveRequest.newBuilder().setXpath(path).setMeta(meta).build();
    }

    private static S3BucketV2 memoryBucket(Map<String, byte[]> objects) {
        // The S3 client proxy answers every call with null, while the bucket methods overridden
        // below read and write the map.
        AmazonS3 client = (AmazonS3) Proxy.newProxyInstance(S3ChunkMetaServiceImplTest.class.getClassLoader(),
                new Class<?>[]{AmazonS3.class}, (proxy, method, args) -> null);
        return new S3BucketV2(client, "bucket") {
            @Override
            public boolean exist(String key) {
                return objects.containsKey(key);
            }

            @Override
            public byte[] readObject(String key) {
                return objects.get(key);
            }

            @Override
            public void putObject(String key, byte[] bytes) {
                objects.put(key, bytes);
            }

            @Override
            public void delete(String key) {
                objects.remove(key);
            }

            @Override
            public Iterator<String> listObjects(String prefix) {
                // Keys are copied into a list before iterating, in sorted order, so later changes
                // to the map do not affect the iterator handed out.
                List<String> keys = new ArrayList<>();
                objects.keySet().stream().filter(key -> key.startsWith(prefix)).forEach(keys::add);
                return keys.iterator();
            }
        };
    }

    private static class Recorder<T> implements StreamObserver<T> {
        final List<T> values = new ArrayList<>();

        @Override
        public void onNext(T value) {
            values.add(value);
        }

        @Override
        public void onError(Throwable t) {
            // An error from the service fails the test at once instead of being recorded.
            throw new AssertionError(t);
        }

        @Override
        public void onCompleted() {
        }
    }
}
