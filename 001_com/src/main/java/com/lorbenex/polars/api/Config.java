/*
 * Holds settings as string properties under the dotted names listed in ConfigKey, written through
 * Builder and read back through typed getters. Builder starts by copying any matching JVM system
 * properties, then its setters overwrite single keys, and build hands back the filled instance.
 * Each getter parses the stored text on every call into an enum, number, boolean, path, array or
 * Optional. When a key is absent, most getters fall back to a DEFAULT_ constant or an inline
 * literal. The spill path and spill size getters have no default and reject a missing key.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于标记 bi-lang 的配置文件类
 */
public class Config extends Properties {
    /**
     * Maps each setting to its dotted property name, and only that string goes into the table, so
     * the same names can be passed as JVM system properties such as -Dpolars.server.ip=... and the
     * Builder picks them up.
     */
    enum ConfigKey {
        SERVER_MODE("polars.server.mode"),
        SERVER_HOME_PATH("polars.core.home"),
        SERVER_LOG_PATH("polars.core.conf.log.path"),
        SERVER_LOG_LEVEL("polars.core.conf.log.level"),

        SERVER_TASK_MEM_CAPACITY("polars.core.task.mem.capacity"),
        SERVER_TASK_SAFE_PERCENT("polars.core.task.safe.percent"),
        SERVER_SUPER_MEM_PERCENT("polars.core.super.safe.percent"),

        CLIENT_GRPC_SERVER_ENABLE("polars.client.grpc.server.enable"),
        CLIENT_GRPC_SERVER_PORT("polars.client.grpc.server.port"),
        CLIENT_GRPC_SERVER_HOST("polars.client.grpc.server.host"),

        CLIENT_STD_DATA_SERVICE_ENABLE("polars.client.std.data.service.enable"),
        CLIENT_STD_DATA_SERVICE_CHANNEL_TIMEOUT_CHECK_INTERVAL("polars.client.std.data.service.channel.timeout.check.interval"),
        CLIENT_STD_DATA_SERVICE_SPILL_ENABLE("polars.client.std.data.service.spill.enable"),
        CLIENT_STD_DATA_SERVICE_SPILL_PATH("polars.client.std.data.service.spill.path"),
        CLIENT_STD_DATA_SERVICE_SPILL_MAX_SIZE("polars.client.std.data.service.spill.size.max"),

        SERVER_VM_OPTIONS("polars.server.vm.options"),
        SERVER_VM_CLASSPATH("polars.server.vm.classpath"),
        SERVER_CHARSET("polars.server.charset"),
        SERVER_IP("polars.server.ip"),
        SERVER_PREFER_PORT("polars.server.preferPort"),

        CONNECTION_TIMEOUT("polars.connection.timeout"),
        CONNECTION_HEART_BEAT_INTERVAL("polars.connection.heartbeat.interval"),
        CONNECTION_MAX_MESSAGE_SIZE("polars.connection.maxMessageSize"),
        CONNECTION_ZERO_COPY("polars.connection.zeroCopy"),
        CONNECTION_BACK_PRESSURE_CONTROL("polars.connection.backPressureControl"),

        CLIENT_SERVER_START_LOG_PATH("polars.client.serverStartLogPath"),

        API_RECORD_QUERY("polars.api.record.query"),
        API_RECORD_ETL("polars.api.record.etl"),
        API_RECORD_QUERY_PATH("polars.api.record.query.path"),

	    POLARS_EXTEND_MODULE_CLASS("polars.extends.modules.class"),

        CONSOLE_LOG("polars.console.log"),

        APPEND_RESULT_SYNCHRONIZER_START_WAIT_TIME("polars.append.result.synchronizer.start.wait.time");
        /**
         * The exact property name used both for reading and for writing; the enum constant itself
         * is never stored.
         */
        private final String key;

