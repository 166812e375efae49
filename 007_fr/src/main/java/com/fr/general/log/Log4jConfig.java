/*
 * Persisted logging settings, the root level and a console-output switch, held in Conf holders and
 * obtained through ConfigContext. It also resolves which log4j2 configuration file to use: first
 * the file named by the fine.log4j system property, then config/log4j2.xml under the resource real
 * path, then the log4j2.xml bundled beside this class. Each lookup first sets the LOG_HOME system
 * property to the working directory.
 */
package com.fr.general.log;

import com.fr.config.Allow;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.Space;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.resource.ResourceLoader;
import com.fr.third.apache.logging.log4j.Level;
import com.fr.third.apache.logging.log4j.core.config.ConfigurationException;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class Log4jConfig extends DefaultConfiguration {

    private static volatile Log4jConfig instance = null;

    private static final String VM_KEY_FINE_LOG4J = "fine.log4j";

    @Identifier("rootLevel")
    @Allow(Space.LOCAL)
    private Conf<String> rootLevel = Holders.simple("INFO");

    @Identifier("consoleLog")
    private Conf<Boolean> consoleLogOpen = Holders.simple(true);

    public Log4jConfig() {

    }

    /**
     * Caches the first instance ConfigContext returns, and later calls reuse it.
     */
    public static Log4jConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(Log4jConfig.class);
        }
        return instance;
    }

    /**
     * Level.toLevel falls back to DEBUG when the stored name is null or is not a known level.
     */
    public Level getRootLevel() {
        return Level.toLevel(this.rootLevel.get());
    }

    /**
     * Stores the level's name, which getRootLevel parses back.
     */
    public void setRootLevel(Level level) {
        this.rootLevel.set(level.toString());
    }

    public Boolean isConsoleLogOpen() {
        return consoleLogOpen.get();
    }

    public void setConsoleLogOpen(boolean consoleLogOpen) {
        this.consoleLogOpen.set(consoleLogOpen);
    }

    /**
     * Clones the holders too, so edits to the copy do not write through to the original's Conf
     * objects.
     */
    public Object clone() throws CloneNotSupportedException {
        Log4jConfig log4jConfig = (Log4jConfig) super.clone();

        log4jConfig.rootLevel = (Conf<String>) rootLevel.clone();
        log4jConfig.consoleLogOpen = (Conf<Boolean>) consoleLogOpen.clone();

        return log4jConfig;
    }

    /**
     * 优先使用vm指定的配置，其次使用程序目录下的配置，都没有则使用jar中的log配置信息.
     *
     * @return 用户的配置信息URI
     */
    private URI buildUserConfigURI() {
        System.setProperty("LOG_HOME", System.getProperty("user.dir"));

        // 优先使用vm配置
        String path = System.getProperty(VM_KEY_FINE_LOG4J);
        // A path that is set but does not exist is skipped silently, and the search moves on to
        // the next source.
        if (path != null) {
            File logFile = new File(path);
            if (logFile.exists()) {
                FineLoggerFactory.getLogger().info("Using custom log4j properties " + path + " .");
                return logFile.toURI();
            }
        }

        // 指定路径不存在则使用默认配置文件
        String userLogPath = ResourceIOUtils.getRealPath(StableUtils.pathJoin("config", "log4j2.xml"));
        File userLogFile = new File(userLogPath);
        if (userLogFile.exists()) {
            FineLoggerFactory.getLogger().info("Using log4j properties " + userLogPath + " .");
            return userLogFile.toURI();
            // 都没有而使用jar的配置信息
        } else {
            FineLoggerFactory.getLogger().info("Log4j properties " + userLogPath + " does not exist. " +
                    "Using default properties.");
            return loadUserConfigURIFromJar();
        }
    }

    /**
     * Throws ConfigurationException when the resource is absent or its URL cannot become a URI; a
     * URISyntaxException is logged before the throw.
     */
    private static URI loadUserConfigURIFromJar() {
        System.setProperty("LOG_HOME", System.getProperty("user.dir"));
        URL url = ResourceLoader.getResource("/com/fr/general/log/log4j2.xml", Log4jConfig.class);

        if (url != null) {
            try {
                return url.toURI();
            } catch (URISyntaxException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

        throw new ConfigurationException("Can not find Log4j properties");
    }

    public static URI getDefaultConfig() {
        return loadUserConfigURIFromJar();
    }

    /**
     * Runs the full three-step search, while getDefaultConfig goes straight to the bundled file.
     */
    public static URI getUserConfigURI() {
        return getInstance().buildUserConfigURI();
    }

}
