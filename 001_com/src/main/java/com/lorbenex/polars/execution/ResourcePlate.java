/*
 * Divides the process's maximum memory among fixed consumers and Polars caches on first use. Each
 * getter except the two constant-backed ones calls init, which runs start0 once. start0 computes
 * the budget, builds the column and bytes caches through CacheMemManager, and checks that the
 * caches fit. close only clears the flag, so the next getter recomputes everything and builds new
 * cache objects.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.operator.base.DynamicOperator;
import com.lorbenex.polars.cluster.node.PolarsRuntimeMemoryInfoBean;
import com.lorbenex.polars.mem3.FixedDataCache;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.space.CacheMemManager;
import com.lorbenex.polars.space.DataColumnStore;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.utils.Constants;

import java.io.Closeable;
import java.io.IOException;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourcePlate implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(DynamicOperator.class);
    public static ResourcePlate INSTANCE = new ResourcePlate();
    private FixedDataCache<BytesHolder, BytesHolder> bytesDataStore;
    private DataColumnStore dataColumnStore;
    /**
     * Volatile, so a thread that reads true also sees the fields start0 wrote before the flag was
     * set.
     */
    private volatile boolean isInit = false;
    private long cacheMemory = 0L;
    private long calculateMemory = 0L;

    private long systemMemory = 0L;
    private long polarsSystemMemory = 0L;//polars 一共可以用多少内存
    private long vfsSize = 0L;
    private long dcSize = 0L;
    private long s3v2DataCacheSize = 0L;
    private long systemReserveMemorySize = 0L;
    private long sparkEngineMemory = 0L;
    private long lakeWriterMemorySize = 0L;
    private long lakeWriteBlockQueueMemory = 0L;


    private ResourcePlate() {
    }


    private long getSystemMaxMem() {
        return Constants.SYSTEM_MAX_MEMORY_SIZE;
    }

    /**
     * The fast path reads the volatile flag without locking; the second check inside the lock
     * stops two racing threads from both running start0.
     */
    public void init() {
        if (!isInit) {
            synchronized (this) {
                if (!isInit) {
                    start0();
                    // Set only after start0 returns, so if start0 throws, for example at the
                    // cache-size check, the next call tries again.
                    this.isInit = true;
                }
            }
        }
    }

    public void start0() {
        // 总内存
        this.systemMemory = getSystemMaxMem();
        // 保留
        this.systemReserveMemorySize = (long) (systemMemory * Constants.SYSTEM_RESERVE_MEMORY_SIZE_RADIO);
        // 计算spark所需内存
        this.sparkEngineMemory = sparkEngineMemSize();
        // 计算写引擎所需内存
        this.lakeWriterMemorySize = (long) (systemMemory * Constants.LAKE_WRITER_MEMORY_RATIO);
        this.lakeWriteBlockQueueMemory = (long) (systemMemory * Constants.LAKE_WRITE_BLOCK_QUEUE_MEMORY_RATIO);

        // 可用内存大小
        this.polarsSystemMemory = systemMemory - systemReserveMemorySize - sparkEngineMemory - lakeWriterMemorySize - lakeWriteBlockQueueMemory;

        // 文件缓存内存大小
        this.vfsSize = Constants.VFS_CACHE_ON ? (long) (polarsSystemMemory * Constants.VFS_PERCENT) : 0L;

        // DC缓存内存大小
        this.dcSize = Constants.DC_CACHE_ON ? (long) (polarsSystemMemory * Constants.DC_PERCENT) : 0L;

        this.s3v2DataCacheSize = (long) (polarsSystemMemory * Constants.S3V2_DATA_CACHE_PERCENT);

        // Only the VFS and DC sizes reach CacheMemManager, which supplies both the column cache
        // and the bytes store.
        CacheMemManager cacheMemManager = new CacheMemManager(vfsSize, dcSize);

        this.dataColumnStore = new DataColumnStore(cacheMemManager.getDataColumnCache());
        this.bytesDataStore = cacheMemManager.getBytesDataStore();

        cacheMemory = dcSize + vfsSize + s3v2DataCacheSize + getDictionaryStoreCacheSize();
        // Continuing the example, caches that add up to 55 GB or more fail this check; at 15 GB,
        // calculateMemory is (55 - 15) times CALCULATE_MEMORY_RATIO.
        Preconditions.checkArgument(cacheMemory < polarsSystemMemory, "The memory size for polars too small : " + polarsSystemMemory);
        calculateMemory = (long) ((polarsSystemMemory - cacheMemory) * Constants.CALCULATE_MEMORY_RATIO);

        LOGGER.info(memorySettingInfo());
    }

    /**
     * Does not call init, so before initialisation every figure reads 0.
     */
    public String memorySettingInfo() {
        StringJoiner memoryInfoBuilder = new StringJoiner("\n");
        memoryInfoBuilder.add("SYSTEM_MEMORY:" + systemMemory);
        memoryInfoBuilder.add("SYSTEM_RESERVE_MEMORY:" + systemReserveMemorySize);
        memoryInfoBuilder.add("SPARK_ENGINE_MEMORY:" + sparkEngineMemory);
        memoryInfoBuilder.add("LAKE_WRITER_MEMORY:" + lakeWriterMemorySize);
        memoryInfoBuilder.add("POLARS_SYSTEM_ALL_MEMORY:" + polarsSystemMemory);

        memoryInfoBuilder.add("POLARS_VFS_MEMORY:" + vfsSize);
        memoryInfoBuilder.add("POLARS_DC_MEMORY:" + dcSize);
        memoryInfoBuilder.add("POLARS_S3V2_MEMORY:" + s3v2DataCacheSize);
        memoryInfoBuilder.add("POLARS_DICTIONARY_STORE_MEMORY:" + getDictionaryStoreCacheSize());

        memoryInfoBuilder.add("POLARS_CALCULATE_MEMORY:" + calculateMemory);
        return memoryInfoBuilder.toString();
    }

    /**
     * Zero unless Spark is supported; otherwise it is a share of the whole system memory, not of
     * what remains.
     */
    public long sparkEngineMemSize() {
        if (Constants.SPARK_SUPPORTED) {
            return (long) (Constants.SPARK_MEMORY_RATIO * getSystemMaxMem());
        }
        return 0;
    }

    public long getLakeWriterMemorySize() {
        init();
        return lakeWriterMemorySize;
    }

    public long getLakeWriteBlockQueueMemory() {
        init();
        return lakeWriteBlockQueueMemory;
    }

    public long getDcSize() {
        init();
        return dcSize;
    }

    public long getVfsSize() {
        init();
        return vfsSize;
    }

    public long getS3V2DataCacheSize() {
        init();
        return s3v2DataCacheSize;
    }

    /**
     * Backed by a constant, so this method and getIndexStoreCacheSize skip init.
     */
    public long getDictionaryStoreCacheSize() {
        return Constants.DICTIONARY_STORE_CACHE_SIZE;
    }

    public long getIndexStoreCacheSize() {
        return Constants.INDEX_STORE_CACHE_SIZE;
    }

    public long getSystemReserveMemorySize() {
        init();
        return systemReserveMemorySize;
    }

    @Override
    public void close() throws IOException {
        this.isInit = false;
    }

    public FixedDataCache<BytesHolder, BytesHolder> getBytesDataStore() {
        init();
        return bytesDataStore;
    }

    public DataColumnStore getDataColumnStore() {
        init();
        return dataColumnStore;
    }

    @Override
    public String toString() {
        return ResourcePlate.class.getSimpleName();
    }

    public long getCacheMemory() {
        init();
        return cacheMemory;
    }

    public long getCalculateMemory() {
        init();
        return calculateMemory;
    }

    public long getSystemMemory() {
        init();
        return systemMemory;
    }

    public long getPolarsSystemMemory() {
        init();
        return polarsSystemMemory;
    }


    /**
     * Triggers init, then copies the current figures into a new bean.
     */
    public PolarsRuntimeMemoryInfoBean getPolarsRuntimeMemoryInfoBean() {
        init();
        return new PolarsRuntimeMemoryInfoBean(systemMemory, systemReserveMemorySize, sparkEngineMemory, lakeWriterMemorySize, lakeWriteBlockQueueMemory,
                vfsSize, dcSize,
                getDictionaryStoreCacheSize(), calculateMemory
        );
    }
}
