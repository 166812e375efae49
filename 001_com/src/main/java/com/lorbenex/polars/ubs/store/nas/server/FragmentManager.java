/*
 * Manages fragments keyed by XPath through three layers: an in-memory cache of reference-counted
 * SimpleFragment objects, the MetaStore, and files on disk found through the toDiskPath function.
 * Almost every operation goes through getFragment4Write. On a cache hit it returns at once. On a
 * miss it takes the path's lock, checks the cache again, parses the fragment from meta store and
 * disk, and caches it. Write operations release their holder in finally or catch blocks. Export
 * packs each column's fragment info, slice info and slice headers into one proto under a context
 * meta key, and import writes those same entries back into the meta store by column index.
 */
package com.lorbenex.polars.ubs.store.nas.server;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.rocks.CacheKeyValueNotFreeException;
import com.lorbenex.polars.rocks.MetaCache;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.rocks.ReferenceCount;
import com.lorbenex.polars.rocks.SimpleMetaCache;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.tools.lock.BucketReentrantLock;
import com.lorbenex.polars.ubs.proto.FragmentMetaDataCollectorProto;
import com.lorbenex.polars.ubs.proto.FragmentMetaDataProto;
import com.lorbenex.polars.ubs.proto.FragmentSliceFileHeaderProto;
import com.lorbenex.polars.ubs.proto.FragmentSliceListProto;
import com.lorbenex.polars.ubs.proto.FragmentSliceProto;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
*@Description: FragmentManager在初始化的时候初始化了fragmentCache
*/
public class FragmentManager extends BaseCloseable implements SunImport, SunExport {
    
    /**
     * Default cache capacity, used to initialise CACHE_MAX_SIZE.
     */
    public static final int CACHE_MAX_SIZE_DEFAULT = 8192;
    
