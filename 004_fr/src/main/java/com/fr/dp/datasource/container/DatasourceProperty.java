/*
 * Enum singleton that, on first use, loads datasource definitions from classpath resources: a key
 * file under security/, plain datasource property files under datasource/, and encrypted
 * relational template files decrypted with that key. The loaded lists are exposed as they are,
 * without copying. A file that fails with an IOException is logged and left out, so the lists can
 * be shorter than the files found.
 */
package com.fr.dp.datasource.container;

import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.FileUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public enum DatasourceProperty {
    INSTANCE;
    /**
     * 扫描根路径
     */
    private static final String SCANNER_PACKAGE = "datasource/";

    private static final String SCANNER_SECURITY_PACKAGE = "security/";

    /**
     * 扫描后缀
     */
    final Pattern pattern = Pattern.compile("datasource-.*?properties$");

    /**
     * Template names must start with template- and end with ftem, matched against the whole name.
     */
    final Pattern rdbmsPattern = Pattern.compile("template-.*?ftem$");

    /**
     * Single map key under which the key file's content is stored and read back.
     */
    private static final String DEFAULT_KEY = "DEFAULT_KEY";

    /**
     * 存储内置的数据源配置文件
     */
    private final List<Properties> dsProperties = new ArrayList<>();

    private final List<Configuration> rdbmsConfigurations = new ArrayList<>();

    private final Map<String, String> privateKeyMap = new HashMap<>();

    /**
     * Order matters: the key is loaded before the templates, because loadConfiguration reads it
     * from privateKeyMap.
     */
    DatasourceProperty() {
        FileUtil.scanFile(SCANNER_SECURITY_PACKAGE, (name -> "defaultKey".equals(name)), this::loadKeyString);
        FileUtil.scanFile(SCANNER_PACKAGE, (name -> pattern.matcher(name).matches()), this::loadProperties);
        FileUtil.scanFile(SCANNER_PACKAGE, (name -> rdbmsPattern.matcher(name).matches()), this::loadConfiguration);
    }

    private void loadProperties(URL url) {

        try (InputStream inputStream = url.openStream()) {
            Properties properties = new Properties();
            DPLogger.getLogger().info("Loading datasource file [{}].", url.getFile());
            properties.load(inputStream);
            dsProperties.add(properties);
            DPLogger.getLogger().info("Load datasource file [{}] successfully.", url.getFile());
        } catch (IOException e) {
            DPLogger.getLogger().error(String.format("Load datasource file [%s] failed!", url.getPath()), e);
        }
    }

    private void loadConfiguration(URL url) {
        try (InputStream inputStream = url.openStream()) {
            String fileString = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            DPLogger.getLogger().info("Loading commonRdbms file [{}].", url.getFile());
            // Only IOException is caught here, so an unchecked exception from decrypting or
            // parsing propagates out of the constructor.
            Configuration configuration = Configuration.from(EncryptUtil.decryptAESCustom(fileString, privateKeyMap.get(DEFAULT_KEY)));
            rdbmsConfigurations.add(configuration);
            DPLogger.getLogger().info("Load commonRdbms file [{}] successfully.", url.getFile());
        } catch (IOException e) {
            DPLogger.getLogger().error(String.format("Load commonRdbms file [%s] failed!", url.getPath()), e);
        }
    }

    private void loadKeyString(URL url) {
        try (InputStream inputStream = url.openStream()) {
            String fileString = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            // An empty key is only logged; it is still stored and used for decryption.
            if (StringUtils.isEmpty(fileString)) {
                DPLogger.getLogger().info("Loading security key is empty");
            }
            privateKeyMap.put(DEFAULT_KEY, fileString);
        } catch (IOException e) {
            DPLogger.getLogger().error("Load security key failed!");
        }
    }

    /**
     * Returns the internal list, so callers share it and can modify it.
     */
    public List<Properties> getProperties() {
        return dsProperties;
    }

    public List<Configuration> getRDBMSConfigs() {
        return rdbmsConfigurations;
    }
}
