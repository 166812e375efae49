/*
 * Fills a SparkConf from the shared SparkConfigCenter configuration. customConf first copies each
 * non-empty "spark_" key, with underscores turned into dots, skipping master host/port, driver max
 * result size and executor memory. Handler steps then set these in order: local master, driver
 * host, byte-sized limits and memory fraction, local and event-log directories, jars, driver port,
 * and UI flag. Because they run after the copy, each can overwrite a copied value. The chosen
 * master string is also written back into SparkConfigCenter.
 */
package com.fr.dp.etl.conf;

import com.fr.dp.config.domain.entities.DPResourceConfig;
import com.fr.dp.etl.conf.custom.SparkCustomConfig;
import com.fr.dp.etl.utils.ETLSystemUtils;
import com.fr.dp.etl.utils.HostUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.DPConstants;
import com.fr.dp.util.NumberUtil;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.apache.spark.SparkConf;

public class SparkConfigManager {

    /**
     * 配置中心里spark配置项以 spark_开头, 例如: spark_xx_yy,
     * 转换为spark配置时将 _ 替换为 .
     */
    private static final String SPARK_PROPERTY_PREFIX = "spark_";
    private static final String SPARK_LOCAL_THREAD_ALL = "*";
    /**
     * Appended to byte counts so Spark reads them as bytes, e.g. 2048 becomes "2048b".
     */
    public static final String SPARK_MEM_UNIT_BYTES = "b";

    public static void customConf(SparkConf conf) {
        Configuration rootConfig = SparkConfigCenter.INSTANCE.getConfig();
        // Every underscore becomes a dot, so spark_executor_cores is set as spark.executor.cores.
        rootConfig.forEach((key, value) -> {
            if (StringUtils.isNotEmpty(value.toString()) && isCommonSparkConfig(key)) {
                String property = convert2SparkProperty(key);
                conf.set(property, value.toString());
            }
        });

        // Master is always local mode, with a thread count from the compute pool advice, e.g. 8
        // gives local[8].
        conf.setMaster(handleHostPort());

        // Runs after the copy, so any copied spark.driver.host is replaced by "localhost" or this
        // host's own entry.
        handleDriverHost(conf, rootConfig);

        handleDriverMaxResultSize(conf);

        handleSparkExecutorMemory(conf);

        handleSparkLocalDir(conf);

        handleSparkEventLogDir(conf);

        setSparkJars(conf);

        handleDriverPort(conf);

        handleCustomConf(conf);
    }

    /**
     * These keys are skipped because later steps set them: the master from the thread advice, and
     * the two sizes as byte strings.
     */
    private static boolean isCommonSparkConfig(String key) {
        return isSparkProperty(key) && !isMasterHostPort(key)
                && !isDriverMaxResultSize(key)
                && !isSparkExecutorMem(key);
    }

    private static void handleDriverMaxResultSize(SparkConf conf) {
        String sparkDriverMaxResultSize = "spark.driver.maxResultSize";
        // Whatever byte count ByteUtils parses from the setting, e.g. 1048576, is written as
        // "1048576b".
        String valueInBytesString = SparkConfigCenter.INSTANCE.getSizeInBytes(SparkKey.SPARK_DRIVER_MAX_RESULT_SIZE)
                + SPARK_MEM_UNIT_BYTES;
        conf.set(sparkDriverMaxResultSize, valueInBytesString);
    }

