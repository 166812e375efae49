package com.fr.dp.datasource.container;

import com.fr.dp.datasource.di.PluginType;
import org.junit.jupiter.api.Test;

import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * At start the module scans the class path for the built-in data-source files; each names its data
 * source class and the plugin class of every step type it supports.
 */
class DatasourcePropertyTest {

    @Test
    void builtInFilesNameTheirDatasourceAndStepPlugins() {
        Properties postgresql = DatasourceProperty.INSTANCE.getProperties().stream()
                .filter(p -> "postgresql".equals(p.getProperty("name")))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals("com.fr.dp.datasource.ds.PostgresqlDatasource", postgresql.getProperty("datasource"));
        assertEquals("com.fr.dp.datasource.di.reader.PostgresqlReader", postgresql.getProperty(PluginType.READER.type()));
        assertNull(postgresql.getProperty(PluginType.TRANSFORMER.type()));
        assertTrue(DatasourceProperty.INSTANCE.getRDBMSConfigs().isEmpty(), "no template is read without the key file");
    }
}
