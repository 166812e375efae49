/*
 * Writes metric lines through a log4j context of its own, kept apart from the application's main
 * logging, with its home directory created under the metric home path. The directory and the
 * configuration are set up once, when INSTANCE is first used.
 */
package com.solberix.adapt.metric;

import com.solberix.adapt.utils.Constants;
import com.solberix.spider.common.SpiderPathUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.apache.logging.log4j.core.LoggerContext;
import com.fr.third.apache.logging.log4j.core.config.Configuration;
import com.fr.third.apache.logging.log4j.core.config.ConfigurationFactory;
import com.fr.third.apache.logging.log4j.core.config.ConfigurationSource;

import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum PolarsMetricLogger {

    INSTANCE;

    private static final String DEFAULT_XML_PATH = "metric.log4j2.xml";
    private final LoggerContext context = new LoggerContext("spider cluster");

    {
        init();
    }

    private void init() {
        try {
            String METRIC_HOME = SpiderPathUtils.ensurePath(Constants.POLARS_METRIC_HOME);
            //创建文件夹
            Path file = Paths.get(METRIC_HOME);
            file.toFile().mkdirs();
            // Set before the configuration below is parsed, so the configuration can look up
            // METRIC_HOME as a system property.
            System.setProperty("METRIC_HOME", METRIC_HOME);
            FineLoggerFactory.getLogger().info("metric path: {}", METRIC_HOME);
            // Resolved through the context class loader of whichever thread first touches
            // INSTANCE.
            try (InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(DEFAULT_XML_PATH)) {
                //not configuration use default properties

                if (stream != null) {
                    ConfigurationSource source = new ConfigurationSource(stream);
                    Configuration config = ConfigurationFactory.getInstance().getConfiguration(null, source);
                    context.setConfiguration(config);
                    FineLoggerFactory.getLogger().info("metric Using log4j properties " + DEFAULT_XML_PATH);
                } else {
                    FineLoggerFactory.getLogger().error("metric Log4j properties " + DEFAULT_XML_PATH + " does not exist. Using default properties");
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so INSTANCE is still created and logMetric still runs,
            // just without the loaded configuration.
            FineLoggerFactory.getLogger().error(e, "metric log4j init failed.");
        }
    }

    void logMetric(String taskName, String metric) {
        // Writes one info line per metric, with both values in double quotes and separated by a
        // comma. Task t1 with metric m gives "t1","m".
        context.getLogger(getClass()).info("\"" + taskName + "\",\"" + metric + "\"");
    }
}