    /**
     * Size handed to the BucketReentrantLock that supplies the per-path locks used by createPath
     * and getFragment4Write.
     */
    private static final Integer DEFAULT_MAX_LOCK_SIZE = 4096;
    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentManager.class);
    
    //Key for the import/export context meta
    private static final String EXP_IMP_FRAGMENT_INFO_META_KEY = "fragmentInfoMeta";
    
    /**
     * This field is mutable and is read only when an instance's fragmentCache field is
     * initialised. Changing it therefore affects only managers created afterwards.
     */
    public static int CACHE_MAX_SIZE = CACHE_MAX_SIZE_DEFAULT;
    
    /**
     * createPath holds a path's lock and then calls getFragment4Write, which takes the same path's
     * lock again on a cache miss. The lock returned for a path must therefore be re-entrant for
     * the thread already holding it.
     */
    private final BucketReentrantLock bucketReentrantLock = new BucketReentrantLock(DEFAULT_MAX_LOCK_SIZE);
    
    /**
     * The cache is created with CACHE_MAX_SIZE and a 30-minute duration. Its entries are handed
     * out as ReferenceCount wrappers through getIfPresent and putAndGet.
     */
    private final MetaCache<XPath, SimpleFragment> fragmentCache = SimpleMetaCache.create(FragmentManager.class.getSimpleName(),
            CACHE_MAX_SIZE, Duration.ofMinutes(30L));
    private final MetaStore metaStore;
    /**
     * The same function is passed to SimpleFragment.create and parse0, and it is the only thing
     * checkPathExist consults.
     */
    private final Function<XPath, Path> toDiskPath;
    /**
     * A per-instance tag included in log lines so that messages from different managers can be
     * told apart.
     */
    private final String randomName = Utils.genShortUuid();
    
    //Private ctor
    private FragmentManager(MetaStore metaStore, Function<XPath, Path> toDiskPath) {
        //For debug
        LOGGER.info("fragment manager core:[{}],toDiskPath:[{}]", this.randomName, toDiskPath.apply(XPath.get("")).toString());
        // The constructor has already applied toDiskPath to the empty XPath for logging, so the
        // function must accept that input and return a non-null Path.
        this.metaStore = metaStore;
        this.toDiskPath = toDiskPath;
    }
    
    /**
    * @Description: 构建fragmentManager对象,fragmentManager内部有二级缓存和三级级缓存,每次需要读写时需要依次在fragmentCache、metaStore和磁盘中进行读写.
    * 这里需要注意：返回的都是ReferenceCount<SimpleFragment>，这个类在使用结束之后需要decreaseHolder，否则缓存无法淘汰
    */
    public static FragmentManager create(MetaStore metaStore, Function<XPath, Path> toDiskPath) {
        return new FragmentManager(metaStore, toDiskPath);
    }

    /**
     * Builds one FragmentSliceProto per chunk-id entry. Each entry maps chunk id to slice serial,
     * serial to slice name, and slice name to its header bytes in the metaStore. A slice
     * referenced by several chunk ids therefore appears once per chunk id. A missing header fails
     * the whole build through the precondition.
     */
    private FragmentSliceListProto getFragmentSliceListProto(Fragment fragment, XPath path) {
        Map<Long, Long> chunkId2SliceSerial = fragment.getChunkId2SliceSerial();
        final Map<Long, String> availableSerial2SliceName = fragment.getAvailableSerial2SliceName();
        List<FragmentSliceProto> res = new ArrayList<>(chunkId2SliceSerial.size());

        chunkId2SliceSerial.forEach((k, v) -> {
            String name = availableSerial2SliceName.get(v);
            Optional<byte[]> metaData = metaStore.getMetaData(SimpleFragment.getSliceMetaPath(path, name));
            Preconditions.checkArgument(metaData.isPresent(), String.format(
                    "Can't find meta : %s", name));
            res.add(FragmentSliceProto.newBuilder().setName(name)
                    .setSliceHeader(ByteString.copyFrom(metaData.get())).build());
        });
        return FragmentSliceListProto.newBuilder().addAllCollector(res).build();
    }
    
    /**
     * 删除磁盘文件，删除fragment缓存和持久化的元数据。
     */
    public void delete(XPath path) {
        // This load may parse and cache a fragment only to delete it. The holder it returns is
        // released on both the success path and the failure path.
        final Optional<ReferenceCount<SimpleFragment>> mutableFragment = this.getFragment4Write(path);
        if (mutableFragment.isPresent()) {
            final ReferenceCount<SimpleFragment> fragment = mutableFragment.get();
            try {
                // The disk root is read before deleteMeta runs. Persisted meta is removed first,
                // then the data files.
                final Path diskRootPath = fragment.get().getDiskRootPath();
                //For debug
                LOGGER.info("fragment manager:[{}] delete path [{}]", this.randomName, path);
                //删除持久化的Meta
                fragment.get().deleteMeta();
                
                SimpleFragment.deleteDataFile(diskRootPath);
            } catch (Exception e) {
                // On failure the holder is released and the exception rethrown. The cache entry is
                // left in place, because the invalidation below is never reached.
                fragment.decreaseHolder();
                throw e;
            }
            // The holder is released before invalidation. A false result from tryInvalidate is
            // only logged, so the entry can remain cached after its meta and files are gone.
            fragment.decreaseHolder();
            //只要执行删除操作，就删除缓存
            if (!this.fragmentCache.tryInvalidate(path)) {
                LOGGER.warn("The fragment manager:[{}]try to invalidate the path:[{}] failed", this.randomName, path);
            }
        } else {
            //For debug
            LOGGER.info("fragment manager:[{}] the fragment path [{}] trying to delete not exist", this.randomName, path);
        }
    }
    
    @Override
    protected void start0() {

    }
    
    /**
     * Consults only the meta store. checkPathExist, by contrast, consults only the disk.
     */
    public boolean exist(XPath path) {
        return SimpleFragment.exist(path, this.metaStore);
    }
    
    /**
     * 创建对应的fragment
     */
    public ReferenceCount<SimpleFragment> createPath(XPath path) {
        // The whole check-create-load sequence runs under the path's lock, so two threads cannot
        // both pass the existence check for the same path. The returned reference carries a holder
        // that the caller must release.
        Lock lock = this.bucketReentrantLock.getLock(path);
        lock.lock();
        try {
            //For debug
            LOGGER.info("fragment manager:[{}] create fragment path [{}]", this.randomName, path);
            //先检查是否已存在
            Preconditions.checkState(!this.getFragment4Read(path).isPresent(), "The path:[%s] exists", path);
            SimpleFragment.create(path, this.toDiskPath, this.metaStore);
            //再读
            Optional<ReferenceCount<SimpleFragment>> writableFragment = this.getFragment4Write(path);
            Preconditions.checkState(writableFragment.isPresent(), "The path:[%s]", path);
            return writableFragment.get();
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Returns a read-only view whose reference count has already been dropped. The caller
     * therefore holds nothing and must not call decreaseHolder on the result.
     */
    public Optional<Fragment> getFragment4Read(XPath path) {
        final Optional<ReferenceCount<SimpleFragment>> mutableFragment = this.getFragment4Write(path);
        if (mutableFragment.isPresent()) {
            final ReferenceCount<SimpleFragment> fragmentReferenceCount = mutableFragment.get();
            //因为是为了读，所以这里释放掉fragmentReferenceCount的引用
            fragmentReferenceCount.decreaseHolder();
            return Optional.of(new ReadableFragment(fragmentReferenceCount.get()));
        }
        return Optional.empty();
    }
    
    public Optional<ReferenceCount<SimpleFragment>> getFragment4Write(XPath path) {
        // This is a lock-free fast path. A hit returns the cached reference directly.
        ReferenceCount<SimpleFragment> ifPresent = this.fragmentCache.getIfPresent(path);
        if (ifPresent != null) {
            return Optional.of(ifPresent);
        }
        
        Stopwatch stopwatch = Stopwatch.createStarted();
        
        // The stopwatch starts before locking, so getLockElapsed measures only the time spent
        // waiting for the lock.
        Lock lock = this.bucketReentrantLock.getLock(path);
        lock.lock();
        long getLockElapsed = stopwatch.elapsed(TimeUnit.MILLISECONDS);
        long cacheTryGetDone = 0L;
        long parse2SimpleFragmentDone = 0L;
        long putCacheDone = 0L;
        LoadSimpleFragmentInfoCollector loadSimpleFragmentInfoCollector = new LoadSimpleFragmentInfoCollector();
        try {
            //double cache check
            ifPresent = this.fragmentCache.getIfPresent(path);
            cacheTryGetDone = stopwatch.elapsed(TimeUnit.MILLISECONDS);
            if (ifPresent != null) {
                return Optional.of(ifPresent);
            }
            
            // An empty result means the fragment does not exist. The map below then yields empty
            // and nothing is cached.
            Optional<SimpleFragment> optionalFragment = SimpleFragment.parse0(path, this.toDiskPath, this.metaStore, loadSimpleFragmentInfoCollector);
            parse2SimpleFragmentDone = stopwatch.elapsed(TimeUnit.MILLISECONDS);
            
            final Optional<ReferenceCount<SimpleFragment>> simpleFragmentReferenceCount = optionalFragment.map(fragment -> {
                try {
                    // A CacheKeyValueNotFreeException from putAndGet is rethrown as an
                    // IllegalStateException tagged with this manager's name.
                    return this.fragmentCache.putAndGet(path, fragment);
                } catch (CacheKeyValueNotFreeException e) {
                    throw new IllegalStateException("fragment manager:" + this.randomName, e);
                }
            });
            putCacheDone = stopwatch.elapsed(TimeUnit.MILLISECONDS);
            
            return simpleFragmentReferenceCount;
        } finally {
            lock.unlock();
            long methodCost = stopwatch.elapsed(TimeUnit.MILLISECONDS);
            if (methodCost > 300L) {
                LOGGER.warn(
                        "Get fragment for write cost too long.All cost:{}ms    wait lock cost:{}ms    load meta cost:{}ms  "
                                + "get cache cost:{}ms    parse fragment cost:{}ms   {}   cache put cost:{}ms    Xpath:{}",
                        methodCost,
                        getLockElapsed,
                        methodCost - getLockElapsed,
                        cacheTryGetDone == 0L ? 0L : cacheTryGetDone - getLockElapsed,
                        parse2SimpleFragmentDone == 0L ? 0L : parse2SimpleFragmentDone - cacheTryGetDone,
                        loadSimpleFragmentInfoCollector,
                        putCacheDone == 0L ? 0L : putCacheDone - parse2SimpleFragmentDone,
                        path.toString()
                );
                stopwatch.stop();
            }
        }
    }
    
    /**
     * Passed into SimpleFragment.parse0 to record meta sizes and costs. Its contents are printed
     * only in the slow-load warning.
     */
    public static class LoadSimpleFragmentInfoCollector {
        
        private long fragmentMetaSize;
        private long fragmentMetaCost;
        private long sliceMetaSize;
        private long sliceMetaCost;
        private SimpleFragment.ParseObjectCostInfo parse2ObjectCost;
        
        public void setFragmentMetaSize(long fragmentMetaSize) {
            this.fragmentMetaSize = fragmentMetaSize;
        }
        
        public void setFragmentMetaCost(long fragmentMetaCost) {
            this.fragmentMetaCost = fragmentMetaCost;
        }
        
        public void setSliceMetaSize(long sliceMetaSize) {
            this.sliceMetaSize = sliceMetaSize;
        }
        
        public void setSliceMetaCost(long sliceMetaCost) {
            this.sliceMetaCost = sliceMetaCost;
        }
        
        public void setParse2ObjectCost(SimpleFragment.ParseObjectCostInfo parse2ObjectCost) {
            this.parse2ObjectCost = parse2ObjectCost;
        }
        
        @Override
        public String toString() {
            return "LoadSimpleFragmentInfoCollector{"
                    + "fragmentMetaSize=" + fragmentMetaSize
                    + ", fragmentMetaCost=" + fragmentMetaCost
                    + ", sliceMetaSize=" + sliceMetaSize
                    + ", sliceMetaCost=" + sliceMetaCost
                    + ", parse2ObjectCost=" + parse2ObjectCost
                    + '}';
        }
    }
    
    /**
     * 判断磁盘上是否存在这个fragment
     */
    public boolean checkPathExist(XPath path) {
        // True if anything exists at the mapped disk path. The meta store is not checked.
        Path apply = this.toDiskPath.apply(path);
        return apply.toFile().exists();
    }

    /**
     * 提交Slice
     */
    public boolean submitWriterSliceHeader(XPath path, String name, FragmentSliceFileHeaderProto sliceFileHeaderProto) {
        // A missing fragment is reported as IllegalArgumentException. The holder is released in
        // finally, even when submit throws.
        final Optional<ReferenceCount<SimpleFragment>> mutableFragment = this.getFragment4Write(path);
        if (!mutableFragment.isPresent()) {
            throw new IllegalArgumentException("The file:[" + path + "]not exist");
        }
        final ReferenceCount<SimpleFragment> fragment = mutableFragment.get();
        try {
            return fragment.get().submit(name, sliceFileHeaderProto);
        } finally {
            fragment.decreaseHolder();
        }
    }

    /**
     * Applies SimpleFragment.delete to the given chunk ids. It follows the same load,
     * fail-if-missing and release-in-finally pattern as submitWriterSliceHeader.
     */
    public void markDeleteChunkIds(XPath path, long[] chunks) {
        Optional<ReferenceCount<SimpleFragment>> writableFragment = this.getFragment4Write(path);
        if (!writableFragment.isPresent()) {
            throw new IllegalArgumentException("The file:[" + path + "]not exist");
        }
        final ReferenceCount<SimpleFragment> fragment = writableFragment.get();
        try {
            fragment.get().delete(chunks);
        } finally {
            fragment.decreaseHolder();
        }
    }

    /**
     * Entry i of the stored collector list is written under column path i. For example, with three
     * column XPaths there must be exactly three collectors, and the second one goes to the second
     * column. Only the metaStore is written here; the fragment cache and disk are not touched.
     */
    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        String[] parameterPathColumnXpathArray = parameterManager.getParameterPathColumnXpathArray();
        Optional<byte[]> fragmentInfoMeta = context.getMeta(EXP_IMP_FRAGMENT_INFO_META_KEY);
        Preconditions.checkArgument(fragmentInfoMeta.isPresent(), "Can't find meta key : %s", EXP_IMP_FRAGMENT_INFO_META_KEY);
        try {
            // A parse failure is logged and rethrown unchecked, so no further columns are
            // processed. Columns already written by earlier iterations are not written in this
            // case, because parsing happens before the loop.
            FragmentMetaDataCollectorProto fragmentMetaDataCollectorProto = FragmentMetaDataCollectorProto.parseFrom(fragmentInfoMeta.get());
            List<FragmentMetaDataProto> collectorList = fragmentMetaDataCollectorProto.getCollectorList();
            Preconditions.checkArgument(collectorList.size() == parameterPathColumnXpathArray.length, "Column number don't equals "
                                                                                                      + "fragmentInfoMeta size");
            for (int i = 0; i < parameterPathColumnXpathArray.length; i++) {
                this.metaStore.putMetaData(SimpleFragment.getFragmentInfoMeta(XPath.get(parameterPathColumnXpathArray[i])), collectorList.get(i).getFragmentInfo().toByteArray());
                this.metaStore.putMetaData(SimpleFragment.getSliceInfoMeta(XPath.get(parameterPathColumnXpathArray[i])), collectorList.get(i).getSliceInfo().toByteArray());
                int finalI = i;
                collectorList.get(i).getFragmentSliceList().getCollectorList().forEach(f -> {
                    this.metaStore.putMetaData(SimpleFragment.getSliceMetaPath(XPath.get(parameterPathColumnXpathArray[finalI]), f.getName()), f.getSliceHeader().toByteArray());
                });
            }
        } catch (InvalidProtocolBufferException e) {
            LOGGER.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // Collectors are appended in parameter-array order. executeImport relies on that order,
        // matching collectors to columns purely by index.
        String[] parameterPathColumnXpathArray = parameterManager.getParameterPathColumnXpathArray();
        FragmentMetaDataCollectorProto.Builder infoMetaBuilder = FragmentMetaDataCollectorProto.newBuilder();
        for (String s : parameterPathColumnXpathArray) {
            Optional<byte[]> fragmentInfo = this.metaStore.getMetaData(SimpleFragment.getFragmentInfoMeta(XPath.get(s)));
            Optional<byte[]> sliceInfo = this.metaStore.getMetaData(SimpleFragment.getSliceInfoMeta(XPath.get(s)));
            // Goes through the cache, so exporting a column may load its fragment into the
            // fragment cache.
            Optional<Fragment> fragment = this.getFragment4Read(XPath.get(s));
            Preconditions.checkArgument(fragmentInfo.isPresent(), "FragmentManager export can't find fragmentInfoMeta meta");
            Preconditions.checkArgument(sliceInfo.isPresent(), "FragmentManager export can't find sliceInfoMeta meta");
            infoMetaBuilder.addCollector(FragmentMetaDataProto.newBuilder().setFragmentInfo(ByteString.copyFrom(fragmentInfo.get())).setSliceInfo(ByteString.copyFrom(sliceInfo.get())).setFragmentSliceList(this.getFragmentSliceListProto(fragment.get(), XPath.get(s))).build());
        }
        // The whole export is stored as a single serialised blob under the shared meta key.
        context.putMeta(EXP_IMP_FRAGMENT_INFO_META_KEY, infoMetaBuilder.build().toByteArray());
    }
}