        ConfigKey(String key) {
            this.key = key;
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(Config.class);

    public static final String SPACE_ESCAPE_VM_OPTIONS = "#space#";
    public static final int DEFAULT_SERVER_PREFER_PORT = 20206;

    /**
     * These DEFAULT_ fields are public and not final, so reassigning one changes the result for
     * every Config that lacks the matching key.
     */
    public static ServerMode DEFAULT_SERVER_MODE = ServerMode.LOCAL;
    /**
     * Read from the JVM's sun.jnu.encoding system property when the class loads;
     * System.getProperty gives null if the JVM does not set it, and getServerCharset then returns
     * null when no charset is configured.
     */
    public static String DEFAULT_SERVER_CHARSET = System.getProperty("sun.jnu.encoding");
    public static String DEFAULT_SERVER_IP = "127.0.0.1";
    public static long DEFAULT_CONNECTION_TIMEOUT = 60000;
    /**
     * Returned by getConnectionHeartBeatInterval when no interval has been configured.
     */
    public static long DEFAULT_CONNECTION_HEARTBEAT_INTERVAL = -1;
    /**
     * 1600 * 1000 * 1000 = 1,600,000,000, which is below Integer.MAX_VALUE (2,147,483,647), so the
     * int product does not overflow.
     */
    public static int DEFAULT_CONNECTION_MESSAGE_SIZE = 1600 * 1000 * 1000;
    public static int DEFAULT_APPEND_RESULT_SYNCHRONIZER_START_WAIT_TIME = 5000;


    /**
     * 使用构建器构建{@link Config}
     *
     * @return {@code Build}的新实例
     */
    public static Builder newBuilder() {
        // Each call makes a fresh Builder, which starts from the system properties as they are at
        // that moment.
        return new Builder();
    }

    /**
     * 获取使用的模式
     *
     * @return 模式
     */
    public ServerMode getServerMode() {
        // The stored text must match a ServerMode constant exactly, because Enum.valueOf is
        // case-sensitive: "local" instead of "LOCAL" throws IllegalArgumentException. Without the
        // key, DEFAULT_SERVER_MODE is returned.
        return containsKey(ConfigKey.SERVER_MODE.key) ? ServerMode.valueOf(getProperty(ConfigKey.SERVER_MODE.key)) : DEFAULT_SERVER_MODE;
    }

    /**
     * 获取 BI 根目录
     *
     * @return BI 根目录
     */
    public String getServerHomePath() {
        // No default here: returns null if neither setServerHomePath nor a matching system
        // property supplied the key.
        return getProperty(ConfigKey.SERVER_HOME_PATH.key);
    }

    /**
     * 获取当前服务器日志路径
     *
     * @return 可能类型为null，存在或者不存在
     */
    public Optional<String> getServerLogPath() {
        return Optional.ofNullable(getProperty(ConfigKey.SERVER_LOG_PATH.key));
    }

    /**
     * 获取当前服务器日志等级
     *
     * @return 可能类型为null，存在或者不存在
     */
    public Optional<String> getServerLogLevel() {
        return Optional.ofNullable(getProperty(ConfigKey.SERVER_LOG_LEVEL.key));
    }

    /**
     * 获取单次任务的内存容量
     *
     * @return 可能类型为null，存在或者不存在
     */
    public Optional<String> getServerTaskMenCapacity() {
        // Returns the raw text, for example the decimal string written by
        // setServerTaskMenCapacity; no parsing happens here.
        return Optional.ofNullable(getProperty(ConfigKey.SERVER_TASK_MEM_CAPACITY.key));
    }

    /**
     * 获取单次任务内存安全放大系数 (仅 LOCAL,DIRECT 生效, DIRECT_STANDALONE 该配置等效于支持下压配置,不生效)
     *
     * @return 可能类型为null，存在或者不存在
     */
    public Optional<String> getServerTaskSafePercent() {
        // Gives back the text form of the double, e.g. "1.5"; the greater-than-1 check exists only
        // in the builder setter, so a value that came from system properties arrives unchecked.
        return Optional.ofNullable(getProperty(ConfigKey.SERVER_TASK_SAFE_PERCENT.key));
    }

    /**
     * 获取单次任务可以使用最大内存比例 (仅 LOCAL,DIRECT 生效, DIRECT_STANDALONE 该配置等效于支持下压配置,不生效)
     *
     * @return 可能类型为null，存在或者不存在
     */
    public Optional<String> getServerSuperMenPercent() {
        // Like the safe percent, the range check lives only in setServerSuperMenPercent, so a
        // value taken from system properties is returned as given.
        return Optional.ofNullable(getProperty(ConfigKey.SERVER_SUPER_MEM_PERCENT.key));
    }

    /**
     * 获取 BI 核心服务器 JVM 启动参数
     *
     * @return 可能类型为null，存在或者不存在
     */
    public Optional<String> getServerVmOptions() {
        // The option string is returned as configured, with no splitting or unescaping here.
        return Optional.ofNullable(getProperty(ConfigKey.SERVER_VM_OPTIONS.key));
    }

    /**
     * 获取 BI 服务端字符集
     *
     * @return BI 服务端使用字符集
     */
    public String getServerCharset() {
        // Falls back to DEFAULT_SERVER_CHARSET when the key is unset.
        return getProperty(ConfigKey.SERVER_CHARSET.key, DEFAULT_SERVER_CHARSET);
    }


    /**
     * 获取 BI 核心服务器 JVM 加载 jar 包路径
     *
     * @return 可能类型为null，存在或者不存在
     */
    public Optional<String[]> getServerVMClasspath() {
        // Splits on the platform path.separator. For example "a.jar:b.jar" on Unix gives ["a.jar",
        // "b.jar"]; on Windows the separator is ";".
        if (containsKey(ConfigKey.SERVER_VM_CLASSPATH.key)) {
            return Optional.of(getProperty(ConfigKey.SERVER_VM_CLASSPATH.key).split(System.getProperty("path.separator")));
        }
        return Optional.empty();
    }

    /**
     * 获取 BI 核心服务器监听 IP
     *
     * @return BI 核心服务器监听 IP
     */
    public String getServerIP() {
        return getProperty(ConfigKey.SERVER_IP.key, DEFAULT_SERVER_IP);
    }

    /**
     * 获取 客户端 与 BI 核心服务器首选绑定端口
     *
     * @return 首选绑定端口
     */
    public int getServerPreferPort() {
        // A set value must be plain integer text: Integer.parseInt throws NumberFormatException on
        // something like "20206 " with a trailing space. Unset gives 20206.
        return containsKey(ConfigKey.SERVER_PREFER_PORT.key) ? Integer.parseInt(getProperty(ConfigKey.SERVER_PREFER_PORT.key)) : DEFAULT_SERVER_PREFER_PORT;
    }


    public long getConnectionHeartBeatInterval() {
        // Parsed as a long on each call; unset gives -1.
        return containsKey(ConfigKey.CONNECTION_HEART_BEAT_INTERVAL.key) ? Long.parseLong(getProperty(ConfigKey.CONNECTION_HEART_BEAT_INTERVAL.key)) : DEFAULT_CONNECTION_HEARTBEAT_INTERVAL;
    }


    public int getConnectionMaxMessageSize() {
        // A set value must be valid int text; unset gives 1,600,000,000.
        return containsKey(ConfigKey.CONNECTION_MAX_MESSAGE_SIZE.key) ? Integer.parseInt(getProperty(ConfigKey.CONNECTION_MAX_MESSAGE_SIZE.key)) : DEFAULT_CONNECTION_MESSAGE_SIZE;
    }

    public long getAppendResultSynchronizerStartWaitTime() {
        // The int default is widened to long, so unset gives 5000.
        return containsKey(ConfigKey.APPEND_RESULT_SYNCHRONIZER_START_WAIT_TIME.key) ? Long.parseLong(getProperty(ConfigKey.APPEND_RESULT_SYNCHRONIZER_START_WAIT_TIME.key)) : DEFAULT_APPEND_RESULT_SYNCHRONIZER_START_WAIT_TIME;
    }

    public long getConnectionTimeout() {
        // Unset gives 60000.
        return containsKey(ConfigKey.CONNECTION_TIMEOUT.key) ? Long.parseLong(getProperty(ConfigKey.CONNECTION_TIMEOUT.key)) : DEFAULT_CONNECTION_TIMEOUT;
    }

    public boolean isUseConnectionReadyCheck() {
        // Reads the back-pressure key, the same one isUseConnectionBackPressureControl reads, so
        // both methods always return the same value. The result is true only when the key is
        // present and its text is "true" in any case.
        return containsKey(ConfigKey.CONNECTION_BACK_PRESSURE_CONTROL.key) && Boolean.parseBoolean(getProperty(ConfigKey.CONNECTION_BACK_PRESSURE_CONTROL.key));
    }

    public boolean isUseConnectionZeroCopy() {
        // Both conditions must hold: an absent key gives false, and any text other than "true"
        // (ignoring case) also gives false.
        return containsKey(ConfigKey.CONNECTION_ZERO_COPY.key) && Boolean.parseBoolean(getProperty(ConfigKey.CONNECTION_ZERO_COPY.key));
    }

    public boolean isUseConnectionBackPressureControl() {
        // The flag is written by setConnectionBackPressureControl as "true" or "false".
        return containsKey(ConfigKey.CONNECTION_BACK_PRESSURE_CONTROL.key) && Boolean.parseBoolean(getProperty(ConfigKey.CONNECTION_BACK_PRESSURE_CONTROL.key));
    }

    /**
     * @return 获取客户端日志路径，可能为空
     */
    public Optional<String> getClientServerStartLogPath() {
        return Optional.ofNullable(getProperty(ConfigKey.CLIENT_SERVER_START_LOG_PATH.key));
    }

    /**
     * 是否输出控制台日志，默认为false
     *
     * @return false 默认
     */
    public boolean isConsoleLog() {
        // Boolean.parseBoolean accepts only "true", ignoring case, so values like "yes" or "1"
        // read as false.
        return Boolean.parseBoolean(getProperty(ConfigKey.CONSOLE_LOG.key, "false"));
    }

    public boolean isRecordQuery() {
        // Defaults to false; enabled by openRecordQuery.
        return Boolean.parseBoolean(getProperty(ConfigKey.API_RECORD_QUERY.key, "false"));
    }

    public boolean isRecordETL() {
        // Defaults to false; enabled by openRecordETL.
        return Boolean.parseBoolean(getProperty(ConfigKey.API_RECORD_ETL.key, "false"));
    }

    public Path getRecordQueryFolder() {
        // The default "query_record" is a relative path that resolves against the process working
        // directory, whereas setRecordQueryPath stores an absolute path.
        return Paths.get(getProperty(ConfigKey.API_RECORD_QUERY_PATH.key, "query_record"));
    }

    public int getClientGrpcServerPort() {
        // The literal default "22701" goes through the same parseInt as a configured value.
        return Integer.parseInt(getProperty(ConfigKey.CLIENT_GRPC_SERVER_PORT.key, "22701"));
    }

    public String getClientGrpcServerHost() {
        // Defaults to "localhost".
        return getProperty(ConfigKey.CLIENT_GRPC_SERVER_HOST.key, "localhost");
    }

    public boolean enableClientGrpcServer() {
        return Boolean.parseBoolean(getProperty(ConfigKey.CLIENT_GRPC_SERVER_ENABLE.key, "false"));
    }

    public boolean stdDataServiceEnable() {
        // Unlike the other flags here, this one defaults to true; a configured value other than
        // "true" (any case) turns it off.
        return Boolean.parseBoolean(getProperty(ConfigKey.CLIENT_STD_DATA_SERVICE_ENABLE.key, "true"));
    }

    public long getStdDataServiceChannelTimeoutCheckInterval() {
        // Unset gives 100.
        return Long.parseLong(getProperty(ConfigKey.CLIENT_STD_DATA_SERVICE_CHANNEL_TIMEOUT_CHECK_INTERVAL.key, "100"));
    }

    public boolean stdDataServiceSpillEnable() {
        return Boolean.parseBoolean(getProperty(ConfigKey.CLIENT_STD_DATA_SERVICE_SPILL_ENABLE.key, "false"));
    }

    public String getStdDataServiceSpillPath() {
        String property = getProperty(ConfigKey.CLIENT_STD_DATA_SERVICE_SPILL_PATH.key);
        // The spill path has no default, so a missing key makes the precondition check fail
        // instead of returning null.
        Preconditions.checkArgument(property != null);
        return property;
    }

    public long getStdDataServiceSpillMaxSize() {
        String property = getProperty(ConfigKey.CLIENT_STD_DATA_SERVICE_SPILL_MAX_SIZE.key);
        // Both a missing key and an empty string are rejected before parsing, so Long.parseLong
        // only sees set text; non-numeric text still fails inside parseLong.
        Preconditions.checkArgument(property != null && !property.isEmpty());
        return Long.parseLong(property);
    }


    /**
     * 用于构建 {@link Config}
     */
    public static class Builder {
        /**
         * The single Config being filled; build returns this same object.
         */
        Config config;

        /**
         * 构造函数
         *
         * 添加必须的属性配置，用于从外部传递这些属性配置
         */

        Builder() {
            config = new Config();
            // The Config is created first and then seeded from System.getProperties(), so any
            // matching system property becomes a starting value that later setter calls overwrite.
            setProperties(System.getProperties());
        }

        /**
         * 设置使用的模式
         *
         * @param mode 模式
         * @return Builder
         */
        public Builder setMode(ServerMode mode) {
            // Stored as the enum name, which is the exact form getServerMode parses back.
            config.setProperty(ConfigKey.SERVER_MODE.key, mode.name());
            return this;
        }

        /**
         * 设置使用的模式为DEBUG
         *
         * @return Builder
         */
        public Builder setDebugMode() {
            return setMode(ServerMode.DEBUG);
        }

        /**
         * 设置使用的模式为LOCAL
         *
         * @return Builder
         */
        public Builder setLocalMode() {
            return setMode(ServerMode.LOCAL);
        }

        /**
         * 设置使用的模式为DIRECT
         *
         * @return Builder
         */
        public Builder setDirectMode() {
            return setMode(ServerMode.DIRECT);
        }

        /**
         * 设置使用的模式为 DIRECT_STANDALONE
         *
         * @return Builder
         */
        public Builder setDirectStandaloneMode() {
            return setMode(ServerMode.DIRECT_STANDALONE);
        }

        /**
         * 设置 BI 的核心 home 目录
         *
         * @param path BI 核心 home 目录
         * @return Builder
         */
        public Builder setServerHomePath(String path) {
            config.setProperty(ConfigKey.SERVER_HOME_PATH.key, path);
            return this;
        }

        /**
         * 设置当前配置 BI 服务器日志输出路径
         *
         * @param path 日志输出路径
         * @return BUILDER
         */
        public Builder setServerLogPath(String path) {
            config.setProperty(ConfigKey.SERVER_LOG_PATH.key, path);
            return this;
        }

        /**
         * 设置当前配置 BI 服务器日志等级
         *
         * @param level 日志等级
         * @return BUILDER
         */
        public Builder setServerLogLevel(String level) {
            config.setProperty(ConfigKey.SERVER_LOG_LEVEL.key, level);
            return this;
        }

        /**
         * 开启查询记录
         *
         * @return Builder
         */
        public Builder openRecordQuery() {
            // Stored as the text "true", which isRecordQuery reads back through
            // Boolean.parseBoolean.
            config.setProperty(ConfigKey.API_RECORD_QUERY.key, "true");
            return this;
        }

        public Builder openRecordETL() {
            config.setProperty(ConfigKey.API_RECORD_ETL.key, "true");
            return this;
        }

        public Builder setRecordQueryPath(Path path) {
            // The path is made absolute when it is set, so a relative Path resolves against the
            // working directory at this call, not when getRecordQueryFolder is later called.
            config.setProperty(ConfigKey.API_RECORD_QUERY_PATH.key, path.toFile().getAbsolutePath());
            return this;
        }

        /**
         * @param capacity 单次任务的内存容量 (仅 LOCAL,DIRECT 生效, DIRECT_STANDALONE 该配置等效于支持下压配置,不生效)
         * @return BUILDER
         */
        public Builder setServerTaskMenCapacity(long capacity) {
            // Stored as decimal text; for example 536870912 becomes "536870912".
            config.setProperty(ConfigKey.SERVER_TASK_MEM_CAPACITY.key, String.valueOf(capacity));
            return this;
        }

        /**
         * @param percent 单次任务内存安全系数，实际给予的内存为该任务真正内存的percent倍，它必须大于1 (仅 LOCAL,DIRECT 生效, DIRECT_STANDALONE 该配置等效于支持
         *                下压配置,不生效)
         * @return BUILDER
         */
        public Builder setServerTaskSafePercent(double percent) {
            // The bound is strict: 1.5 passes and is stored as "1.5", while 1.0 is rejected before
            // anything is written.
            Preconditions.checkArgument(percent > 1, ConfigKey.SERVER_TASK_SAFE_PERCENT.key + " must larger than 1.0");
            config.setProperty(ConfigKey.SERVER_TASK_SAFE_PERCENT.key, String.valueOf(percent));
            return this;
        }

        /**
         * @param percent 单次任务可以使用最大内存 一般它其实是 根据 当前模式下总的可以使用内存得出的比率，如果模式为LOCAL，那么则是总可使用内存的 percent，如果模式为DIRECT，这里设置为 (仅 LOCAL,DIRECT 生效, DIRECT_STANDALONE 该配置等效于支持下压配置,不生效)
         *                则是单个集群节点的使用的内存比率
         * @return BUILDER
         */
        public Builder setServerSuperMenPercent(double percent) {
            // Both ends are excluded: 0.8 is stored as "0.8", but 0 and 1.0 are rejected.
            Preconditions.checkArgument(percent > 0 && percent < 1, ConfigKey.SERVER_SUPER_MEM_PERCENT.key + " must between 0 and 1.0");
            config.setProperty(ConfigKey.SERVER_SUPER_MEM_PERCENT.key, String.valueOf(percent));
            return this;
        }

        /**
         * 设置 BI 核心服务器 JVM 启动参数
         *
         * @param vmOptions JVM 启动参数
         * @return Builder
         */
        public Builder setServerVMOptions(String vmOptions) {
            // Stored unchanged, with no escaping applied here.
            config.setProperty(ConfigKey.SERVER_VM_OPTIONS.key, vmOptions);
            return this;
        }

        /**
         * 设置 BI 核心服务器 JVM 启动加载 classpath
         *
         * @param path BI 核心服务器 JVM 启动加载 classpath
         * @return Builder
         */
        public Builder setServerVMClassPath(String path) {
            // Entries should be joined with the platform path separator, because
            // getServerVMClasspath splits on it.
            config.setProperty(ConfigKey.SERVER_VM_CLASSPATH.key, path);
            return this;
        }

        /**
         * 设置 BI 服务端字符集
         *
         * @param charSet BI 服务端字符集
         * @return Builder
         */
        public Builder setServerCharSet(String charSet) {
            config.setProperty(ConfigKey.SERVER_CHARSET.key, charSet);
            return this;
        }

        /**
         * 设置 BI 服务端监听 IP
         *
         * @param serverIP BI 服务端监听 IP
         * @return Builder
         */
        public Builder setServerIP(String serverIP) {
            config.setProperty(ConfigKey.SERVER_IP.key, serverIP);
            return this;
        }

        /**
         * 设置 BI 服务端监听端口
         *
         * @param port BI 服务端监听端口
         * @return Builder
         */
        public Builder setServerPreferPort(int port) {
            // Stored as text; getServerPreferPort parses it back with Integer.parseInt.
            config.setProperty(ConfigKey.SERVER_PREFER_PORT.key, String.valueOf(port));
            return this;
        }

        /**
         * 客户端连接超时时间
         *
         * @param timeout 客户端连接超时时间
         * @return Builder
         */
        public Builder setConnectionTimeout(long timeout) {
            config.setProperty(ConfigKey.CONNECTION_TIMEOUT.key, String.valueOf(timeout));
            return this;
        }

        /**
         * 与服务器之间心跳发送间隔
         *
         * @param timeout 心跳间隔时间
         * @return Builder
         */
        public Builder setConnectionHeartBeatInterval(long timeout) {
            config.setProperty(ConfigKey.CONNECTION_HEART_BEAT_INTERVAL.key, String.valueOf(timeout));
            return this;
        }

        public Builder setConnectionMaxMessageSize(int size) {
            config.setProperty(ConfigKey.CONNECTION_MAX_MESSAGE_SIZE.key, String.valueOf(size));
            return this;
        }

        public Builder setConnectionBackPressureControl(boolean readyCheck) {
            // Writes the key that both isUseConnectionBackPressureControl and
            // isUseConnectionReadyCheck read.
            config.setProperty(ConfigKey.CONNECTION_BACK_PRESSURE_CONTROL.key, String.valueOf(readyCheck));
            return this;
        }

        public Builder setConnectionZeroCopy(boolean zeroCopy) {
            config.setProperty(ConfigKey.CONNECTION_ZERO_COPY.key, String.valueOf(zeroCopy));
            return this;
        }

        /**
         * 设置 客户端日志输出路径
         *
         * @param serverStartLogPath 客户端日志输出路径
         * @return Builder
         */
        public Builder setClientServerStartLogPath(String serverStartLogPath) {
            config.setProperty(ConfigKey.CLIENT_SERVER_START_LOG_PATH.key, serverStartLogPath);
            return this;
        }

        public Builder setAppendResultSynchronizerStartWaitTime(long waitTime) {
            config.setProperty(ConfigKey.APPEND_RESULT_SYNCHRONIZER_START_WAIT_TIME.key, String.valueOf(waitTime));
            return this;
        }

        public Builder setClientGrpcServerPort(int port) {
            config.setProperty(ConfigKey.CLIENT_GRPC_SERVER_PORT.key, String.valueOf(port));
            return this;
        }

        public Builder setClientGrpcServerEnable(boolean enable) {
            config.setProperty(ConfigKey.CLIENT_GRPC_SERVER_ENABLE.key, String.valueOf(enable));
            return this;
        }

        public Builder setClientGrpcServerHost(String host) {
            config.setProperty(ConfigKey.CLIENT_GRPC_SERVER_HOST.key, host);
            return this;
        }

        public Builder setStdDataServiceEnable(boolean enable) {
            config.setProperty(ConfigKey.CLIENT_STD_DATA_SERVICE_ENABLE.key, String.valueOf(enable));
            return this;
        }

        public Builder setStdDataServiceChannelTimeoutCheckInterval(long interval) {
            config.setProperty(ConfigKey.CLIENT_STD_DATA_SERVICE_CHANNEL_TIMEOUT_CHECK_INTERVAL.key, String.valueOf(interval));
            return this;
        }
        
        public Builder setStdDataServiceSpillEnable(boolean enable) {
            config.setProperty(ConfigKey.CLIENT_STD_DATA_SERVICE_SPILL_ENABLE.key, String.valueOf(enable));
            return this;
        }

        public Builder setStdDataServiceSpillPath(String diskPath) {
            config.setProperty(ConfigKey.CLIENT_STD_DATA_SERVICE_SPILL_PATH.key, diskPath);
            return this;
        }

        public Builder setStdDataServiceSpillMaxSize(long maxSize) {
            config.setProperty(ConfigKey.CLIENT_STD_DATA_SERVICE_SPILL_MAX_SIZE.key, String.valueOf(maxSize));
            return this;
        }


        /**
         * 从类似于{@link System#getProperties()}中添加需要的属性
         *
         * @param properties 打算添加的属性
         * @return Builder
         */
        @SuppressWarnings({"rawtypes"})
        public Builder setProperties(Map properties) {
            // Loops over ConfigKey rather than over the map, so only known polars keys are copied
            // and unrelated entries such as java.version are ignored. Values pass through
            // String.valueOf, so an Integer 8080 becomes "8080". A copied key replaces any earlier
            // value, so calling this after setters overrides them.
            for (ConfigKey configKey : ConfigKey.values()) {
                if (properties.containsKey(configKey.key)) {
                    config.setProperty(configKey.key, String.valueOf(properties.get(configKey.key)));
                }
            }
            return this;
        }

        /**
         * 根据当前属性来构建一个新的配置
         *
         * @return {@link Config} 的实例
         */

        public Config build() {
            // Returns the builder's own instance, not a copy: setter calls after build change the
            // Config already returned, and two build calls give the same object.
            return config;
        }
    }

    /**
     * Private, so instances come only from Builder.
     */
    private Config() {
    }

    /**
     * 运行模式
     */
    public enum ServerMode {
        /**
         * 本地模式
         */
        LOCAL,
        /**
         * debug模式
         */
        DEBUG,
        /**
         * 分布式模式
         */
        DIRECT,
        /**
         * 分布式下压模式
         */
        DIRECT_STANDALONE;
    }


}
