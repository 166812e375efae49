package com.fr.dp.datasource.container;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The built-in reader/writer registry: once the step types in use are announced, each
 * annotated data source class named by a data-source file becomes a registered data source that
 * carries the step classes of exactly those types, in type order.
 */
class DSContainerTest {

    @Test
    void annotatedDatasourceCarriesStepClassesOfAnnouncedTypes() {
        DSContainer container = DSContainer.getInstance();
        container.registerPluginTypes(Arrays.asList(PluginType.READER, PluginType.WRITER));
        container.init();

        DPDatasource postgresql = container.getDatasourceMap().get("postgresql");
        assertEquals("postgresql", postgresql.dsType());
        assertArrayEquals(new PluginType[]{PluginType.READER, PluginType.WRITER}, postgresql.stepTypes());
        assertArrayEquals(new String[]{"com.fr.dp.datasource.di.reader.PostgresqlReader", "com.fr.dp.datasource.di.writer.PostgresqlWriter"},
                postgresql.stepClasses());
    }
}
