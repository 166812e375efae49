/*
 * Checks two PolarsEnv paths under a temporary home. A property value with non-ASCII characters,
 * written by writeConfigData, must read back unchanged through readProperties. A line written
 * straight into the cluster config file must be seen by readClusterProperties.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PolarsEnvTest {

    @Test
    void nonAsciiValueReadsBackFromPolarsProperties(@TempDir Path home) throws Exception {
        Configuration configuration = new Configuration(home.toString());
        configuration.modifyPropertyQuietly(Keys.POLARS_LOG_PATH, "/data/日志");
        PolarsEnv env = new PolarsEnv(configuration);
        // The meta folder is made before writeConfigData writes into it.
        env.ensureMetaFolder();
        env.writeConfigData(configuration);
        assertEquals("/data/日志", env.readProperties().getProperty(Keys.POLARS_LOG_PATH.getName()));
    }

    @Test
    void clusterPropertiesAreReadFromConfFolder(@TempDir Path home) throws Exception {
        Configuration configuration = new Configuration(home.toString());
        PolarsEnv env = new PolarsEnv(configuration);
        // Files.write below fails if the config file's folder is missing, so prepare runs first.
        env.prepare(configuration);
        Files.write(env.getClusterConfigFilePath(configuration), "polars.cluster.test=on\n".getBytes());
        assertEquals("on", env.readClusterProperties(configuration).getProperty("polars.cluster.test"));
    }
}
