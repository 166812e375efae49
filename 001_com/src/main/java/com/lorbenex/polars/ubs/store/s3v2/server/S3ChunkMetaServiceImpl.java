/*
 * Serves the chunk meta RPCs. Each xpath's S3ChunkMeta is stored as one bucket object keyed by the
 * xpath string, with a cache in front that is bounded by weight and expires entries after access.
 * Every read-modify-write of an xpath's meta runs under the lock that BucketReentrantLock returns
 * for that xpath, and the cache is updated inside the same lock so that it follows the bucket. A
 * save merges the new meta into the stored one and marks the old byte ranges of replaced chunk ids
 * as deleted; objectGc then removes data objects whose ranges are wholly marked. Deleting a whole
 * meta first copies it under "s3_v2_del", and a scheduled gc pass repeats the data deletion from
 * those copies and then removes them.
 */
package com.lorbenex.polars.ubs.store.s3v2.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.report.common.cache.Weigher;
import com.lorbenex.polars.tools.lock.BucketReentrantLock;
import com.lorbenex.polars.ubs.proto.ChunkMetaRequest;
import com.lorbenex.polars.ubs.proto.ChunkMetaResponse;
import com.lorbenex.polars.ubs.proto.ChunkMetaSaveRequest;
import com.lorbenex.polars.ubs.proto.ChunkMetaSaveResponse;
import com.lorbenex.polars.ubs.proto.ChunkPos;
import com.lorbenex.polars.ubs.proto.DeleteChunksRequest;
import com.lorbenex.polars.ubs.proto.DeleteRange;
import com.lorbenex.polars.ubs.proto.Range;
import com.lorbenex.polars.ubs.proto.S3ChunkMeta;
import com.lorbenex.polars.ubs.proto.S3ChunkMetaServiceGrpc;
import com.lorbenex.polars.ubs.store.s3v2.S3BucketV2;

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * xpath 的 chunk 元数据服务
 * 元数据持久化在 bucket 中，并带有按权重和访问时间淘汰的缓存。
 * 同一个 xpath 的读写在对应的分段锁内进行。
 */
