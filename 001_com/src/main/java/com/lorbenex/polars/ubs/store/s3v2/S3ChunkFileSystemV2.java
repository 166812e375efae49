/*
 * Provides chunk files backed by an S3-style bucket plus a separate meta service, and moves their
 * meta and objects out for export and in for import. The constructor builds one byte-weighted read
 * cache and one read manager that every file handed out here shares, and registers the bucket and
 * the manager for close. A file counts as existing when meta exists at its meta path; open, exist
 * and delete go through that check, while ensure and create make sure meta exists first.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.ubs.proto.Range;
import com.lorbenex.polars.ubs.proto.S3ChunkMeta;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkFileSystem;
import com.lorbenex.polars.ubs.store.s3v2.read.S3ReadOptions;
import com.lorbenex.polars.ubs.store.s3v2.read.creator.PartS3ObjectReadManager;
import com.lorbenex.polars.ubs.store.s3v2.read.creator.S3ObjectReadManager;
import com.lorbenex.polars.ubs.store.s3v2.server.S3ChunkMetaClient;
import com.lorbenex.polars.ubs.store.s3v2.utils.MetaUtils;
import com.lorbenex.polars.ubs.store.s3v2.utils.ObjectPartMarkWithId;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class S3ChunkFileSystemV2 implements ChunkFileSystem {
    private static final Logger LOGGER = LoggerFactory.getLogger(S3ChunkFileSystemV2.class);
    private final Closer closer = Closer.create();
    private final S3BucketV2 s3BucketV2;
    private final S3ChunkMetaClient client;
    private final Path localHome;
    private final int partMaxIndex;
    private final int partMaxSize;
    private final OutputStreamStrategy outputStreamStrategy;
    /**
     * Cached object byte ranges keyed by mark plus id, shared by all files through the read
     * manager.
     */
    private final Cache<ObjectPartMarkWithId, byte[]> cache;
    private final S3ReadOptions s3ReadOptions;
    private final S3ObjectReadManager s3ObjectReadManager;

    /**
     * Chooses which output stream implementation the writers of every file created here build.
     */
    public enum OutputStreamStrategy {
        PRE_ALLOC_BUF(PreAllocBufS3ChunkOutputStream::new),

        DYNAMIC_ALLOC_BUF(DynamicAllocBufS3ChunkOutputStream::new);
        final S3ChunkFileWriterV2.S3ChunkOutputStreamCreator creator;

        OutputStreamStrategy(S3ChunkFileWriterV2.S3ChunkOutputStreamCreator creator) {
            this.creator = creator;
        }
    }

    /**
     * dataCacheLimit is the cache's total byte budget, since each entry weighs its array length.
     */
    public static S3ChunkFileSystemV2 create(Path localHome, S3BucketV2 s3BucketV2, S3ChunkMetaClient client,
                                             long dataCacheLimit, int partMaxSize, int partMaxIndex,
                                             OutputStreamStrategy outputStreamStrategy, S3ReadOptions s3ReadOptions) {
        return new S3ChunkFileSystemV2(localHome, s3BucketV2, client, dataCacheLimit, partMaxSize, partMaxIndex,
                outputStreamStrategy, s3ReadOptions);
    }

    private S3ChunkFileSystemV2(Path localHome, S3BucketV2 s3BucketV2, S3ChunkMetaClient client, long dataCacheLimit,
                                int partMaxSize, int partMaxIndex, OutputStreamStrategy outputStreamStrategy,
                                S3ReadOptions s3ReadOptions) {
        this.localHome = localHome;
        this.s3BucketV2 = closer.register(s3BucketV2);
        this.client = client;
        this.partMaxIndex = partMaxIndex;
        this.partMaxSize = partMaxSize;
        this.outputStreamStrategy = outputStreamStrategy;
        this.s3ReadOptions = s3ReadOptions;
        int concurrency = 4;
        Duration expireTime = Duration.ofHours(1);
        // Entries are evicted when total cached bytes pass dataCacheLimit or after an hour without
        // access; concurrency is fixed at 4, and removals are only logged at debug level.
        cache = CacheBuilder.newBuilder()
                .maximumWeight(dataCacheLimit)
                .weigher((ObjectPartMarkWithId k, byte[] v) -> v.length)
                .expireAfterAccess(expireTime)
                .concurrencyLevel(concurrency)
                .removalListener(notification -> LOGGER.debug(notification.getKey() + " was removed,cause by:" + notification.getCause()))
                .build();
        s3ObjectReadManager = createS3ObjectReadManager(s3BucketV2, cache, s3ReadOptions);
        closer.register(s3ObjectReadManager);
        LOGGER.info("output strategy: {}", outputStreamStrategy);
        LOGGER.info("S3ReadOptions: {}", s3ReadOptions);
    }

    private S3ObjectReadManager createS3ObjectReadManager(S3BucketV2 s3BucketV2, Cache<ObjectPartMarkWithId, byte[]> cache,
                                                          S3ReadOptions s3ReadOptions) {
        // Only the PART read type is supported; any other value fails construction with
        // IllegalArgumentException.
        switch (s3ReadOptions.readType()) {
            case PART:
                return PartS3ObjectReadManager.create(s3BucketV2, s3ReadOptions.maxConnections(), cache,
                        s3ReadOptions.cacheMode());
            default:
                throw new IllegalArgumentException(s3ReadOptions.readType() + " not exists");
        }
    }

    public S3BucketV2 getBucket4Test() {
        return s3BucketV2;
    }

    public Cache<ObjectPartMarkWithId, byte[]> getCache4Test() {
        return cache;
    }

    public S3ObjectReadManager getS3ObjectReadManager4Test() {
        return s3ObjectReadManager;
    }

    @Override
    public Optional<ChunkFile> open(XPath path) {
        // Returns a new file handle on each call, and only when the meta service has a record for
        // this path.
        if (client.getChunkMetas(MetaUtils.toMetaXPath(path)).isPresent()) {
            return Optional.of(new S3ChunkFileV2(s3BucketV2, client, path, partMaxSize, partMaxIndex, outputStreamStrategy.creator, s3ReadOptions, s3ObjectReadManager));
        } else {
            return Optional.empty();
        }
    }

    @Override
    public ChunkFile ensure(XPath path) {
        // Meta is ensured before the handle is built, so the file always has a meta record behind
        // it.
        client.ensureChunkMeta(MetaUtils.toMetaXPath(path));
        return new S3ChunkFileV2(s3BucketV2, client, path, partMaxSize, partMaxIndex, outputStreamStrategy.creator, s3ReadOptions, s3ObjectReadManager);
    }

    @Override
    public boolean exist(XPath path) {
        // Builds and discards a file handle just to test whether meta exists.
        return open(path).isPresent();
    }

    @Override
    public ChunkFile create(XPath path) {
        return ensure(path);
    }

    @Override
    public Iterator<XPath> getAllPath() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete(XPath xPath) {
        Optional<ChunkFile> fileOptional = open(xPath);
        // Paths without meta are ignored; the false flag is passed straight to the file's delete.
        fileOptional.ifPresent(chunkFile -> chunkFile.delete(false));
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // For each listed xpath with meta, the serialized meta goes into the context under that
        // xpath. Then every object named in its range map is downloaded to a local file and added
        // under its object key. Xpaths without meta are skipped.
        String[] xPaths = parameterManager.getParameterPathColumnXpathArray();
        try {
            for (String xpath : xPaths) {
                Optional<S3ChunkMeta> metaOptional = client.getChunkMetas(MetaUtils.toMetaXPath(XPath.get(xpath)));
                if (metaOptional.isPresent()) {
                    S3ChunkMeta meta = metaOptional.get();
                    context.putMeta(xpath, meta.toByteArray());
                    for (Map.Entry<String, Range> rangeEntry : meta.getRangeMap().entrySet()) {
                        // A fresh random directory per object keeps downloads apart; each element
                        // the object path's iterator yields adds one nested level, so a
                        // three-element path ends three levels below it.
                        Path filePath = localHome.resolve(UUID.randomUUID().toString());
                        String objectPath = rangeEntry.getKey();
                        XPath path = XPath.get(objectPath);
                        Iterator<XPath> pathIterator = path.iterator();
                        while (pathIterator.hasNext()) {
                            filePath = filePath.resolve(pathIterator.next().toString());
                        }
                        File[] f = {filePath.toFile()};
                        // Parent folders and an empty file are created first, then the object's
                        // contents are written into that file.
                        Files.createDirectories(filePath.getParent());
                        Files.createFile(filePath);
                        s3BucketV2.readToFile(objectPath, filePath);
                        context.putFile(objectPath, f);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, whether I/O or meta, aborts the whole export, and the error names every
            // requested xpath.
            throw new S3APIException(String.format("execute export:%s error", Arrays.toString(xPaths)), e);
        }
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        // For each xpath whose meta is in the context, the meta is parsed and saved under the
        // xpath's meta path. Then each object in its range map is uploaded from its exported file;
        // objects with no files in the context are skipped.
        String[] xPaths = parameterManager.getParameterPathColumnXpathArray();
        for (String xpath : xPaths) {
            Optional<byte[]> metaOptional = context.getMeta(xpath);
            if (metaOptional.isPresent()) {
                S3ChunkMeta meta;
                try {
                    meta = S3ChunkMeta.parseFrom(metaOptional.get());
                } catch (Exception e) {
                    throw new S3APIException(String.format("executeImport xpath:[%s] error", xpath), e);
                }
                if (meta != null) {
                    client.saveChunkMeta(MetaUtils.toMetaXPath(XPath.get(xpath)), meta);
                    for (Map.Entry<String, Range> rangeEntry : meta.getRangeMap().entrySet()) {
                        String key = rangeEntry.getKey();
                        Optional<File[]> files = context.getFiles(key);
                        if (files.isPresent()) {
                            File[] files1 = files.get();
                            // Each object key must come with exactly one file; any other count
                            // fails the import.
                            Preconditions.checkArgument(files1.length == 1, "invalid file list:[%s], key:[%s]. size should be 1", Arrays.toString(files1), key);
                            s3BucketV2.putFromFile(key, files1[0]);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Closes the bucket and the read manager registered in the constructor.
        closer.close();
    }
}
