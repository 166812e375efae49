/*
 * Routes resource-collection log lines through a private log4j LoggerContext, kept apart from the
 * platform's main logger and configured from an XML file on the classpath. The static methods
 * write to one fixed logger name with no prefix. Instances prepend a bracketed prefix built from
 * their constructor arguments. init loads the XML into the shared context; if the file is absent
 * or loading fails, the failure is reported on the platform logger and the context is left without
 * that configuration.
 */
package com.solberix.collector.handler.log;

import com.fr.general.log.MessageFormatter;
import com.fr.log.FineLoggerFactory;
import com.fr.third.apache.logging.log4j.core.LoggerContext;
import com.fr.third.apache.logging.log4j.core.config.Configuration;
import com.fr.third.apache.logging.log4j.core.config.ConfigurationFactory;
import com.fr.third.apache.logging.log4j.core.config.ConfigurationSource;

import java.io.InputStream;
import java.nio.file.Paths;

public class BIResourceLogger {
    private static final String DEFAULT_XML_PATH = "resource.log4j2.xml";
    private static final String STANDARD_LOG_NAME = "com.solberix.resource";
    /**
     * Shared by every static and instance method; init replaces its configuration in place.
     */
    private static final LoggerContext context = new LoggerContext("bi resource");
    private final String prefix;
    private String logName = STANDARD_LOG_NAME;

    public BIResourceLogger(String... prefix) {
        // Example: arguments "a" and "b" give the prefix "[a][b]"; with no arguments nothing is
        // prepended.
        StringBuilder sb = new StringBuilder();
        for (String pre : prefix) {
            sb.append("[").append(pre).append("]");
        }
        this.prefix = sb.toString();
    }

    private static String nodeInfo() {
        return "";
    }

    public static void error(String str, Exception e) {
        context.getLogger(STANDARD_LOG_NAME).error(nodeInfo() + str, e);
    }

    public static void error(String str) {
        context.getLogger(STANDARD_LOG_NAME).error(nodeInfo() + str);
    }

    public static void error(String str, Object... objects) {
        context.getLogger(STANDARD_LOG_NAME).error(nodeInfo() + str, objects);
    }

    public static void error(Throwable t, String str, Object... objects) {
        // Formats the placeholders itself with MessageFormatter, so the throwable goes to log4j as
        // its own argument instead of being read as a format parameter.
        context.getLogger(STANDARD_LOG_NAME).error(MessageFormatter.arrayFormat(str, objects).getMessage(), t);
    }

    public static void error(String str, Throwable throwable) {
        context.getLogger(STANDARD_LOG_NAME).error(nodeInfo() + str, throwable);
    }

    public static void info(String str) {
        context.getLogger(STANDARD_LOG_NAME).info(nodeInfo() + str);
    }

    public static void info(String str, Object... objects) {
        context.getLogger(STANDARD_LOG_NAME).info(nodeInfo() + str, objects);
    }

    public static void warn(String str, Object... objects) {
        context.getLogger(STANDARD_LOG_NAME).warn(nodeInfo() + str, objects);
    }

    public static void warn(String str, Throwable throwable) {
        context.getLogger(STANDARD_LOG_NAME).warn(nodeInfo() + str, throwable);
    }

    public static void init() {
        try {
            // Must be set before the configuration below is parsed, so any reference to LOG_HOME
            // in it resolves to the working directory.
            System.setProperty("LOG_HOME", System.getProperty("user.dir"));
            FineLoggerFactory.getLogger().info("BIResource user.dir: {}", Paths.get(System.getProperty("user.dir")));
            // Looks the file up through the context class loader; try-with-resources closes the
            // stream once the configuration has been built from it.
            try (InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(BIResourceLogger.DEFAULT_XML_PATH)) {
                if (null != stream) {
                    ConfigurationSource configurationSource = new ConfigurationSource(stream);
                    // No LoggerContext is given, so the configuration is built from the stream
                    // alone; setConfiguration then swaps it into the private context.
                    Configuration config = ConfigurationFactory.getInstance().getConfiguration(null, configurationSource);
                    context.setConfiguration(config);
                    FineLoggerFactory.getLogger().info("BIResource Using log4j properties " + BIResourceLogger.DEFAULT_XML_PATH + " .");
                } else {
                    FineLoggerFactory.getLogger().error("BIResource Log4j properties " + BIResourceLogger.DEFAULT_XML_PATH + " does not exist. Using default properties.");
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so startup carries on with the context unconfigured.
            FineLoggerFactory.getLogger().error(e, "BIResource log4j init failed.");
        }
    }


    /**
     * Builds the same bracketed form as the constructor (e.g. "x", "y" give "[x][y]") without
     * changing this instance's prefix.
     */
    public String wrap(String... str) {
        StringBuilder sb = new StringBuilder();
        for (String s : str) {
            sb.append("[").append(s).append("]");
        }
        return sb.toString();
    }

    public void logError(Throwable t, String message, Object... params) {
        // The prefix is joined to the message before placeholders are filled, and the throwable is
        // then logged separately.
        context.getLogger(logName).error(MessageFormatter.arrayFormat(prefix + message, params).getMessage(), t);
    }

    public void logError(String s, Object... params) {
        context.getLogger(logName).error(prefix + s, params);
    }


    public void logWarn(String message, Object... params) {
        context.getLogger(logName).warn(prefix + message, params);
    }

    public void logInfo(String s, Object... params) {
        context.getLogger(logName).info(prefix + s, params);
    }

}