public class S3ChunkMetaServiceImpl extends S3ChunkMetaServiceGrpc.S3ChunkMetaServiceImplBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(S3ChunkMetaServiceImpl.class);
    /**
     * Shared by all handlers and by gc. Each xpath maps to a lock through getLock, so work on one
     * xpath is serialized.
     */
    private final BucketReentrantLock bucketReentrantLock = new BucketReentrantLock(256);
    /**
     * Only metas that were found are ever put here, so a lookup of an absent xpath goes to the
     * bucket every time.
     */
    private final Cache<XPath, S3ChunkMeta> cache;
    private final S3BucketV2 bucket;

    public S3ChunkMetaServiceImpl(long cacheWeight, long cacheTTL, long gcPeriod, S3BucketV2 bucket, ScheduledExecutorService schedule) {
        this.bucket = bucket;
        // gc first runs after one gcPeriod and then every gcPeriod milliseconds on the caller's
        // executor. A gcPeriod of zero or less makes scheduleAtFixedRate throw.
        schedule.scheduleAtFixedRate(this::gc, gcPeriod, gcPeriod, TimeUnit.MILLISECONDS);
        this.cache = CacheBuilder.newBuilder()
                .maximumWeight(cacheWeight)
                .expireAfterAccess(cacheTTL, TimeUnit.MILLISECONDS)
                .weigher(weigher())
                .build();
    }

    /**
     * Estimates bytes per entry. Each chunk position counts its object path bytes plus 20. Each
     * range counts its key at 2 bytes per char plus 24 bytes per part start. The xpath adds 2
     * bytes per char. For example, key "a/b" (6), one chunk with a 10-byte path (30) and one range
     * "obj" with 2 parts (6 + 48) weigh 90 in all.
     */
    private Weigher<XPath, S3ChunkMeta> weigher() {
        return (key, value) -> {
            Map<Long, ChunkPos> chunkPosMap = value.getValueMap();
            Map<String, Range> rangeMap = value.getRangeMap();
            int w = 0;
            for (Map.Entry<Long, ChunkPos> chunkPosEntry : chunkPosMap.entrySet()) {
                w = w + chunkPosEntry.getValue().getObjectPathBytes().size() + 3 * Integer.BYTES + Long.BYTES;
            }
            for (Map.Entry<String, Range> rangeEntry : rangeMap.entrySet()) {
                w = w + rangeEntry.getKey().length() * Character.BYTES + rangeEntry.getValue().getStartMap().size() * (Integer.BYTES + Long.BYTES) * 2;
            }
            return key.toString().length() * Character.BYTES + w;
        };
    }

    /**
     * 获取元数据
     * 1.先从缓存中拿.
     * 2.锁范围内拿现有元数据。
     * 3.填充缓存
     *
     * @param request 请求参数
     * @param responseObserver 返回值
     */
    @Override
    public void  getChunkMetas(ChunkMetaRequest request, StreamObserver<ChunkMetaResponse> responseObserver) {
        XPath path = XPath.get(request.getXpath());
        try {
            // The cache is checked without the lock, then again after locking, so concurrent
            // misses on one xpath read the bucket only once.
            S3ChunkMeta meta = cache.getIfPresent(path);
            if (meta == null) {
                Lock lock = bucketReentrantLock.getLock(path);
                lock.lock();
                try {
                    meta = cache.getIfPresent(path);
                    if (meta == null) {
                        if (bucket.exist(path.toString())) {
                            byte[] bytes = bucket.readObject(path.toString());
                            meta = S3ChunkMeta.parseFrom(bytes);
                            cache.put(path, meta);
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }
            // The exist flag tells the client whether a meta is set. With false, no meta is sent,
            // and the client's hasMeta sees it as absent.
            if (meta == null) {
                responseObserver.onNext(ChunkMetaResponse.newBuilder().setExist(false).build());
            } else {
                responseObserver.onNext(ChunkMetaResponse.newBuilder().setExist(true).setMeta(meta).build());
            }
            responseObserver.onCompleted();
        } catch (Exception t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Ids present in both metas have their old positions marked deleted and dropped first.
     * mergeFrom then adds cur's map entries, and cur wins on equal keys, so a rewritten chunk
     * keeps only its new position. Example: old {1→A, 2→B} and cur {2→C, 3→D} give {1→A, 2→C,
     * 3→D}, plus a delete mark over B's bytes.
     */
    private S3ChunkMeta merge(S3ChunkMeta old, S3ChunkMeta cur) {
        //有新的chunk 将原有的chunk标记删除 这里确认新chunk的id 和 旧chunk相同的卡片id，并进行标记删除
        List<Long> chunkIds = new ArrayList<>();
        cur.getValueMap().forEach((id, pos) -> {
            if (old.getValueMap().containsKey(id)) {
                chunkIds.add(id);
            }
        });
        S3ChunkMeta old1 = markDeleteChunk(old, chunkIds);
        S3ChunkMeta result = old1.toBuilder().mergeFrom(cur).build();
        result = objectGc(result);
        return result;
    }

    /**
     * 保存元数据
     * 1.拿到锁后 合并当前的元数据
     * 2.保存
     * @param request request
     * @param responseObserver to
     */
    @Override
    public void saveChunkMeta(ChunkMetaSaveRequest request, StreamObserver<ChunkMetaSaveResponse> responseObserver) {
        XPath path = XPath.get(request.getXpath());
        S3ChunkMeta meta = request.getMeta();
        try {
            Lock lock = bucketReentrantLock.getLock(path);
            lock.lock();
            try {
                //合并原有元数据，但是chunkId相同的ChunkPos 要优先接受新的mata,为此，我们还需要维护一个chunk的删除列表
                //同一个object中，也merge的时候去标记删除
                if (bucket.exist(path.toString())) {
                    // Read, merge and write happen under the xpath's lock, so two concurrent saves
                    // cannot drop each other's chunks. With no stored meta, the request meta is
                    // written unchanged.
                    byte[] b = bucket.readObject(path.toString());
                    meta = merge(S3ChunkMeta.parseFrom(b), meta);
                }
                bucket.putObject(path.toString(), meta.toByteArray());
                // The cache is given the same meta that was written, and only after the bucket
                // write succeeds.
                cache.put(path, meta);
            } finally {
                lock.unlock();
            }
            // The reply is true whenever the handler gets this far. Failures go through the error
            // path instead of a false value.
            ChunkMetaSaveResponse response = ChunkMetaSaveResponse.newBuilder().setValue(true).build();
            responseObserver.onNext(response);
            responseObserver.onCompleted();
        } catch (Exception t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * 删除元数据
     * 加锁
     * 将当前元数据持久化到 s3_v2_del 下
     * 调一个删除数据的接口，批量删除所有的object，如果该路径下没有对应的文件，不影响删除。
     * 删除元数据
     * 释放锁
     * s3_v2_del 下的元数据由定时任务 gc 清理。
     * @param request req
     * @param responseObserver resp
     */
    @Override
    public void deleteChunkMeta(ChunkMetaRequest request, StreamObserver<ChunkMetaSaveResponse> responseObserver) {
        XPath path = XPath.get(request.getXpath());
        try {
            Lock lock = bucketReentrantLock.getLock(path);
            lock.lock();
            try {
                if (bucket.exist(path.toString())) {
                    // The copy under "s3_v2_del" is written before the meta and its data are
                    // deleted. If a later step throws, gc still finds the copy and repeats the
                    // data deletion. If no meta exists, the handler changes nothing and still
                    // replies true.
                    byte[] bytes = bucket.readObject(path.toString());
                    //标记删除
                    bucket.putObject(XPath.get("s3_v2_del", path.toString()).toString(), bytes);
                    bucket.delete(path.toString());
                    // Deletes the object named by each chunk position, so an object path shared by
                    // several chunks is deleted more than once.
                    deleteData(S3ChunkMeta.parseFrom(bytes));
                    cache.invalidate(path);
                }
            } finally {
                lock.unlock();
            }
            ChunkMetaSaveResponse response = ChunkMetaSaveResponse.newBuilder().setValue(true).build();
            responseObserver.onNext(response);
            responseObserver.onCompleted();
        } catch (Exception t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * 删除指定卡片的chunk
     * 删除指定的chunk，逻辑是将chunk对应的ChunkPos标记删除。
     */
    @Override
    public void deleteChunks(DeleteChunksRequest request, StreamObserver<ChunkMetaSaveResponse> responseObserver) {
        XPath path = XPath.get(request.getXpath());
        try {
            Lock lock = bucketReentrantLock.getLock(path);
            lock.lock();
            try {
                if (bucket.exist(path.toString())) {
                    byte[] bytes = bucket.readObject(path.toString());
                    // Ids missing from the meta get no mark, and removing them from the value map
                    // changes nothing.
                    S3ChunkMeta meta = markDeleteChunk(S3ChunkMeta.parseFrom(bytes), request.getChunkIdsList());
                    // The marked meta is written and cached before objectGc deletes any object.
                    // The result with the deleted objects dropped is then written and cached
                    // again.
                    bucket.putObject(path.toString(), meta.toByteArray());
                    cache.put(path, meta);
                    
                    S3ChunkMeta meta1 = objectGc(meta);
                    bucket.putObject(path.toString(), meta1.toByteArray());
                    cache.put(path, meta1);
                }
            } finally {
                lock.unlock();
            }
            ChunkMetaSaveResponse response = ChunkMetaSaveResponse.newBuilder().setValue(true).build();
            responseObserver.onNext(response);
            responseObserver.onCompleted();
        } catch (Exception t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    // 标记删除 在chunkPos中找到 对应的chunkid 然后计算出是哪一段，然后再 deletemark.range中标记
    @VisibleForTesting
    public S3ChunkMeta markDeleteChunk(S3ChunkMeta meta, List<Long> chunkIds) {
        // For each known id, the chunk's absolute range in its object starts at its part's start
        // plus its offset in the part and ends that many bytes plus its length later. For example,
        // part start 100, pos2Part 20 and len 30 give [120, 150). Marks accumulate in the builder,
        // so several ids in one object all land in the same DeleteRange.
        S3ChunkMeta.Builder builder = meta.toBuilder();
        chunkIds.forEach(id -> {
            ChunkPos pos = meta.getValueMap().get(id.longValue());
            if (pos != null) {
                DeleteRange deleteRange = builder.getDeleteMarkOrDefault(pos.getObjectPath(), DeleteRange.newBuilder().build());
                Range range = meta.getRangeMap().get(pos.getObjectPath());
                long start = range.getStartMap().get(pos.getPartIndex()) + pos.getPos2Part();
                long end = start + pos.getLen();
                // Ranges are keyed by start, so a second range with the same start replaces the
                // first.
                deleteRange = deleteRange.toBuilder().putRange(start, end).build();
                builder.putDeleteMark(pos.getObjectPath(), deleteRange);
            }
            builder.removeValue(id.longValue());
        });
        return builder.build();
    }

    // 将已全部标记删除的object文件删除，并清理对应的元数据
    private S3ChunkMeta objectGc(S3ChunkMeta meta) {
        // 遍历所有的delete mark ，看是否能与range相等，如果相等将 range + deletemark + objectpath 对应的文件删除
        // 否则不删除
        S3ChunkMeta.Builder builder = meta.toBuilder();
        // For each object with marks, the total part length (sum of end minus start over all
        // parts) is compared with the total marked length. Only when they are equal is the object
        // deleted and its range and marks removed. Example: parts [0,100) and [100,160) total 160,
        // and marks [0,100) and [100,160) also total 160, so the object is deleted. Only totals
        // are compared, not positions.
        Map<String, DeleteRange> deleteMark = meta.getDeleteMarkMap();
        for (Map.Entry<String, DeleteRange> deleteRangeEntry : deleteMark.entrySet()) {
            String objectKey = deleteRangeEntry.getKey();
            // One-element arrays let the forEach lambdas add to the totals, because a lambda
            // cannot assign a local variable.
            long[] deleteLen = {0L};
            long[] objectSize = {0L};
            meta.getRangeMap().get(objectKey).getStartMap().forEach((index, start) -> {
                objectSize[0] += meta.getRangeMap().get(objectKey).getEndMap().get(index) - start;
            });
            deleteRangeEntry.getValue().getRangeMap().forEach((start, end) -> {
                deleteLen[0] += end - start;
            });
            
            if (deleteLen[0] == objectSize[0]) {
                //如果删除区域与整个区域相同，意味着所有区域都是标记删除，可删除底层文件和元数据
                bucket.delete(objectKey);
                builder.removeRange(objectKey);
                builder.removeDeleteMark(objectKey);
            }
        }
        return builder.build();
    }



    /**
     * Only deletes data objects; callers write or drop the meta and update the cache themselves.
     */
    private void deleteData(S3ChunkMeta meta) {
        Map<Long, ChunkPos> chunkPosMap = meta.getValueMap();
        for (Map.Entry<Long, ChunkPos> entry : chunkPosMap.entrySet()) {
            ChunkPos pos = entry.getValue();
            String path = pos.getObjectPath();
            this.bucket.delete(path);
        }
    }

    /**
     * 发现要删除数据的迭代stub("s3_v2_del") 然后同步执行一次删除
     */
    private void gc() {
        try {
                // Each listed key is a copy written by deleteChunkMeta. The original xpath is
                // rebuilt from the key's segments that don't start with "s3_v2_del".
                Iterator<String> pathIterator = this.bucket.listObjects("s3_v2_del");
                while (pathIterator.hasNext()){
                    String xPath = pathIterator.next();
                    XPath ori = XPath.get("");
                    Iterator<XPath> path1 = XPath.get(xPath).iterator();
                    while (path1.hasNext()){
                        XPath p = path1.next();
                        if (!p.startsWith("s3_v2_del")){
                            ori = ori.resolve(p);
                        }
                    }
                    // Takes the same lock as the handlers use for the original xpath, so gc cannot
                    // interleave with a save or delete of it.
                    Lock lock = this.bucketReentrantLock.getLock(ori);
                    lock.lock();
                    try {
                        LOGGER.info("gc xpath: {}", ori.toString());
                        // The stored copy is used, since the original xpath may have been saved again.
                        byte[] bytes = this.bucket.readObject(xPath);
                        S3ChunkMeta meta = S3ChunkMeta.parseFrom(bytes);
                        if (meta != null) {
                            this.deleteData(meta);
                        }
                        // The original meta is deleted only while it still holds exactly the
                        // copied bytes; a meta saved again since then differs and is kept.
                        if (this.bucket.exist(ori.toString()) && Arrays.equals(bytes, this.bucket.readObject(ori.toString()))) {
                            this.bucket.delete(ori.toString());
                        }
                        this.cache.invalidate(ori);
                        // The copy is removed last, so an exception in any earlier step leaves it
                        // for the next run.
                        this.bucket.delete(xPath);
                        this.cache.invalidate(XPath.get(xPath));
                    } finally {
                        lock.unlock();
                    }
                }
        } catch (Exception e) {
            LOGGER.error("gc meta catch exception. This may try again later.", e);
        }
    }

}
