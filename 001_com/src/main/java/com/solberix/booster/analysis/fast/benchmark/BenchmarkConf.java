/*
 * Holds the benchmark settings as static state that is shared by every caller. The static block
 * sets defaults, optionally sets up log4j, then reads a properties file and applies it through
 * updateAtt. updateConfig later re-applies another file through the same method. The getters
 * return whatever the latest load left.
 */
package com.solberix.booster.analysis.fast.benchmark;

import com.lorbenex.polars.io.Utils4Test;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.Properties;

import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.Configurator;

public class BenchmarkConf {

    private static int dataSize;

    private static String path;

    private static int warmUpTimes;

    private static int runTimes;

    private static String outPath;

    private static String[] factories;

    private static String[] items;

    private static String methodName;

    private static String dbUrl;

    private static String name;

    private static String pwd;

    private static boolean isDebug;

    private static int hellCapacity;

    private static String resultCheckPath;

    private static boolean checkResult;

    private static boolean isDrawTable;

    private static boolean profiled;

    private static boolean useNewPlanNode;

    private static int inputLimit;

    private static String classesGenPath;

    private static String[] runTests;

    private static String recordDataPath;

    static {

        // These defaults last only until updateAtt runs. Guarded keys that are absent keep the
        // current value, which on a later updateConfig call is the previous file's value rather
        // than this default.
        dataSize = 1000;

        warmUpTimes = 2;

        runTimes = 3;

        factories = new String[]{};

        isDebug = true;

        hellCapacity = 10;

        resultCheckPath = null;

        checkResult = false;

        isDrawTable = false;

        profiled = false;

        useNewPlanNode = false;

        inputLimit = -1;

        classesGenPath = null;

        try {
            // The log4j configuration is applied only when this resource exists on the classpath.
            URL logPath = Thread.currentThread().getContextClassLoader().getResource("xdb_log.properties");
            if (logPath != null) {
                // Opened through the URL, so a resource inside a jar loads as well. An IOException
                // still ends class initialisation.
                ConfigurationSource source = new ConfigurationSource(logPath.openStream(), logPath);
                Configurator.initialize(null, source);
            }
            Properties properties = new Properties();

            // prefer the user's home config, fall back to the classpath resource
            InputStream in;
            // A missing home file makes FileInputStream throw, and the catch then falls back to
            // the classpath resource.
            try {
                String homePath = System.getProperty("user.home");
                Path propertiesPath = Paths.get(homePath, ".SolbeRix_gkv", "benchmark.properties");

                in = new FileInputStream(propertiesPath.toString());
            } catch (Exception e) {
                in = Thread.currentThread().getContextClassLoader().getResourceAsStream("benchmark.properties");
            }

            // If neither the home file nor the classpath resource exists, this check fails and
            // class initialisation stops.
            Preconditions.checkState(in != null, "in is null");
            properties.load(in);
            updateAtt(properties);
        } catch (IOException e) {
            // An exception leaving a static initializer surfaces as ExceptionInInitializerError,
            // and the class cannot be used afterwards.
            throw new RuntimeException(e);
        }
    }

    public static int getWarmUpTimes() {
        return warmUpTimes;
    }

    public static int getRunTimes() {
        return runTimes;
    }

