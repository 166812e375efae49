/*
 * Combines several dialect generators into one DialectGenerator. The constructor collects
 * generators from plugin providers registered under DatasourceCustomProvider, then appends
 * DefaultDialectGenerator last. getDialect asks them in that order and returns the first non-null
 * Dialect. The list is built once per instance, so providers registered after construction are not
 * consulted.
 */
package com.solberix.api.dialect;

import com.solberix.api.sql.DatasourceCustomProvider;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.plugin.ExtraClassManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DialectGeneratorManager implements DialectGenerator {
    private List<DialectGenerator> dialectGenerators;

    public DialectGeneratorManager() {
        init();
    }


    private void init() {
        dialectGenerators = new ArrayList<>();
        initFromProvider();
        DialectGenerator defaultGenerator = getDefault();
        // Added after the plugin generators, so any plugin that recognises the connection wins
        // over the built-in detection.
        dialectGenerators.add(defaultGenerator);
    }

    private void initFromProvider() {
        Set<DatasourceCustomProvider> providerSet = ExtraClassManager.getInstance().getArray("DatasourceCustomProvider");
        if (CollectionUtils.isNotEmpty(providerSet)) {
            for (DatasourceCustomProvider datasourceCustomProvider : providerSet) {
                DialectGenerator dialectGenerator = datasourceCustomProvider.getDialectGenerator();
                // Providers without a generator are skipped, so the list holds no nulls.
                if (dialectGenerator != null) {
                    dialectGenerators.add(dialectGenerator);
                }
            }
        }
    }

    @NotNull
    private DialectGenerator getDefault() {
        return new DefaultDialectGenerator();
    }

    @Override
    public Dialect getDialect(Connection connection, String driver, String databaseName, String url) {
        for (DialectGenerator generator : dialectGenerators) {
            Dialect dialect = generator.getDialect(connection, driver, databaseName, url);
            if (null != dialect) {
                return dialect;
            }
        }
        // Reached only if every generator, the built-in one included, returned null.
        return null;
    }

}
