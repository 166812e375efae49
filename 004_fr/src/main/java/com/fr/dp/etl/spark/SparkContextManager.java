/*
 * Creates, configures and stops the local Spark context and session. init builds the SparkConf,
 * reserves matching memory from the resource monitor, points the fair scheduler at an allocation
 * file, then creates the session and wraps its context. stop tears both down and always returns
 * the reservation. The getters return whatever the last init set, which is null before init and
 * after stop.
 */
package com.fr.dp.etl.spark;

import com.fr.dp.etl.conf.SparkConfigCenter;
import com.fr.dp.etl.conf.SparkConfigManager;
import com.fr.dp.etl.conf.SparkKey;
import com.fr.dp.etl.utils.JarUtils;
import com.fr.dp.execute.resource.DPRunTimeResourceAllocateResult;
import com.fr.dp.execute.resource.mem.DPMemoryResource;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.DPConstants;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.io.File;

import org.apache.hadoop.fs.LocalFileSystem;
import org.apache.hadoop.hdfs.DistributedFileSystem;
import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;

public enum SparkContextManager {
    INSTANCE;

    private JavaSparkContext sc;

    private SparkSession sparkSession;

    private Integer coreNum;

    /**
     * Memory reservation held for as long as the context lives; init returns any earlier one
     * before reserving again, so a repeated init does not keep two.
     */
    private DPMemoryResource memoryResource;

    public void init() {
        SparkConf conf = new SparkConf();
        // 此处为了兼容spark低版本时间解析
        conf.set("spark.sql.legacy.timeParserPolicy", "LEGACY");
        // 注入配置
        SparkConfigManager.customConf(conf);

        // Computed after the custom conf is applied, so a memory fraction set there is used.
        long sparkExecutorMemory = getSparkExecutorMemory(conf);

        if (memoryResource != null) {
            ResourcesMonitor.get().getResourceSpace().releaseMemory(memoryResource);
            memoryResource = null;
        }
        // 这里是直接按照spark conf里的配置给spark任务分配余量
        DPRunTimeResourceAllocateResult<DPMemoryResource> mem = ResourcesMonitor.get().getResourceSpace()
                .allocMemory(ResourcePartition.SYSTEM_RESERVED,
                        sparkExecutorMemory, "DATA_DEVELOP_SPARK");
        // checkArgument throws IllegalArgumentException with the requested size and the current
        // memory space info, so init stops before any Spark object is created.
        Preconditions.checkArgument(mem.isSuccess(),
                "try alloc %s for spark failed %s", sparkExecutorMemory, ResourcesMonitor.get().getResourceSpace().showMemorySpaceInfo());
        memoryResource = mem.getResult();

        setSchedulerPool(conf);

        sparkSession = SparkSession.builder().config(conf).getOrCreate();
        // SQL run on this session then matches column and table names case-sensitively.
        sparkSession.sql("set spark.sql.caseSensitive=true");
        sc = new JavaSparkContext(sparkSession.sparkContext());
        sc.setLogLevel("INFO");
        sc.hadoopConfiguration().set("fs.hdfs.impl", DistributedFileSystem.class.getName());
        sc.hadoopConfiguration().set("fs.file.impl", LocalFileSystem.class.getName());
    }

    /**
     * When spark.memory.fraction is set, the reservation is that share of the JVM max heap; e.g. a
     * 4 GiB heap and 0.6 give 2576980377 bytes after truncation. A fraction of zero or less fails
     * the check. Without the key, the configured executor memory size is used.
     */
    private long getSparkExecutorMemory(SparkConf conf) {
        if (conf.contains("spark.memory.fraction")) {
            double fraction = conf.getDouble("spark.memory.fraction", -1);
            Preconditions.checkArgument(fraction > 0);
            return (long) (Runtime.getRuntime().maxMemory() * fraction);
        }
        return SparkConfigCenter.INSTANCE.getSizeInBytes(SparkKey.SPARK_EXECUTOR_MEMORY);
    }

    public void stop() {
        try {
            sc.stop();
            sparkSession.stop();
            sc = null;
            sparkSession = null;
        } finally {
            ResourcesMonitor.get().getResourceSpace().releaseMemory(memoryResource);
            memoryResource = null;
        }
    }

    private void setSchedulerPool(SparkConf sparkConf) {
        // The file sits in the work catalog's conf directory. If it is absent, it is copied there
        // from the bundled conf/fairscheduler.xml. If that copy fails, no allocation file is set
        // and a warning is logged.
        String filePath = StringUtils.join(new String[]{DPConstants.DP_WORK_CATALOG, "conf", "fairscheduler.xml"}, File.separator);
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(filePath) && new File(filePath).exists()) {
            putSchedulerPool(sparkConf, filePath);
        } else if (JarUtils.jarFileToLocal(String.format("conf%sfairscheduler.xml", File.separator), filePath)) {
            putSchedulerPool(sparkConf, filePath);
        } else {
            DPLogger.getLogger().warn("Spark scheduler pool setup failed, " +
                    "fallback to global spark configuration. File path is {}", filePath);
        }
    }

    private void putSchedulerPool(SparkConf sparkConf, String path) {
        sparkConf.set("spark.scheduler.allocation.file", path);
        FineLoggerFactory.getLogger().info("Using spark scheduler: {}", path);
    }

    public JavaSparkContext getSc() {
        return sc;
    }

    public SparkSession getSparkSession() {
        setActiveSession();
        return sparkSession;
    }

    public void setSparkResourcePoolSize(int backGroupPoolSize, int smallPoolSize) {
        sc.sc().conf().set("spark.capacity.Background.cores", String.valueOf(backGroupPoolSize));
        sc.sc().conf().set("spark.capacity.Small.cores", String.valueOf(smallPoolSize));
    }

    public void setDescripitonForCurrentJob(String descripriton) {
        sc.sc().setJobDescription(descripriton);
    }

    public void setActiveSession() {
        SparkSession.setActiveSession(sparkSession);
    }

    /**
     * The core count is read from the JVM once and cached, so later changes in available
     * processors are not seen.
     */
    public int getSparkCores() {
        if (coreNum == null) {
            int cores = Runtime.getRuntime().availableProcessors();
            FineLoggerFactory.getLogger().info("Get spark cores in local mode: " + cores);
            coreNum = cores;
        }
        return coreNum;
    }
}