    /**
     * Applies the properties in two ways. Keys read through containsKey change a field only when
     * present. path, outPath, items, dbUrl, name, pwd, resultCheckPath, classesGenPath, runTests
     * and recordDataPath are set on every call, falling back to their defaults when the key is
     * absent.
     */
    public static void updateAtt(Properties properties) {
        try {
            // The default argument is evaluated before getProperty runs, so a new temporary
            // directory is created on each call even when "path" is set.
            path = properties.getProperty("path", Utils4Test.createTempDirectory("path", "").toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (properties.containsKey("dataSize")) {
            // parseInt throws NumberFormatException for a non-integer value, and this applies to
            // every integer key here.
            dataSize = Integer.parseInt(properties.getProperty("dataSize"));
        }
        if (properties.containsKey("warmUpTimes")) {
            warmUpTimes = Integer.parseInt(properties.getProperty("warmUpTimes"));
        }
        if (properties.containsKey("runTimes")) {
            runTimes = Integer.parseInt(properties.getProperty("runTimes"));
        }
        try {
            outPath = properties.getProperty("outPath", Utils4Test.createTempDirectory("outPath", "").toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // "engines" wins over "factories" when both are present. The comma split does not trim
        // spaces, so "a, b" gives "a" and " b".
        if (properties.containsKey("engines")) {
            factories = properties.getProperty("engines").split(",");
        } else if (properties.containsKey("factories")) {
            factories = properties.getProperty("factories").split(",");
        }
        if (properties.containsKey("methodName")) {
            methodName = properties.getProperty("methodName");
        }
        // When "items" is absent, the list is reset to the single value "all".
        if (properties.containsKey("items")) {
            items = properties.getProperty("items").split(",");
        } else {
            items = new String[]{"all"};
        }
        if (properties.containsKey("dbUrl")) {
            dbUrl = properties.getProperty("dbUrl");
        } else {
            dbUrl = "";
        }
        if (properties.containsKey("name")) {
            name = properties.getProperty("name");
        } else {
            name = "";
        }

        if (properties.containsKey("pwd")) {
            pwd = properties.getProperty("pwd");
        } else {
            pwd = "";
        }

        if (properties.containsKey("isDebug")) {
            // parseBoolean gives true only for "true" in any letter case, and any other text gives
            // false.
            isDebug = Boolean.parseBoolean(properties.getProperty("isDebug"));
        }
        if (properties.containsKey("hellCapacity")) {
            hellCapacity = Integer.parseInt(properties.getProperty("hellCapacity"));
        }

        // Reset to null when the key is absent, even if an earlier load set it.
        resultCheckPath = properties.getProperty("resultCheckPath", null);

        if (properties.containsKey("checkResult")) {
            checkResult = Boolean.parseBoolean(properties.getProperty("checkResult"));
        }

        if (properties.containsKey("isDrawTable")) {
            isDrawTable = Boolean.parseBoolean(properties.getProperty("isDrawTable"));
        }

        if (properties.containsKey("profiled")) {
            profiled = Boolean.parseBoolean(properties.getProperty("profiled"));
        }

        if (properties.containsKey("useNewPlanNode")) {
            useNewPlanNode = Boolean.parseBoolean(properties.getProperty("useNewPlanNode"));
        }
        if (properties.containsKey("inputLimit")) {
            inputLimit = Integer.parseInt(properties.getProperty("inputLimit"));
        }

        classesGenPath = properties.getProperty("classesGenPath", null);

        // Defaults to the one-element array {"xinbai"}.
        runTests = properties.getProperty("runTests", "xinbai").split(",");

        // Defaults to a "TestCaseData" folder under the JVM's working directory.
        recordDataPath = properties.getProperty("recordDataPath", System.getProperty("user.dir") + File.separator + "TestCaseData");

    }

    public static boolean isCheckResult() {
        return checkResult;
    }

    public static String getResultCheckPath() {
        return resultCheckPath;
    }

    public static boolean isIsDebug() {
        return isDebug;
    }

    public static boolean isIsDrawTable() {
        return isDrawTable;
    }

    public static boolean isProfiled() {
        return profiled;
    }

    public static boolean isUseNewPlanNode() {
        return useNewPlanNode;
    }

    public static int getInputLimit() {
        return inputLimit;
    }

    /**
     * Wraps the null default as an empty Optional.
     */
    public static Optional<String> getClassesGenPath() {
        if (classesGenPath == null) {
            return Optional.empty();
        }
        return Optional.of(classesGenPath);
    }

    /**
     * Loads the file at configPath and applies it over the current settings, using the same rules
     * as the static block. The stream is closed by try-with-resources, and IO failures are
     * rethrown unchecked.
     */
    public static void updateConfig(String configPath) {
        try {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(configPath)) {
                properties.load(in);
            }
            updateAtt(properties);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getPath() {
        return path;
    }

    public static int getDataSize() {
        return dataSize;
    }

    public static String getOutPath() {
        return outPath;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it are seen by every later
     * caller.
     */
    public static String[] getFactories() {
        return factories;
    }

    public static int getHellCapacity() {
        return hellCapacity;
    }

    public static String[] getItems() {
        return items;
    }

    public static String getDbUrl() {
        return dbUrl;
    }

    public static String getName() {
        return name;
    }

    public static String getPwd() {
        return pwd;
    }

    public static String getMethodName() {
        return methodName;
    }

    public static String[] getRunTests() {
        return runTests;
    }

    public static String getRecordDataPath() {
        return recordDataPath;
    }
}
