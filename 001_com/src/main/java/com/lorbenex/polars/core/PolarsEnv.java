/*
 * Lays out the on-disk environment for a home directory taken from the configuration: a hidden
 * meta folder holding a generated properties file, a conf folder with a cluster properties file
 * and a logging XML file, a log folder and a temp folder. The prepare, prepareConf and prepareTmp
 * entry points create folders on demand and write files only when they are absent, so files
 * already on disk are kept. Loading runs the other way: loadDiskProperties and
 * loadDiskClusterProperties read those files back and merge them into the same Configuration. That
 * Configuration is shared by both sides, and some preparation steps also modify it.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Key;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.report.common.base.Throwables;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrSubstitutor;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class focuses on resource preparation.
 */
public class PolarsEnv {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsEnv.class);

    /**
     * Home directory that the meta folder is resolved against; fixed at construction.
     */
    private final Path diskPath;


    /**
     * Fallback logging XML that ensureLogProperties writes when the named template resource can't
     * be found or read. Each ${polars.core.home} is replaced only if the configured template
     * pattern equals that name. Each $${date:...} comes out as ${date:...} because StrSubstitutor
     * treats a doubled dollar as an escape, which leaves that lookup in the written file.
     */
    public static String template4Foolish =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<Configuration status=\"error\">\n" +
                    "    <Appenders>\n" +
                    "\n" +
                    "        <Console name=\"LogToConsole\" target=\"SYSTEM_OUT\">\n" +
                    "            <PatternLayout pattern=\"%d %p [%t] %m%n\"/>\n" +
                    "        </Console>\n" +
                    "\n" +
                    "        <RollingRandomAccessFile name=\"DailyRollingPolarsLog\" fileName=\"${polars.core.home}/logs/polars.log\"\n" +
                    "                                 filePattern=\"${polars.core.home}/logs/$${date:yyyy-MM}/polars-%d{yyyy-MM-dd}.log.gz\">\n" +
                    "            <PatternLayout>\n" +
                    "                <Pattern>%d %p [%t] %m%n</Pattern>\n" +
                    "            </PatternLayout>\n" +
                    "            <Policies>\n" +
                    "                <TimeBasedTriggeringPolicy interval=\"1\"/>\n" +
                    "            </Policies>\n" +
                    "            <DefaultRolloverStrategy max=\"10\"/>\n" +
                    "        </RollingRandomAccessFile>\n" +
                    "\n" +
                    "        <RollingRandomAccessFile name=\"WeeklyRollingArmLog\" fileName=\"${polars.core.home}/logs/arm_info.log\"\n" +
                    "                                 filePattern=\"${polars.core.home}/logs/$${date:yyyy-MM}/arm_info-%d{yyyy-MM-dd}.log.gz\">\n" +
                    "            <PatternLayout>\n" +
                    "                <Pattern>%d %p [%t] %m%n</Pattern>\n" +
                    "            </PatternLayout>\n" +
                    "            <Policies>\n" +
                    "                <TimeBasedTriggeringPolicy interval=\"7\"/>\n" +
                    "            </Policies>\n" +
                    "            <DefaultRolloverStrategy max=\"10\"/>\n" +
                    "        </RollingRandomAccessFile>\n" +
                    "\n" +
                    "        <RollingRandomAccessFile name=\"DailyRollingMetricLog\"\n" +
                    "                                 fileName=\"${polars.core.home}/metric/operator_calculate.log\"\n" +
                    "                                 filePattern=\"${polars.core.home}/metric/$${date:yyyy-MM}/operator_calculate-%d{yyyy-MM-dd}.log.gz\"\n" +
                    "                                 buffSize=\"1024 * 1024\">\n" +
                    "            <PatternLayout>\n" +
                    "                <Pattern>%d %m%n</Pattern>\n" +
                    "            </PatternLayout>\n" +
                    "            <Policies>\n" +
                    "                <TimeBasedTriggeringPolicy interval=\"1\"/>\n" +
                    "            </Policies>\n" +
                    "            <DefaultRolloverStrategy max=\"10\"/>\n" +
                    "        </RollingRandomAccessFile>\n" +
                    "\n" +
                    "    </Appenders>\n" +
                    "    <Loggers>\n" +
                    "        <Logger name=\"com.lorbenex.polars\" level=\"info\" additivity=\"false\">\n" +
                    "            <AppenderRef ref=\"DailyRollingPolarsLog\"/>\n" +
                    "            <AppenderRef ref=\"LogToConsole\"/>\n" +
                    "        </Logger>\n" +
                    "        <Logger name=\"com.lorbenex.polars.arm\" level=\"info\" additivity=\"false\">\n" +
                    "            <AppenderRef ref=\"WeeklyRollingArmLog\"/>\n" +
                    "            <AppenderRef ref=\"LogToConsole\"/>\n" +
                    "        </Logger>\n" +
                    "        <Logger name=\"com.lorbenex.polars.metric.MetricOuts\" level=\"info\" additivity=\"false\">\n" +
                    "            <AppenderRef ref=\"DailyRollingMetricLog\"/>\n" +
                    "        </Logger>\n" +
                    "        <Root level=\"info\">\n" +
                    "            <AppenderRef ref=\"LogToConsole\"/>\n" +
                    "        </Root>\n" +
                    "    </Loggers>\n" +
                    "</Configuration>";

    /**
     * Only records the home path; nothing is created on disk until an ensure or prepare method
     * runs.
     */
    public PolarsEnv(Configuration configuration) {
        diskPath = Paths.get(configuration.getValue(Keys.CORE_HOME));
    }

    @NotNull
    public static Properties readProperties(Path configFilePath) throws IOException {
        Properties properties = new Properties();
        try (FileInputStream fis = new FileInputStream(configFilePath.toFile())) {
            properties.load(fis);
        }
        return properties;
    }

    /**
     * An existing path is returned untouched, even if it is a regular file; otherwise the whole
     * directory chain is created.
     */
    public static Path ensurePath(Path path) throws IOException {
        if (!path.toFile().exists()) {
            Files.createDirectories(path);
        }
        return path;
    }

    private Path getMetaPath() {
        return diskPath.resolve(".polars_meta");
    }

    private Path getConfigFilePath() {
        return getMetaPath().resolve("polars.properties");
    }

    /**
     * The conf folder comes from CORE_CONF_DIR, not from the home path, and is created as a side
     * effect of every lookup below it.
     */
    private Path ensureConfFolderPath(Configuration configuration) throws IOException {
        return ensurePath(Paths.get(configuration.getValue(Keys.CORE_CONF_DIR)));
    }

    private Path getLogConfigPath(Configuration configuration) throws IOException {
        return ensureConfFolderPath(configuration).resolve("polars_log.xml");
    }

    /**
     * Merges cluster.properties into the configuration when it exists; an absent file is simply
     * skipped.
     */
    public void loadDiskClusterProperties(Configuration configuration) throws IOException {
        Path clusterFilePath = null;
        try {
            clusterFilePath = getClusterConfigFilePath(configuration);
        } catch (IOException e) {
            // A failure to create the conf folder is rethrown unchecked, so callers see
            // IllegalStateException instead of the declared IOException.
            throw new IllegalStateException("Init polars role configuration failed", e);
        }

        if (clusterFilePath.toFile().exists()) {
            Properties properties = readProperties(clusterFilePath);
            configuration.mergeQuietly(properties);
        }
    }

    public void prepare(Configuration configuration) throws IOException {
        // The meta folder must exist first, because writeConfigData opens its temp file inside it.
        ensureMetaFolder();
        ensurePolarsConfigFile(configuration);
    }

    public void prepareConf(Configuration configuration) throws IOException {
        // Order matters: ensureLogFolder goes through ensureLogHome, which fills POLARS_LOG_PATH
        // with the home path when it is empty, and ensureLogProperties then reads that key to
        // substitute into the template.
        ensureConfFolderPath(configuration);
        ensureLogFolder(configuration);
        ensureLogProperties(configuration);
    }

    public void prepareTmp(Configuration configuration) throws IOException {
        ensurePath(Paths.get(configuration.getValue(Keys.CORE_TMP_DIR)));
    }

    public Path ensureMetaFolder() throws IOException {
        return ensurePath(getMetaPath());
    }

    public Path ensureUbsFolder() throws IOException {
        return ensurePath(getMetaPath());
    }

    public Path ensureHome() throws IOException {
        return ensurePath(diskPath);
    }

    /**
     * Mutates the shared configuration: an empty or unset log path defaults to the home directory,
     * so home /data/polars gives logs under /data/polars/logs.
     */
    public Path ensureLogHome(Configuration configuration) throws IOException {
        if (StringUtils.isEmpty(configuration.getValue(Keys.POLARS_LOG_PATH))) {
            configuration.modifyPropertyQuietly(Keys.POLARS_LOG_PATH, diskPath.toString());
        }
        return ensurePath(Paths.get(configuration.getValue(Keys.POLARS_LOG_PATH)));
    }

    public Path getClusterConfigFilePath(Configuration configuration) throws IOException {
        return ensureConfFolderPath(configuration).resolve("cluster.properties");
    }

    public Path ensureLogFolder(Configuration configuration) throws IOException {
        return ensurePath(ensureLogHome(configuration).resolve("logs"));
    }

    public void ensureLogProperties(Configuration configuration) throws IOException {
        // An existing log config is never overwritten, so edits made to it on disk survive later
        // runs.
        if (!getLogConfigPath(configuration).toFile().exists()) {
            String template = template4Foolish;
            String templateName = configuration.getValue(Keys.POLARS_LOG_TEMPLATE_NAME);
            String templatePattern = configuration.getValue(Keys.POLARS_LOG_TEMPLATE_PATTERN);
            // The template is looked up by name on the context class loader; a null URL keeps the
            // embedded template.
            URL logPath = Thread.currentThread().getContextClassLoader().getResource(templateName);
            if (logPath != null) {
                try {
                    ByteArrayOutputStream infoStream = new ByteArrayOutputStream();
                    int readSize = 0;
                    try (InputStream fileRead = logPath.openStream()) {
                        byte[] con = new byte[128];
                        // Copies the resource in 128-byte chunks until read reports end of stream.
                        while ((readSize = fileRead.read(con)) > 0) {
                            infoStream.write(con, 0, readSize);
                        }
                    }
                    // The template is replaced only after the whole resource has been read, so any
                    // failure leaves the embedded template in place.
                    template = new String(infoStream.toByteArray());
                } catch (Exception e) {
                    System.err.println("Load template resource failed,using embed template");
                    System.err.println(Throwables.getStackTraceAsString(e));
                }
            }
            Path logDiskPath = Paths.get(configuration.getValue(Keys.POLARS_LOG_PATH));
            try (RandomAccessFile fileWrite = new RandomAccessFile(getLogConfigPath(configuration).toFile(), "rw")) {
                Map<String, String> params = new HashMap<>();
                // Backslashes become forward slashes, so C:\polars is written into the XML as
                // C:/polars.
                params.put(templatePattern, logDiskPath.toString().replace("\\", "/"));
                StrSubstitutor strSubstitutor = new StrSubstitutor(params);
                fileWrite.write(strSubstitutor.replace(template).getBytes());
            }
        }
    }

    public void writeConfigData(Configuration configuration) throws IOException {
        // Writing to a sibling temp file and then moving it over the real one means readers see
        // either the old file or the complete new one.
        Path tmp = getMetaPath().resolve("polars.properties_tmp");
        Path configFilePath = getConfigFilePath();
        try (RandomAccessFile fileWrite = new RandomAccessFile(tmp.toFile(), "rw")) {
            // Mode "rw" does not truncate, so without this, leftovers from an earlier, longer temp
            // file would trail the new content.
            fileWrite.setLength(0);
            for (Key key : Key.defaultKeys()) {
                String value = null;
                try {
                    // A key with no raw value is signalled by IllegalArgumentException and left
                    // out of the file.
                    value = configuration.getNaiveValue(key);
                } catch (IllegalArgumentException nullValue) {
                    continue;
                }
                value = escapeNonAscii(value.replace("\\", "\\\\"));
                fileWrite.write(key.getName().getBytes());
                fileWrite.write("=".getBytes());
                fileWrite.write(value.getBytes());
                fileWrite.write("\r\n".getBytes());
            }
        }
        // ATOMIC_MOVE throws if the file system cannot perform the move atomically.
        Files.move(tmp, configFilePath, StandardCopyOption.ATOMIC_MOVE);
    }

    private static String escapeNonAscii(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Only the first run writes the file; later runs keep whatever is on disk.
     */
    public void ensurePolarsConfigFile(Configuration configuration) throws IOException {
        Path configFilePath = getConfigFilePath();
        if (!configFilePath.toFile().exists()) {
            writeConfigData(configuration);
        }
    }


    /**
     * Reads the meta properties file and throws if prepare has not yet written it.
     */
    public Properties readProperties() throws IOException {
        Path configFilePath = getConfigFilePath();
        return readProperties(configFilePath);
    }

    /**
     * Also creates the conf folder; unlike loadDiskClusterProperties, this throws when
     * cluster.properties is absent.
     */
    public Properties readClusterProperties(Configuration configuration) throws IOException {
        Path configFilePath = getClusterConfigFilePath(configuration);
        return readProperties(configFilePath);
    }

    public void loadDiskProperties(Configuration configuration) throws IOException {
        configuration.mergeQuietly(readProperties());
        // Runs after the merge so that values just read from disk are rewritten as well.
        doCompatibilityThing(configuration);
    }

    /**
     * Rewrites a log config path ending in .properties to the same path ending in .xml, so
     * conf/log.properties becomes conf/log.xml; null and other values are left alone.
     */
    public void doCompatibilityThing(Configuration configuration) {
        String logPath = configuration.getValue(Keys.CORE_CONF_LOG_PATH);
        if (logPath != null && logPath.endsWith(".properties")) {
            configuration.modifyPropertyQuietly(Keys.CORE_CONF_LOG_PATH, logPath.substring(0, logPath.lastIndexOf('.') + 1) + "xml");
        }
    }

    public void loadSystemProperties(Configuration configuration) {
        // 第四号配置源,系统环境
    }
}
