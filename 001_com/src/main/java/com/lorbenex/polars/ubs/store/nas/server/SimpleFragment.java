/*
 * Manages one fragment. A fragment is a disk directory that holds a clue file and slice data
 * files, plus metadata kept in a MetaStore under the fragment's XPath. create writes the clue, the
 * header and the empty slice maps, and parse/parse0 rebuild a fragment from the stored header and
 * slice-map bytes. submit registers a slice and maps each of its chunk ids to the slice serial and
 * to the chunk's position in that slice. delete unmaps chunks, marks them deleted in their slices
 * and removes slices that no longer have a live chunk. The three maps are shared state under a
 * read-write lock; each change made here is written back as one serialized proto, and parsed
 * slices sit in a small cache.
 */
package com.lorbenex.polars.ubs.store.nas.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.utils.IOUtils;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto;
import com.lorbenex.polars.ubs.proto.FragmentLocalFileStatusProto;
import com.lorbenex.polars.ubs.proto.FragmentSliceChunkHeaderProto;
import com.lorbenex.polars.ubs.proto.FragmentSliceFileHeaderProto;
import com.lorbenex.polars.ubs.proto.ServerFragmentSliceMetaProto;
import com.lorbenex.polars.ubs.store.nas.FragmentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;

import javax.annotation.concurrent.GuardedBy;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleFragment implements Fragment {

    public static final int CHUNK_FLAG_INIT = 1;
    public static final int CHUNK_FLAG_DATA_VALID = 2;
    public static final int CHUNK_FLAG_DELETED = 3;
    public static final int SLICE_FLAG_DATA_VALID = 11;
    public static final int SLICE_FLAG_DATA_INIT = 13;
    public static final int SLICE_FLAG_DATA_DELETED = 12;
    /**
     * Sentinel that getSliceSerials0 and getSliceIndex0 put in the slot of a chunk id with no
     * mapping; delete tests for it to skip such chunks.
     */
    public final static int NULL = -1;
    /**
     * The mark byte sits at offset 1 of the clue file: writeClue stores AVAILABLE_MARK and
     * markClueDelete overwrites it with DELETE_MARK.
     */
    public final static byte DELETE_MARK = 2;
    public final static byte AVAILABLE_MARK = 1;
    /**
     * Bytes that come before the path text in the clue file: the version byte and the mark byte.
     */
    public static final int CLUE_HEADER_LENGTH = 2;
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleFragment.class);
    /**
     * slice最大可容纳的chunks数量
     */
    public static int SLICE_LIMIT = 256;
    private final XPath path;
    /**
     * Source of slice serials for applySerial; it starts from Ids.permanentIncreaseId() and grows
     * by one per call.
     */
    private final AtomicLong serial = new AtomicLong(Ids.permanentIncreaseId());
    /**
     * Parsed slices by serial, at most 32 entries, each dropped 8 minutes after its last access.
     * getSlice fills a miss from the MetaStore, and deleteAllMarkDeletedSlice and deleteMeta evict
     * entries.
     */
    private final Cache<Long, FragmentSlice> sliceCache = CacheBuilder.newBuilder()
            .maximumSize(32).expireAfterAccess(Duration.ofMinutes(8)).build();
    /**
     * Chunk id to the serial of the slice holding it; submit refuses a chunk id that is already
     * present, so each chunk belongs to one slice.
     */
    private final Map<Long, Long> chunkId2SliceSerial;
    /**
     * Chunk id to the chunk's position inside its slice, taken from submit's loop index; it gains
     * and loses keys together with chunkId2SliceSerial.
     */
    private final Map<Long, Integer> chunkId2SliceIndex;
    /**
     * Serial to name for slices that have not been removed; the name locates both the .fsm meta
     * entry and the .fsd data file.
     */
    private final Map<Long, String> availableSerial2SliceName;
    /**
     * Maps an XPath to a local filesystem path, both for the fragment directory and for each slice
     * data file.
     */
    private final Function<XPath, Path> toDiskPath;
    private final MetaStore metaStore;
    /**
     * submit, delete and deleteMeta hold the write lock; getSlice takes the read lock, which a
     * thread already holding the write lock may also acquire, so delete and deleteMeta can call
     * getSlice.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();
    /**
     * Computed once in the constructor; it appears in the error text of getSliceSerials.
     */
    private final Path diskPath;
    private FragmentFileHeaderProto fileHeaderProto;

    SimpleFragment(XPath path,
                   Function<XPath, Path> toDiskPath,
                   FragmentFileHeaderProto fileHeaderProto,
                   Map<Long, Long> chunkId2SliceSerial,
                   Map<Long, Integer> chunkId2SliceIndex,
                   Map<Long, String> availableSerial2SliceName,
                   MetaStore metaStore) {
        this.path = path;
        this.toDiskPath = toDiskPath;
        this.diskPath = this.toDiskPath.apply(this.path);
        this.fileHeaderProto = fileHeaderProto;
        // Each map is copied into a new ConcurrentHashMap, so later changes here leave the
        // caller's maps, including the proto-backed ones from parse, untouched; a null key or
        // value would throw during putAll.
        this.chunkId2SliceIndex = new ConcurrentHashMap<>();
        this.chunkId2SliceIndex.putAll(chunkId2SliceIndex);
        this.chunkId2SliceSerial = new ConcurrentHashMap<>();
        this.chunkId2SliceSerial.putAll(chunkId2SliceSerial);
        this.availableSerial2SliceName = new ConcurrentHashMap<>();
        this.availableSerial2SliceName.putAll(availableSerial2SliceName);
        this.metaStore = metaStore;
    }

    /**
     * The clue file lies directly in the fragment directory; create, the clue helpers and the
     * five-argument parse all find it by this name.
     */
    public static Path getFragmentCluePath(Path diskPath) {
        return diskPath.resolve("fgc.xky");
    }

    /**
     * Throws if the directory already exists or mkdirs fails. The header records the current time,
     * FRAGMENT_AVAILABLE and the SLICE_LIMIT value at this moment, so changing SLICE_LIMIT later
     * only affects fragments created afterwards.
     */
    public static SimpleFragment create(XPath path, Function<XPath, Path> toDiskPath, MetaStore metaStore) {
        Path diskPath = toDiskPath.apply(path);
        Preconditions.checkArgument(!diskPath.toFile().exists(), "The path:[%s] exist", diskPath);
        Preconditions.checkArgument(diskPath.toFile().mkdirs(), "The path create folder:[%s] failed", diskPath);
        Path cluePath = getFragmentCluePath(diskPath);
        writeClue(path, cluePath);
        SimpleFragment fragment = new SimpleFragment(path,
                toDiskPath,
                FragmentFileHeaderProto.newBuilder()
                        .setCreateTimestamp(System.currentTimeMillis())
                        .setFlag(FragmentLocalFileStatusProto.FRAGMENT_AVAILABLE)
                        .setSliceLimit(SLICE_LIMIT)
                        .build(),
                new ConcurrentHashMap<>(),
                new ConcurrentHashMap<>(),
                new HashMap<>(), metaStore);
        // Both init steps throw if their MetaStore key already holds data, so a leftover header or
        // slice map from an earlier fragment at this path stops creation after the directory and
        // clue exist.
        fragment.initFragmentInfo();
        fragment.initSliceInfoMeta();
        return fragment;
    }

    /**
     * Clue layout: byte 0 is version 1, byte 1 is the mark, and the rest is the XPath text as
     * UTF-8. An existing clue is never overwritten, and an IOException becomes
     * IllegalArgumentException.
     */
    public static void writeClue(XPath path, Path cluePath) {
        Preconditions.checkArgument(!cluePath.toFile().exists(), "The fragment clue:[%s] exist", cluePath);
        try (FileOutputStream stream = new FileOutputStream(cluePath.toFile())) {
            stream.write(new byte[]{1});
            stream.write(new byte[]{AVAILABLE_MARK});
            stream.write(path.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalArgumentException(String.format("Path:[%s]", cluePath.toString()), e);
        }
    }

    /**
     * Changes only the mark byte in place, leaving the version and the path text; throws if the
     * clue is missing.
     */
    public static void markClueDelete(Path diskPath) {
        Path cluePath = getFragmentCluePath(diskPath);
        Preconditions.checkArgument(cluePath.toFile().exists(), "The fragment clue:[%s] not exist", cluePath);
        try (FileChannel channel = IOUtils.createRandomAccessFileChannel(cluePath, "rw")) {
            ByteBuffer allocate = ByteBuffer.allocate(1);
            // On an empty file nothing is read, the buffer keeps its zero byte and the version
            // check below fails.
            channel.read(allocate, 0L);
            byte version = allocate.get(0);
            Preconditions.checkState(version == 1, "The version:[%s] expect:1", version);
            ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[]{SimpleFragment.DELETE_MARK});
            // The offset is version + 0, and since the version was just checked to be 1 this lands
            // on the mark byte at offset 1.
            channel.write(byteBuffer, version + 0L);
        } catch (IOException e) {
            throw new IllegalArgumentException(String.format("Path:[%s]", cluePath.toString()), e);
        }
    }

    /**
     * Throws unless the clue is a regular file; deleteQuietly then ignores a failed removal.
     */
    public static void deleteClue(Path diskPath) {
        Path cluePath = getFragmentCluePath(diskPath);
        File file = cluePath.toFile();
        Preconditions.checkArgument(file.isFile(), "The file:[%s]", file.getAbsolutePath());
        FileUtils.deleteQuietly(file);
    }

    /**
     * Loads the header and slice-map bytes and throws IllegalArgumentException if either is
     * missing; parse0 is the variant that returns empty instead.
     */
    public static SimpleFragment parse(XPath path, Function<XPath, Path> toDiskPath, MetaStore metaStore) {
        Optional<byte[]> metaData = metaStore.getMetaData(getFragmentInfoMeta(path));
        Preconditions.checkArgument(metaData.isPresent(), "The path:[%s]", path);
        Optional<byte[]> sliceinfoOpt = metaStore.getMetaData(getSliceInfoMeta(path));
        Preconditions.checkArgument(sliceinfoOpt.isPresent(), "The path:[%s]", path);
        return parse(path, toDiskPath, metaData.get(), sliceinfoOpt.get(), metaStore);
    }

    /**
     * 尝试解析一个{@link Fragment}，如果存在则返回结果
     */
    public static Optional<SimpleFragment> parse0(XPath path, Function<XPath, Path> toDiskPath, MetaStore metaStore) {
        // Empty if the header key is missing, in which case the slice-map key is not read, or if
        // the slice-map key is missing.
        Optional<byte[]> metaData = metaStore.getMetaData(getFragmentInfoMeta(path));
        if (!metaData.isPresent()) {
            return Optional.empty();
        }
        Optional<byte[]> sliceinfoOpt = metaStore.getMetaData(getSliceInfoMeta(path));
        return sliceinfoOpt.map(bytes -> parse(path, toDiskPath, metaData.get(), bytes, metaStore));
    }


    /**
     * Same lookups as parse0, but each MetaStore read is timed in milliseconds and the byte sizes
     * go to the collector. The slice-map cost is recorded only after the header is found, and its
     * size and the parse timings only when both entries exist.
     */
    public static Optional<SimpleFragment> parse0(XPath path,
                                                  Function<XPath, Path> toDiskPath,
                                                  MetaStore metaStore,
                                                  FragmentManager.LoadSimpleFragmentInfoCollector collector) {
        Stopwatch loadFragmentStart = Stopwatch.createStarted();
        Optional<byte[]> metaData = metaStore.getMetaData(getFragmentInfoMeta(path));
        collector.setFragmentMetaCost(loadFragmentStart.elapsed(TimeUnit.MILLISECONDS));
        if (!metaData.isPresent()) {
            return Optional.empty();
        }
        collector.setFragmentMetaSize(metaData.get().length);
        Stopwatch loadSliceStart = Stopwatch.createStarted();
        Optional<byte[]> sliceinfoOpt = metaStore.getMetaData(getSliceInfoMeta(path));
        collector.setSliceMetaCost(loadSliceStart.elapsed(TimeUnit.MILLISECONDS));
        if (sliceinfoOpt.isPresent()) {
            collector.setSliceMetaSize(sliceinfoOpt.get().length);
            ParseObjectCostInfo parseObjectCostInfo = new ParseObjectCostInfo();
            SimpleFragment parseObj = parse(path, toDiskPath, metaData.get(), sliceinfoOpt.get(), metaStore, parseObjectCostInfo);
            collector.setParse2ObjectCost(parseObjectCostInfo);
            return Optional.of(parseObj);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Checks only the header key, so a fragment with a header but no slice map counts as existing
     * here while parse0 returns empty for it.
     */
    public static boolean exist(XPath path, MetaStore metaStore) {
        Optional<byte[]> metaData = metaStore.getMetaData(getFragmentInfoMeta(path));
        return metaData.isPresent();
    }

    /**
     * Requires the clue file on disk before decoding; malformed proto bytes become
     * IllegalStateException.
     */
    public static SimpleFragment parse(XPath path,
                                       Function<XPath, Path> toDiskPath,
                                       byte[] headerMeta,
                                       byte[] slices, MetaStore metaStore) {
        Path diskPath = toDiskPath.apply(path);
        Path fmPath = diskPath.resolve("fgc.xky");
        Preconditions.checkArgument(fmPath.toFile().exists(), "The fragment clue:[%s] not exist", fmPath);
        try {
            FragmentFileHeaderProto fragmentFileHeaderProto = FragmentFileHeaderProto.parseFrom(headerMeta);
            ServerFragmentSliceMetaProto serverFragmentSliceMetaProto = ServerFragmentSliceMetaProto.parseFrom(slices);
            return new SimpleFragment(path,
                    toDiskPath,
                    fragmentFileHeaderProto,
                    serverFragmentSliceMetaProto.getChunkId2SliceSerialMap(),
                    serverFragmentSliceMetaProto.getChunkId2SliceIndexMap(),
                    serverFragmentSliceMetaProto.getSerial2SliceNameMap(), metaStore);
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike the five-argument parse, this one does not look for the clue file. constructObjCost
     * is total elapsed minus decode time: 3 ms of decoding and 5 ms in all give 2 ms.
     */
    public static SimpleFragment parse(XPath path,
                                       Function<XPath, Path> toDiskPath,
                                       byte[] headerMeta,
                                       byte[] slices, MetaStore metaStore,
                                       ParseObjectCostInfo parseObjectCostInfo) {
        Stopwatch processStart = Stopwatch.createStarted();
        try {
            FragmentFileHeaderProto fragmentFileHeaderProto = FragmentFileHeaderProto.parseFrom(headerMeta);
            ServerFragmentSliceMetaProto serverFragmentSliceMetaProto = ServerFragmentSliceMetaProto.parseFrom(slices);
            long afterParseElapsed = processStart.elapsed(TimeUnit.MILLISECONDS);
            parseObjectCostInfo.setParseProtoCost(afterParseElapsed);
            SimpleFragment simpleFragment = new SimpleFragment(path,
                    toDiskPath,
                    fragmentFileHeaderProto,
                    serverFragmentSliceMetaProto.getChunkId2SliceSerialMap(),
                    serverFragmentSliceMetaProto.getChunkId2SliceIndexMap(),
                    serverFragmentSliceMetaProto.getSerial2SliceNameMap(), metaStore);
            parseObjectCostInfo.setConstructObjCost(processStart.elapsed(TimeUnit.MILLISECONDS) - afterParseElapsed);
            return simpleFragment;
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * MetaStore key of the fragment header proto.
     */
    public static XPath getFragmentInfoMeta(XPath path) {
        return path.resolve("fg_hm.xky");
    }

    /**
     * MetaStore key of the ServerFragmentSliceMetaProto holding the three maps.
     */
    public static XPath getSliceInfoMeta(XPath path) {
        return path.resolve("fg_sm.xky");
    }

    /**
     * The .fsm entry is a MetaStore key only; the slice's bytes on disk are the .fsd file.
     */
    public static XPath getSliceMetaPath(XPath filePath, String idPathName) {
        return filePath.resolve(idPathName + ".fsm");
    }


    /**
     * deleteAllMarkDeletedSlice turns this XPath into a disk file through toDiskPath.
     */
    public static XPath getSliceDataPath(XPath path, String uuidName) {
        return path.resolve(uuidName + ".fsd");
    }

    /**
     * A fragment directory may hold only slice data files and the clue; deleteDataFile relies on
     * this to refuse anything else.
     */
    public static boolean isLegalFileName(File file) {
        return file.getName().endsWith(".fsd") || file.getName().equals("fgc.xky");
    }

    /**
     * Every entry is checked first, so a subdirectory or an unexpected name throws before anything
     * is deleted. If the path is missing or not a directory, listFiles gives null, the checks are
     * skipped and deleteQuietly still runs.
     */
    public static void deleteDataFile(Path path) {
        File toFile = path.toFile();
        File[] listFiles = toFile.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                Preconditions.checkArgument(file.isFile(), "The file:[%s]is folder", file.getAbsolutePath());
                Preconditions.checkArgument(isLegalFileName(file), "The file:[%s] is illegal ", file.getAbsolutePath());
            }
        }
        FileUtils.deleteQuietly(toFile);
    }

    /**
     * True once markClueDelete has run, for example through deleteMeta.
     */
    public static boolean isClueMarkDelete(Path diskPath) {
        return getClueMarkValue(diskPath) == DELETE_MARK;
    }

    /**
     * Reads the single byte at offset 1 and throws if the clue is missing; the version byte is not
     * checked here.
     */
    public static byte getClueMarkValue(Path diskPath) {
        Path cluePath = getFragmentCluePath(diskPath);
        Preconditions.checkArgument(cluePath.toFile().exists(), "The fragment clue:[%s] not exist", cluePath);
        try (FileChannel channel = IOUtils.createReadableFileChannel(cluePath)) {
            ByteBuffer allocate = ByteBuffer.allocate(1);
            channel.read(allocate, 1);
            return allocate.get(0);
        } catch (IOException e) {
            throw new IllegalArgumentException(String.format("Path:[%s]", cluePath.toString()), e);
        }
    }

    /**
     * Snapshots the three maps into the proto that parse reads back.
     */
    private ServerFragmentSliceMetaProto createSliceMetaProto() {
        ServerFragmentSliceMetaProto.Builder builder = ServerFragmentSliceMetaProto.newBuilder();
        builder.putAllChunkId2SliceSerial(this.chunkId2SliceSerial)
                .putAllChunkId2SliceIndex(this.chunkId2SliceIndex)
                .putAllSerial2SliceName(this.availableSerial2SliceName);
        return builder.build();
    }

    /**
     * Replaces the slice's stored state under its .fsm key; submit calls it for a new slice and
     * delete calls it after each markDelete.
     */
    private void persistSlice(FragmentSlice fragmentSlice) {
        XPath metaPath = getSliceMetaPath(this.path, fragmentSlice.getSliceUuidName());
        metaStore.putMetaData(metaPath, fragmentSlice.toBytes());
    }

    private void removePersistSlice(FragmentSlice fragmentSlice) {
        XPath metaPath = getSliceMetaPath(this.path, fragmentSlice.getSliceUuidName());
        metaStore.removeMetaData(metaPath);
    }

    @Override
    public FragmentFileHeaderProto getFileHeaderProto() {
        return fileHeaderProto;
    }

    public Cache<Long, FragmentSlice> getSliceCache() {
        return sliceCache;
    }

    @Override
    public Map<Long, Long> getChunkId2SliceSerial() {
        return chunkId2SliceSerial;
    }

    @Override
    public Map<Long, Integer> getChunkId2SliceIndex() {
        return chunkId2SliceIndex;
    }

    @Override
    public Map<Long, String> getAvailableSerial2SliceName() {
        return availableSerial2SliceName;
    }

    /**
     * The cache is checked without locking. On a miss the read lock is taken, the serial is
     * resolved to a name, and that slice's .fsm bytes are parsed and cached. Returns empty if the
     * serial has no name or the entry is missing; corrupt bytes throw IllegalStateException.
     */
    @Override
    public Optional<FragmentSlice> getSlice(long serial) {
        FragmentSlice cachedSlice = this.sliceCache.getIfPresent(serial);
        if (cachedSlice != null) {
            return Optional.of(cachedSlice);
        }
        this.readLock.lock();
        try {
            String name = this.availableSerial2SliceName.get(serial);
            if (name != null) {
                XPath metaPath = getSliceMetaPath(this.path, name);
                Optional<byte[]> metaData = metaStore.getMetaData(metaPath);
                if (metaData.isPresent()) {
                    try {
                        FragmentSlice parse = FragmentSlice.parse(name, metaData.get());
                        this.sliceCache.put(serial, parse);
                        return Optional.of(parse);
                    } catch (InvalidProtocolBufferException e) {
                        throw new IllegalStateException("Slice:[" + name + "]", e);
                    }
                }
            }
            return Optional.empty();
        } finally {
            this.readLock.unlock();
        }
    }


    @Override
    public XPath getFragmentInfoMeta() {
        return getFragmentInfoMeta(this.path);
    }

    @Override
    public XPath getSliceInfoMeta() {
        return getSliceInfoMeta(this.path);
    }

    /**
     * Rejects a name that differs from the proto's uuid name, then delegates.
     */
    public boolean submit(String name, FragmentSliceFileHeaderProto sliceFileHeaderProto) {
        Preconditions.checkArgument(Objects.equals(name, sliceFileHeaderProto.getUuidName()),
                "The name:[%s] but proto:[%s]", name, sliceFileHeaderProto.getUuidName());
        return submit(sliceFileHeaderProto);
    }

    /**
     * Registers a complete slice. Only snapVersion 0 is accepted, and a name or serial already in
     * use throws. Returns false with the maps unchanged if a chunk id is already mapped or repeats
     * within the proto.
     */
    public boolean submit(FragmentSliceFileHeaderProto sliceFileHeaderProto) {
        String name = sliceFileHeaderProto.getUuidName();
        int chunkCount = sliceFileHeaderProto.getChunkCount();
        long serial = sliceFileHeaderProto.getSerial();
        Preconditions.checkArgument(sliceFileHeaderProto.getSnapVersion() == 0L,
                "The slice data appending is a todo feature now");
        this.writeLock.lock();
        try {
            Preconditions.checkArgument(!this.availableSerial2SliceName.containsValue(name),
                    "The slice name:[%s] exist", name);
            Preconditions.checkArgument(!this.availableSerial2SliceName.containsKey(serial),
                    "The slice:[%s] the serial:[%s] exist", name, serial);
            // Staging map: nothing shared is written until every chunk passes, so a false return
            // needs no rollback.
            Map<Long, Integer> chunkIds = new HashMap<>();
            for (int i = 0; i < chunkCount; ++i) {
                FragmentSliceChunkHeaderProto chunks = sliceFileHeaderProto.getChunks(i);
                long chunkId = chunks.getChunkId();
                if (this.chunkId2SliceSerial.containsKey(chunkId)) {
                    LOGGER.error("Submit the slice:[{}] failed caused by the chunk:[{}] exist",
                            name, chunkId);
                    return false;
                }
                if (chunkIds.containsKey(chunkId)) {
                    LOGGER.error("Submit same chunk:[{}] to the slice:[{}]", chunkId, name);
                    return false;
                }
                chunkIds.put(chunkId, i);
            }
            // Example: serial 5 with chunks 10 and 11 adds 10->0 and 11->1 to the index map, 10->5
            // and 11->5 to the serial map, and 5->name to the name map.
            this.chunkId2SliceIndex.putAll(chunkIds);
            chunkIds.forEach((k, v) -> {
                Long previousSerial = chunkId2SliceSerial.put(k, serial);
            });
            this.availableSerial2SliceName.put(serial, name);
            FragmentSlice fragmentSlice = FragmentSlice.create(name, sliceFileHeaderProto);
            // The slice's own meta is stored before the slice-map entry that refers to it.
            this.persistSlice(fragmentSlice);
            this.persistSliceInfoMeta();
            return true;
        } finally {
            this.writeLock.unlock();
        }
    }

    public byte[] slicesInfoToBytes() {
        ServerFragmentSliceMetaProto metaBuilder = this.createSliceMetaProto();
        return metaBuilder.toByteArray();
    }

    public byte[] fragmentInfoMetaToBytes() {
        return fileHeaderProto.toByteArray();
    }

    /**
     * Rewrites the whole slice-map entry from the current maps, so its size grows with the number
     * of chunks.
     */
    public void persistSliceInfoMeta() {
        metaStore.putMetaData(this.getSliceInfoMeta(), this.slicesInfoToBytes());
    }

    /**
     * Called from create; throws instead of overwriting if the entry already exists, unlike
     * persistSliceInfoMeta.
     */
    public void initSliceInfoMeta() {
        XPath sliceInfoMeta = this.getSliceInfoMeta();
        Preconditions.checkState(!this.metaStore.getMetaData(sliceInfoMeta).isPresent(), "Path:[%s]meta exist", sliceInfoMeta);
        this.metaStore.putMetaData(sliceInfoMeta, this.slicesInfoToBytes());
    }

    public void removeSliceInfoMeta() {
        XPath sliceInfoMeta = this.getSliceInfoMeta();
        this.metaStore.removeMetaData(sliceInfoMeta);
    }

    public void persistFragmentInfo() {
        metaStore.putMetaData(this.getFragmentInfoMeta(), this.fragmentInfoMetaToBytes());
    }

    /**
     * Called from create; like initSliceInfoMeta it throws if the header entry already exists.
     */
    public void initFragmentInfo() {
        XPath fragmentInfoMeta = this.getFragmentInfoMeta();
        Preconditions.checkState(!this.metaStore.getMetaData(fragmentInfoMeta).isPresent(), "Path:[%s]meta exist", fragmentInfoMeta);
        this.metaStore.putMetaData(fragmentInfoMeta, this.fragmentInfoMetaToBytes());
    }

    public void removeFragmentInfo() {
        XPath fragmentInfoMeta = this.getFragmentInfoMeta();
        this.metaStore.removeMetaData(fragmentInfoMeta);
    }

    @Override
    public long[] getSliceSerials(long... chunkIds) {
        long[] r = new long[chunkIds.length];
        for (int i = 0; i < chunkIds.length; i++) {
            Long serial = this.chunkId2SliceSerial.get(chunkIds[i]);
            if (serial == null) {
                throw new IllegalArgumentException("The chunkId:[" + chunkIds[i] + "] not exist,path:["
                        + this.diskPath.toFile() + "]\ncurrent chunkId:"
                        + this.chunkId2SliceIndex.keySet());
            }
            r[i] = serial;
        }
        return r;
    }

    @Override
    public long[] getSliceSerials0(long... chunkIds) {
        long[] r = new long[chunkIds.length];
        for (int i = 0; i < chunkIds.length; i++) {
            Long serial = this.chunkId2SliceSerial.get(chunkIds[i]);
            if (serial != null) {
                r[i] = serial;
            } else {
                r[i] = NULL;
            }
        }
        return r;
    }

    @Override
    public int[] getSliceIndex(long... chunkIds) {
        int[] r = new int[chunkIds.length];
        for (int i = 0; i < chunkIds.length; i++) {
            Integer sliceIndex = this.chunkId2SliceIndex.get(chunkIds[i]);
            if (sliceIndex == null) {
                throw new IllegalArgumentException("The chunkId:[" + chunkIds[i] + "] not exist,path:[" + this.path + "]");
            }
            r[i] = sliceIndex;
        }
        return r;
    }

    @Override
    public int[] getSliceIndex0(long... chunkIds) {
        int[] r = new int[chunkIds.length];
        for (int i = 0; i < chunkIds.length; i++) {
            Integer sliceIndex = this.chunkId2SliceIndex.get(chunkIds[i]);
            if (sliceIndex != null) {
                r[i] = sliceIndex;
            } else {
                r[i] = NULL;
            }
        }
        return r;
    }

    @Override
    public long applySerial() {
        return this.serial.getAndIncrement();
    }

    @Override
    public String applySliceName() {
        String genSliceName = FragmentFile.genSliceName().substring(0, 10);
        while (this.availableSerial2SliceName.containsValue(genSliceName)) {
            genSliceName = FragmentFile.genSliceName().substring(0, 10);
        }
        return genSliceName;
    }

    /**
     * Under the write lock, the chunk mappings are removed and persisted first. Each affected
     * slice then marks the chunk positions deleted, and a slice with no live chunk left is
     * removed. Unknown ids are skipped. Slice errors are logged, not rethrown, so the mappings
     * stay removed even if a slice update fails.
     */
    public void delete(long... chunkIds) {
        this.writeLock.lock();
        try {
            LOGGER.info("delete fragment:[{}] chunk ids:[{}]", this.path, Arrays.toString(chunkIds));
            // Both lookups cover the whole array before any removal, so each chunk's old serial
            // and position are known.
            int[] sliceIndex = this.getSliceIndex0(chunkIds);
            long[] sliceSerials = this.getSliceSerials0(chunkIds);
            Map<Long, List<Integer>> drops = new HashMap<>();
            for (int i = 0; i < chunkIds.length; ++i) {
                this.chunkId2SliceSerial.remove(chunkIds[i]);
                this.chunkId2SliceIndex.remove(chunkIds[i]);
                long sliceSerial = sliceSerials[i];
                // Groups positions by slice: chunk 10 at (serial 5, index 0), chunk 11 at (5, 1)
                // and chunk 20 at (7, 3) give {5: [0, 1], 7: [3]}.
                if (sliceSerial != NULL && sliceIndex[i] != NULL) {
                    drops.computeIfAbsent(sliceSerial, k -> new ArrayList<>())
                            .add(sliceIndex[i]);
                }
            }
            this.persistSliceInfoMeta();
            List<FragmentSlice> useless = new ArrayList<>();
            drops.forEach((sliceSerial, integers) -> {
                // getSlice takes the read lock, which this thread may do while holding the write
                // lock.
                Optional<FragmentSlice> optional = this.getSlice(sliceSerial);
                if (optional.isPresent()) {
                    FragmentSlice fragmentSlice = optional.get();
                    try {
                        fragmentSlice.markDelete(integers.stream().mapToInt(x -> x).toArray());
                        if (fragmentSlice.isAllMarkedDeleted()) {
                            LOGGER.info("Chunks in the slice:[{}] are marked deleted and it will be removed",
                                    fragmentSlice.getSliceUuidName());
                            useless.add(fragmentSlice);
                        }
                        // The marked slice is persisted even when it is about to be removed.
                        this.persistSlice(fragmentSlice);
                    } catch (Exception e) {
                        LOGGER.error("drop slice:[{}]got error", fragmentSlice.getSliceUuidName(), e);
                    }
                }
            });
            // Removal starts after every affected slice is marked, and each slice is handled on
            // its own so one failure does not stop the rest.
            useless.forEach(fragmentSlice -> {
                try {
                    this.deleteAllMarkDeletedSlice(fragmentSlice);
                } catch (Exception e) {
                    LOGGER.warn("Delete empty slice:[{}] failed", fragmentSlice.getSliceUuidName(), e);
                }
            });
        } finally {
            this.writeLock.unlock();
        }
    }

    /**
     * The caller must hold the write lock. The name-map change is persisted before the .fsm entry
     * and the .fsd file are removed. Throws IllegalArgumentException unless every chunk of the
     * slice is marked deleted.
     */
    @GuardedBy("writeLock")
    public void deleteAllMarkDeletedSlice(FragmentSlice fragmentSlice) {
        LOGGER.info("delete the slice:[{}]", fragmentSlice.getSliceUuidName());
        long serial = fragmentSlice.getSliceFileHeaderProto().getSerial();
        this.availableSerial2SliceName.remove(serial);
        this.persistSliceInfoMeta();
        this.sliceCache.invalidate(serial);
        Preconditions.checkArgument(fragmentSlice.isAllMarkedDeleted());
        this.removePersistSlice(fragmentSlice);
        XPath sliceDataPath = getSliceDataPath(this.path, fragmentSlice.getSliceUuidName());
        Path apply = this.toDiskPath.apply(sliceDataPath);
        FileUtils.deleteQuietly(apply.toFile());
    }

    /**
     * Under the write lock, removes each live slice's .fsm entry and cached copy, then the header
     * and slice-map entries, then sets the clue mark to DELETE_MARK. The in-memory maps and the
     * files on disk stay as they are; deleteDataFile removes the directory.
     */
    public void deleteMeta() {
        this.writeLock.lock();
        try {
            // Iterates over a copy of the serials.
            ImmutableSet<Long> serials = ImmutableSet.copyOf(availableSerial2SliceName.keySet());
            serials.forEach(sliceSerial -> {
                Optional<FragmentSlice> optional = this.getSlice(sliceSerial);
                optional.ifPresent(this::removePersistSlice);
                sliceCache.invalidate(sliceSerial);
            });
            this.removeFragmentInfo();
            this.removeSliceInfoMeta();
            Path diskPath = this.toDiskPath.apply(this.path);
            markClueDelete(diskPath);
        } finally {
            this.writeLock.unlock();
        }
    }

    /**
     * Recomputed through toDiskPath on each call rather than read from the diskPath field.
     */
    public Path getDiskRootPath() {
        return this.toDiskPath.apply(this.path);
    }

    /**
     * Empty when the serial is unknown or its slice has been removed.
     */
    public Optional<String> getSliceName(long serial) {
        return Optional.ofNullable(availableSerial2SliceName.get(serial));
    }

    /**
     * Millisecond timings filled in by the cost-recording parse and handed to the collector by
     * parse0.
     */
    public static class ParseObjectCostInfo {
        private long checkExistCost;
        private long parseProtoCost;
        private long constructObjCost;

        public ParseObjectCostInfo() {
        }

        public long getCheckExistCost() {
            return checkExistCost;
        }

        public long getParseProtoCost() {
            return parseProtoCost;
        }

        public long getConstructObjCost() {
            return constructObjCost;
        }

        public void setCheckExistCost(long checkExistCost) {
            this.checkExistCost = checkExistCost;
        }

        public void setParseProtoCost(long parseProtoCost) {
            this.parseProtoCost = parseProtoCost;
        }

        public void setConstructObjCost(long constructObjCost) {
            this.constructObjCost = constructObjCost;
        }

        @Override
        public String toString() {
            return "ParseObjectCostInfo{" +
                    "checkExistCost=" + checkExistCost +
                    ", parseProtoCost=" + parseProtoCost +
                    ", constructObjCost=" + constructObjCost +
                    '}';
        }
    }
}
