/*
 * Builds JVM option strings and adjusts Properties for the polars master, monitor and worker
 * processes. Each VM-option method appends GC log, heap dump and fatal error file flags under the
 * core home directory, creating those directories, and then appends the configured extra options.
 * The same methods also change the caller's Properties: the master variant disables spark, the
 * worker variant registers spark local and event log directories, and all three add the week-start
 * and pinyin-sort keys. The in-process variants only adjust Properties, and the monitor variant
 * also prepares the polars configuration under the core home and points log4j2 at it.
 */
package com.solberix.adapt.polars.impl.polars.subprocess;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.PolarsEnv;
import com.solberix.adapt.polars.impl.polars.SpiderExtendKeys;
import com.solberix.adapt.utils.Constants;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.config.SparkKey;
import com.solberix.spider.common.SpiderPathUtils;
import com.solberix.spider.common.util.SparkTempCleanUtils;
import com.solberix.spider.db.SpiderPathHelper;
import com.solberix.spider.db.platform.PlatformManager;
import com.solberix.spider.io.FileSystem;
import com.solberix.utils.StringUtils;
import com.fr.config.DayOfWeek;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.base.Preconditions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class PolarsProcessUtils {

    private static final String GC_LOG_DIR = "gc";
    private static final String GC_LOG_FILE_NAME = "gc-%t.log";

    private static final String HEAP_DUMP_DIR = "logs/hprof";

    private static final String ERROR_FILE_DIR = "logs/java_error";
    /**
     * The JVM replaces %p with the crashing process's pid.
     */
    private static final String ERROR_FILE_NAME = "hs_err_pid_%p.log";

    public static final String SPARK_EVENT_LOG_URI = "eventlog";

    public static String getMasterHome() {
        return SpiderPathUtils.ensurePath(Constants.POLARS_MASTER_HOME);
    }

    public static String getMonitorHome() {
        return SpiderPathUtils.ensurePath(Constants.POLARS_MONITOR_HOME);
    }

    public static String getWorkerHome() {
        return SpiderPathUtils.ensurePath(Constants.POLARS_WORKER_HOME);
    }


    /**
     * 默认优化项如下：
     * 1. GC日志，写在<core.home>\gc\gc-%t.log文件中
     * 2. 内存溢出时dump文件，写在<core.home>\logs\hprof目录下
     * 3. JVM崩溃时java error, 写在<core.home>\logs\java_error\hs_err_pid_%p.log文件中
     * 4. 禁用spark配置
     * 5. 自定义增加 polars-master-vm-options-extra
     */
    public static String defaultMasterVmOptionsExtra(Properties properties, String vmOptions) {
        // A null vmOptions makes the StringBuilder constructor throw NullPointerException.
        // Example: vmOptions "-Xmx2g" and home "/h" give "-Xmx2g
        // -Xlog:gc*:file=/h/gc/gc-%t.log:time  -XX:+HeapDumpOnOutOfMemoryError
        // -XX:HeapDumpPath=/h/logs/hprof  -XX:ErrorFile=/h/logs/java_error/hs_err_pid_%p.log "
        // followed by a space and the extra options.
        StringBuilder output = new StringBuilder(vmOptions);
        String home = properties.getProperty(Keys.CORE_HOME.getName());
        // gcLog runs first because it is the step that rejects a null home with a clear
        // IllegalArgumentException; heapDump and errorFile do no null check of their own.
        gcLog(home, output);
        heapDump(home, output);
        errorFile(home, output);
        // This writes into the caller's Properties, not into the returned string.
        disableSparkConfig(properties);
        extraLog(output, ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_MASTER_VM_OPTIONS_EXTRA));
        spiderExtendConfig(properties);
        String o = output.toString();
        FineLoggerFactory.getLogger().info("polars subprocess master vm options: [{}]", o);
        return o;
    }

    /**
     * 默认优化项如下：
     * 1. GC日志，写在<core.home>\gc\gc-%t.log文件中
     * 2. 内存溢出时dump文件，写在<core.home>\logs\hprof目录下
     * 3. JVM崩溃时java error, 写在<core.home>\logs\java_error\hs_err_pid_%p.log文件中
     * 4. 自定义增加 polars-monitor-vm-options-extra
     * 5, log4j_conf
     */
    public static String defaultMonitorVmOptionsExtra(Properties properties, String vmOptions) {
        StringBuilder output = new StringBuilder(vmOptions);
        String home = properties.getProperty(Keys.CORE_HOME.getName());
        gcLog(home, output);
        heapDump(home, output);
        errorFile(home, output);
        extraLog(output, ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_MONITOR_VM_OPTIONS_EXTRA));
        // Worker heap dumps are sent to the same home/logs/hprof directory the monitor uses for
        // its own dumps.
        properties.setProperty(Keys.MONITOR_GEN_WORKER_DUMP_PATH.getName(), Paths.get(home).resolve(HEAP_DUMP_DIR).toString());
        spiderExtendConfig(properties);

        Path monitorLogHome = Paths.get(home).resolve("logs");
        // Unlike the directory steps above, which only log on failure, a failure here is rethrown,
        // and the log4j flags are appended only after preparation succeeds.
        try {
            Files.createDirectories(monitorLogHome);
            PolarsEnv polarsEnv = new PolarsEnv(new Configuration(home));
            polarsEnv.prepareConf(new Configuration(home));
            // The path is joined with "/" as text, so home "/h" gives /h/conf/polars_log.xml.
            output.append(" -Dlog4j2.configurationFile=").append(home).append("/conf/polars_log.xml")
                    .append(" -Dlog4j2.debug=false");
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e, "prepare monitor conf error.");
            throw new RuntimeException(e);
        }
        String o = output.toString();
        FineLoggerFactory.getLogger().info("polars subprocess monitor vm options: [{}]", o);
        return o;
    }

    /**
     * 1. GC日志，写在<core.home>\gc\gc-%t.log文件中
     * 2. 内存溢出时dump文件，写在<core.home>\logs\hprof目录下
     * 3. JVM崩溃时java error, 写在<core.home>\logs\java_error\hs_err_pid_%p.log文件中
     * 4. 注册spark使用的本地配置
     * 5. 自定义增加 polars-worker-vm-options-extra
     */
    public static String defaultWorkerVmOptionsExtra(Properties properties, String vmOptions) {
        String stableVmOps = ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_WORKER_VM_OPTIONS_STABLE);
        // Order is stable options, then the caller's vmOptions, then the default flags, then the
        // configured extras. A null stable value counts as empty, so stable null and vmOptions
        // "-Xmx4g" start the string with " -Xmx4g".
        StringBuilder output = new StringBuilder(stableVmOps == null ? "": stableVmOps);
        extraLog(output, vmOptions);
        String home = properties.getProperty(Keys.CORE_HOME.getName());
        gcLog(home, output);
        heapDump(home, output);
        errorFile(home, output);
        // Registers the spark local dir and event log path in the caller's Properties before the
        // extend keys are added.
        sparkConfig(properties);
        spiderExtendConfig(properties);
        extraLog(output, ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_WORKER_VM_OPTIONS_EXTRA));
        String o = output.toString();
        FineLoggerFactory.getLogger().info("polars subprocess worker vm options: [{}]", o);
        return o;
    }

    public static Properties commonInProcessVmOptionsExtra() {
        // Returns a fresh Properties holding only the week-start and pinyin-sort keys.
        Properties properties = new Properties();
        spiderExtendConfig(properties);
        return properties;
    }

    public static Properties defaultInProcessMasterVmOptionsExtra(Properties properties) {
        // Returns the same instance, unchanged.
        return properties;
    }

    public static Properties defaultInProcessMonitorVmOptionsExtra(Properties properties) {
        return properties;
    }

    public static Properties defaultInProcessWorkerVmOptionsExtra(Properties properties) {
        // Adds the spark local and event log directories to the given instance and returns that
        // same instance.
        sparkConfig(properties);
        return properties;
    }


    private static void gcLog(String home, StringBuilder vmOptions) {
        // A directory creation failure is only logged and the option is still appended. Example:
        // home "/h" yields -Xlog:gc*:file=/h/gc/gc-%t.log:time, where the JVM replaces %t with a
        // timestamp.
        Preconditions.checkArgument(home != null, "you must set polars core home not null.");
        Path p = Paths.get(home).resolve(GC_LOG_DIR);
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e, "cannot create gc log dir.");
        }
        // The trailing ":time " plus each helper's leading space leaves double spaces between
        // flags, which the JVM ignores.
        vmOptions.append(" -Xlog:gc*:file=")
                .append(p.resolve(GC_LOG_FILE_NAME))
                .append(":time ");
    }

    private static void heapDump(String home, StringBuilder vmOptions) {
        // Relies on the caller having run gcLog first, since a null home here would fail inside
        // Paths.get.
        Path p = Paths.get(home).resolve(HEAP_DUMP_DIR);
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e, "cannot create heap dump dir.");
        }
        vmOptions.append(" -XX:+HeapDumpOnOutOfMemoryError -XX:HeapDumpPath=")
                .append(p)
                .append(" ");
    }

    private static void errorFile(String home, StringBuilder vmOptions) {
        Path p = Paths.get(home).resolve(ERROR_FILE_DIR);
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e, "cannot create error file dir.");
        }
        vmOptions.append(" -XX:ErrorFile=")
                .append(p.resolve(ERROR_FILE_NAME))
                .append(" ");
    }


    private static void sparkConfig(Properties properties) {
        registerSparkLocalDir(properties);
        registerSparkEventLogDir(properties);
    }

    private static void disableSparkConfig(Properties properties) {
        // Stored as the string "false".
        properties.put(Keys.SPARK_SUPPORTED.getName(), String.valueOf(false));
    }

    private static void registerSparkLocalDir(Properties properties) {
        /*
         * spark_local_dir为空：则构造一个绝对路径的临时目录注册给spark使用
         *
         * spark_local_dir不为空，对spark_local_dir进行校验：
         *     能够成功解析为绝对路径，并且可以成功创建该目录，则注册给spark使用；
         *     否则不注册，spark使用默认的临时目录。
         */
        String sparkLocalDir = ClientConfig.INSTANCE.get(SparkKey.SPARK_LOCAL_DIR);
        // In the empty case the path root/temp-folder/tempUUID is registered without creating or
        // checking the directory; only the configured case below creates and verifies it.
        if (StringUtils.isEmpty(sparkLocalDir)) {
            FineLoggerFactory.getLogger().info("The spark local dir property is empty.");
            String rootAbsolutePath = SpiderPathHelper.getRootAbsolutePath();
            FineLoggerFactory.getLogger().info("The root absolute path is: {}", rootAbsolutePath);
            String defaultSparkLocalDir = SpiderPathUtils.join(rootAbsolutePath,
                    ClientConfig.INSTANCE.get(ClientPropertyKey.TEMP_FOLDER_PATH_FOR_SPARK),
                    SparkTempCleanUtils.tempUUID);
            FineLoggerFactory.getLogger().info("Use {} as spark_local_temp path", defaultSparkLocalDir);
            properties.put(convert2SparkProperty(SparkKey.SPARK_LOCAL_DIR.toString()), defaultSparkLocalDir);
        } else {
            try {
                sparkLocalDir = SpiderPathUtils.join(SpiderPathUtils.ensurePath(sparkLocalDir),
                        ClientConfig.INSTANCE.get(ClientPropertyKey.TEMP_FOLDER_PATH_FOR_SPARK),
                        SparkTempCleanUtils.tempUUID);
                FineLoggerFactory.getLogger().info("Use {} as spark_local_temp path", sparkLocalDir);
                // The key is put before the folder is created and removed again if creation fails
                // or anything throws, so it survives only when the folder exists.
                properties.put(convert2SparkProperty(SparkKey.SPARK_LOCAL_DIR.toString()), sparkLocalDir);
                FileSystem fs = PlatformManager.getInstance().getFileSystem();
                fs.createFolderIfNotExists(sparkLocalDir);
                if (!fs.exists(sparkLocalDir)) {
                    FineLoggerFactory.getLogger().warn("create spark temp path {} fail.", sparkLocalDir);
                    properties.remove(convert2SparkProperty(SparkKey.SPARK_LOCAL_DIR.toString()));
                }
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().warn(e, "spark temp path {} error.", sparkLocalDir);
                properties.remove(convert2SparkProperty(SparkKey.SPARK_LOCAL_DIR.toString()));
            }
        }
    }

    private static void registerSparkEventLogDir(Properties properties) {
        // Declared outside the try so the catch can log it; it is still null if the failure
        // happened before the join.
        String path = null;
        try {
            String sparkEventLogDir = ClientConfig.INSTANCE.get(SparkKey.SPARK_EVENTLOG_DIR);
            if(StringUtils.isEmpty(sparkEventLogDir)){
                // The default relative name is joined under the worker home, e.g. worker home "/w"
                // gives /w/eventlog.
                sparkEventLogDir = SPARK_EVENT_LOG_URI;
            }
            path = SpiderPathUtils.join(SpiderPathUtils.ensurePath(Constants.POLARS_WORKER_HOME), sparkEventLogDir);
            properties.put(Keys.SPARK_EVENT_LOG_PATH.getName(), path);
            FileSystem fs = PlatformManager.getInstance().getFileSystem();
            fs.createFolderIfNotExists(path);
            if (!fs.exists(path)) {
                FineLoggerFactory.getLogger().warn("create spark event path {} fail.", path);
                properties.remove(Keys.SPARK_EVENT_LOG_PATH.getName());
            }
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().warn(e, "create spark event path {} error.", path);
            properties.remove(Keys.SPARK_EVENT_LOG_PATH.getName());
        }
    }

    private static void spiderExtendConfig(Properties properties) {
        // The configured first-day number is stored as the DayOfWeek enum name, not as the number.
        properties.put(SpiderExtendKeys.SPARK_FORMULA_WEEK_FIRST_DAY.getName(), DayOfWeek.of(ClientConfig.INSTANCE.getInt(ClientPropertyKey.FIRST_DAY_OF_WEEK)).name());
        properties.put(SpiderExtendKeys.SPARK_USE_PIN_YIN_SORT.getName(), ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.USE_PIN_YIN_SORT));
    }

    private static String convert2SparkProperty(String propertyFromManager) {
        String sparkPropertyPreFixInManager = "spark_";
        if (propertyFromManager.startsWith(sparkPropertyPreFixInManager)) {
            // Example: "spark_local_dir" becomes "spark.local.dir" and then
            // "polars.spark.local.dir"; a name without the "spark_" prefix returns null.
            String s = propertyFromManager.replace("_", ".");
            return s.replace("spark.", "polars.spark.");
        }
        return null;
    }

    private static void extraLog(StringBuilder vmOptions, String extraOptions) {
        // Each call adds one leading space before the options; a null extraOptions is appended as
        // the text null, as StringBuilder does.
        vmOptions.append(" ").append(extraOptions);
    }

}