    /**
     * 根据自适应的Spark内存,设置Spark executor 内存,并动态调节spark内存占比
     */
    private static void handleSparkExecutorMemory(SparkConf conf) {
        String sparkExecutorMemory = "spark.executor.memory";
        String executorMemoryString = SparkConfigCenter.INSTANCE.getSizeInBytes(SparkKey.SPARK_EXECUTOR_MEMORY)
                + SPARK_MEM_UNIT_BYTES;
        conf.set(sparkExecutorMemory, executorMemoryString);

        double dataDevelopSparkMemPercentage = DPResourceConfig.getInstance().getSystemReservedSparkMemPercentage();
        // Preconditions throws IllegalArgumentException if the reserved Spark percentage is not a
        // valid percentage.
        Preconditions.checkArgument(NumberUtil.isPercentageDoubleValue(dataDevelopSparkMemPercentage));
        //根据配置的spark比例来计算要设置的spark内存大小
        long memoryLimit = (long) (ResourcesMonitor.get().getResourceSpace()
                .getMemoryPartitionCapacity(ResourcePartition.SYSTEM_RESERVED) * dataDevelopSparkMemPercentage);


        // Example: a reserved partition of 8 GiB times 0.5 gives a 4 GiB limit. With a 16 GiB max
        // heap, the fraction becomes 0.25. When the heap is at or below the limit,
        // spark.memory.fraction is left as copied or at Spark's default.
        long maxMemory = Runtime.getRuntime().maxMemory();
        if (maxMemory > memoryLimit) {
            double memoryfraction = ((double) memoryLimit / maxMemory);
            conf.set("spark.memory.fraction", String.valueOf(memoryfraction));
        }
    }

    private static void handleSparkLocalDir(SparkConf conf) {
        String sparkLocalDir = SparkConfigCenter.INSTANCE.get(SparkKey.SPARK_LOCAL_DIR);
        if (StringUtils.isEmpty(sparkLocalDir)) {
            // With no configured directory, the default is spark_temp under DP_ROOT_HOME.
            Path sparkTempDirPath = Paths.get(getSparkTempDirectory());
            String sparkTempDirAbsolutePath = sparkTempDirPath.toAbsolutePath().toString();

            if (Files.notExists(sparkTempDirPath)) {
                try {
                    Files.createDirectories(sparkTempDirPath);
                } catch (Exception e) {
                    // Only logged; the existence check below then skips the property and Spark
                    // uses its own default.
                    DPLogger.getLogger().error("failed to create spark.local.dir: {}, using spark default config",
                            sparkTempDirAbsolutePath, e);
                }
            }
            // 判断上面创建成功之后则设置
            if (Files.exists(sparkTempDirPath)) {
                DPLogger.getLogger().info("using {} as spark.local.dir", sparkTempDirAbsolutePath);
                conf.set(convert2SparkProperty(SparkKey.SPARK_LOCAL_DIR.toString()),
                        sparkTempDirAbsolutePath);
            }
        } else {
            // A configured directory was already copied into the conf; here it is created, and the
            // property is removed if the directory still does not exist.
            ResourceIOUtils.createDirectory(sparkLocalDir);

            if (!Files.exists(Paths.get(sparkLocalDir))) {
                DPLogger.getLogger().warn("create spark temp path {} fail.", sparkLocalDir);
                conf.remove(convert2SparkProperty(SparkKey.SPARK_LOCAL_DIR.toString()));
            }
        }
    }

    private static void handleSparkEventLogDir(SparkConf conf) {
        // A missing value parses as false, so no event-log directory is set.
        boolean sparkEventlogEnabled = SparkConfigCenter.INSTANCE.getBoolean(SparkKey.SPARK_EVENTLOG_ENABLED);
        if (sparkEventlogEnabled) {
            String eventLogDir = SparkConfigCenter.INSTANCE.get(SparkKey.SPARK_EVENTLOG_DIR);
            if (StringUtils.isEmpty(eventLogDir)) {
                // Defaults to a logs folder inside the spark temp directory.
                eventLogDir = getSparkTempDirectory() + File.separator + "logs";
            }
            try {
                Files.createDirectories(Paths.get(eventLogDir));

            } catch (Exception e) {
                DPLogger.getLogger().error("failed to create spark.eventLog.dir: {}, using spark default config",
                        eventLogDir, e);
            }
            // When a configured directory cannot be created, the value copied earlier stays in the
            // conf.
            if (Files.exists(Paths.get(eventLogDir))) {
                DPLogger.getLogger().info("using {} as spark.eventLog.dir", eventLogDir);
                conf.set(convert2SparkProperty(SparkKey.SPARK_EVENTLOG_DIR.toString()), eventLogDir);
            }
        }
    }

