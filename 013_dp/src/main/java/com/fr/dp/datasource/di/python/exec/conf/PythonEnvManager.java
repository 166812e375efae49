/*
 * Sets up the Python working area under the workspace and exposes its runtime settings. When the
 * class loads, it creates the base folder and its config, resources and temp subfolders. It then
 * reads config/python.properties, overrides the numeric defaults from it, and empties the temp
 * folder. After that, the static getters return either these parsed ints or raw property lookups
 * that fall back to built-in defaults.
 */
package com.fr.dp.datasource.di.python.exec.conf;

import com.fr.dp.datasource.di.python.exception.PythonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.io.repository.base.fs.FileSystemRepository;
import com.fr.stable.StableUtils;
import com.fr.third.org.apache.commons.io.FileUtils;
import com.fr.third.org.apache.commons.lang3.SystemUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PythonEnvManager {

    /**
     * Base folder joined from the current workspace path. The resources and temp paths are always
     * derived from it, whatever python.workdir says.
     */
    private static final String PYTHON_ABSOLUTE_PATH;
    /**
     * Filled once during class loading. It stays empty, with every getter using its default, when
     * the properties file is absent.
     */
    private static Properties properties = null;
    /**
     * Default of 1024 * 1024 * 1024 = 1073741824, which still fits in an int.
     */
    private static int memory = 1024 * 1024 * 1024;
    /**
     * Default of 30 * 60 = 1800.
     */
    private static int timeout = 30 * 60;
    private static int concurrency = 5;
    /**
     * The delimiter and quote are kept as int character codes, defaulting to 3 and 5.
     */
    private static int csvDelimiter = 0x03;
    private static int csvQuote = 0x05;

    static {
        // The path must be assigned before initProperties runs, because every folder and file it
        // touches is built from it.
        PYTHON_ABSOLUTE_PATH = StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "plugins", "fdl_python");
        initProperties();
    }

    private static void initProperties() {
        File pythonBase = new File(PYTHON_ABSOLUTE_PATH);
        // mkdir creates one level only, so the base folder is made before its subfolders, whose
        // parent it is.
        if (!pythonBase.exists()) {
            pythonBase.mkdir();
        }
        File pythonConfig = new File(StableUtils.pathJoin(PYTHON_ABSOLUTE_PATH, "config"));
        if (!pythonConfig.exists()) {
            pythonConfig.mkdir();
        }
        File pythonResources = new File(StableUtils.pathJoin(PYTHON_ABSOLUTE_PATH, "resources"));
        if (!pythonResources.exists()) {
            pythonResources.mkdir();
        }
        File pythonTemp = new File(StableUtils.pathJoin(PYTHON_ABSOLUTE_PATH, "temp"));
        if (!pythonTemp.exists()) {
            pythonTemp.mkdir();
        }
        properties = new Properties();
        // A null stream means there is no properties file. Loading and initConf are then skipped
        // and the field defaults stay.
        try (InputStream propertiesStream = FileSystemRepository.getSingleton().read(StableUtils.pathJoin(PYTHON_ABSOLUTE_PATH, "config", "python.properties"))) {
            if (propertiesStream != null) {
                properties.load(propertiesStream);
                initConf();
            }
        } catch (IOException e) {
            // A read or close failure aborts class initialisation with a config-file-not-found
            // error.
            throw FineDPException.asException(PythonErrorCode.PYTHON_CONFIG_FILE_NOT_FOUND);
        }
        try {
            // Leftover temp files are wiped each time the class loads. A failure here is only
            // logged, so startup continues.
            FileUtils.cleanDirectory(pythonTemp);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("Python clear temp dir %s failed", pythonTemp), e);
        }
    }

    public static String pythonHome() {
        // A python.workdir property replaces the base folder as the reported home.
        return properties.getProperty("python.workdir", PYTHON_ABSOLUTE_PATH);
    }

    public static int maxMemorySize() {
        return memory;
    }

    public static String cmd() {
        // Without python.cmd, the command is "python" on Windows and "python3" elsewhere.
        return properties.getProperty("python.cmd", SystemUtils.IS_OS_WINDOWS ? "python" : "python3");
    }

    public static int getConcurrency() {
        return concurrency;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static String resourcePath() {
        return StableUtils.pathJoin(PYTHON_ABSOLUTE_PATH, "resources");
    }

    public static int csvDelimiter() {
        return csvDelimiter;
    }

    public static int csvQuote() {
        return csvQuote;
    }

    public static String pythonTempPath() {
        return StableUtils.pathJoin(PYTHON_ABSOLUTE_PATH, "temp");
    }

    /**
     * Runs only after a properties file was loaded, and overwrites each field with its parsed
     * value or its default.
     */
    private static void initConf() {
        //python使用资源状态的配置
        memory = parseProperty("python.maxMemorySize", 1024 * 1024 * 1024);
        concurrency = parseProperty("python.concurrency", 5);
        timeout = parseProperty("python.timeout", 30 * 60);
        csvDelimiter = parseProperty("python.csvDelimiter", 0x03);
        csvQuote = parseProperty("python.csvQuote", 0x05);
    }

    private static int parseProperty(String propertyName, int defaultValue) {
        // A missing key yields the default as text, which parses back to the same number. For
        // example, " 8 " trims to 8, while "abc" or "3000000000" fails to parse, is logged, and
        // returns the default.
        String propertyValue = properties.getProperty(propertyName, String.valueOf(defaultValue));
        try {
            return Integer.parseInt(propertyValue.trim());
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("%s [%s] is not a number, use default value", propertyName, propertyValue), e);
        }
        return defaultValue;
    }
}