    private static String getSparkTempDirectory() {
        return DPConstants.DP_ROOT_HOME + File.separator + "spark_temp";
    }

    private static boolean isDriverUseRandomPort() {
        // Always false, so handleDriverPort leaves spark.driver.port as configured.
        return false;
    }

    private static void handleDriverPort(SparkConf conf) {
        if (isDriverUseRandomPort()) {
            DPLogger.getLogger().info("spark driver use random spark_driver_port");
            conf.remove("spark.driver.port");
        }
    }

    private static void handleDriverHost(SparkConf conf, Configuration config) {
        String sparkDriverHostKey = "spark.driver.host";
        String hostName = HostUtils.getHostName();
        // Per-host key: the driver-host key, "_" and this machine's host name, e.g. host node1
        // gives "<key>_node1".
        String hostKey = SparkKey.SPARK_DRIVER_HOST + "_" + hostName;
        Optional<String> optional = config.keySet().stream().filter(hostKey::equals).findAny();
        // localhost unless this machine's per-host entry names another driver host.
        conf.set(sparkDriverHostKey, "localhost");
        if (optional.isPresent()) {
            String sparkDriverHost = optional.get();
            String host = config.getString(sparkDriverHost);
            // A present key with a null value keeps "localhost".
            if (null != host) {
                conf.set(sparkDriverHostKey, host);
            }
        }
    }

    private static void setSparkJars(SparkConf conf) {
        String[] jars = parseJars(SparkConfigCenter.INSTANCE.get(SparkKey.SPARK_JARS));
        if (jars != null) {
            conf.setJars(jars);
        }
    }

    private static String[] parseJars(String appJars) {
        if (appJars != null) {
            // No trimming: "a.jar, b.jar" yields " b.jar", and an empty string yields one empty
            // entry.
            return appJars.split(",");
        }
        return null;
    }

    private static boolean isMasterHostPort(String property) {
        return SparkKey.SPARK_MASTER_HOST.toString().equals(property)
                || SparkKey.SPARK_MASTER_PORT.toString().equals(property);
    }

    private static boolean isDriverMaxResultSize(String property) {
        return SparkKey.SPARK_DRIVER_MAX_RESULT_SIZE.toString().equals(property);
    }

    private static boolean isSparkExecutorMem(String property) {
        return SparkKey.SPARK_EXECUTOR_MEMORY.toString().equals(property);
    }

    private static String handleHostPort() {
        String threads = adviseLocalSparkCores();
        String master = "local[" + threads + "]";
        // Stored under a key isCommonSparkConfig excludes, so it is never copied back as a plain
        // property.
        SparkConfigCenter.INSTANCE.set(SparkKey.SPARK_MASTER_HOST, master);
        return master;
    }

    private static String adviseLocalSparkCores() {
        String threads = Integer.toString(ETLSystemUtils.adviseComputePoolSize());
        DPLogger.getLogger().info("Local spark cores: {}", threads);
        return threads;
    }

    private static boolean isSparkProperty(String property) {
        return property != null && property.startsWith(SPARK_PROPERTY_PREFIX);
    }

    private static String convert2SparkProperty(String propertyFromManager) {
        String sparkPropertyPreFixInManager = SPARK_PROPERTY_PREFIX;
        if (propertyFromManager.startsWith(sparkPropertyPreFixInManager)) {
            // Replaces every underscore, not only the prefix one. Keys without the prefix return
            // null.
            return propertyFromManager.replace("_", ".");
        }
        return null;
    }

    private static void handleCustomConf(SparkConf conf) {
        // Set last, so this flag overrides any copied spark.ui.enabled value.
        conf.set("spark.ui.enabled", String.valueOf(SparkCustomConfig.getInstance().isSparkUiEnabled()));
    }
}
