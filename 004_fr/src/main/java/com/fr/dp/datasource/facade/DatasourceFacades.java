/*
 * Registry that maps each datasource type key to its facade. Spring injects every DatasourceFacade
 * bean once, at construction. On each call, getAll layers the facades of plugin-provided RDBMS
 * providers and then file providers on top of the beans, so a plugin registered later is seen
 * without rebuilding. getInstance exposes the Spring-managed instance through a lazily loaded
 * holder.
 */
package com.fr.dp.datasource.facade;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.ds.plugin.RdbmsDatasourceProvider;
import com.fr.dp.datasource.ds.plugin.file.FileDatasourceProvider;
import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Component
public class DatasourceFacades {

    private final Map<String, DatasourceFacade> datasourceFacadeMap;

    @Autowired
    private DatasourceFacades(List<DatasourceFacade> datasourceFacadeMap) {
        // Collectors.toMap throws IllegalStateException if two beans report the same dsType.
        this.datasourceFacadeMap = datasourceFacadeMap.stream()
                .collect(Collectors.toMap(DatasourceFacade::dsType, datasourceFacade -> datasourceFacade));
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, and class initialisation
         * runs only once.
         */
        private static final DatasourceFacades INSTANCE = DPServiceFactory.getService(DatasourceFacades.class);
    }

    public static DatasourceFacades getInstance() {
        return DatasourceFacades.SingletonHolder.INSTANCE;
    }

    public DatasourceFacade getFacade(String type) {
        // Each lookup rebuilds the whole merged map, so its cost grows with the number of plugin
        // providers.
        return this.getAll().get(type);
    }

    public Map<String, DatasourceFacade> getAll() {
        Map<String, DatasourceFacade> result = new HashMap<>();
        // Copying into a fresh map keeps plugin entries out of the injected bean map.
        result.putAll(datasourceFacadeMap);
        Set<RdbmsDatasourceProvider> datasourceProviders = ExtraFdlClassManager.getInstance().getArray(RdbmsDatasourceProvider.class.getSimpleName());
        datasourceProviders.forEach(datasourceProvider -> {
            // A plugin provider replaces any bean facade that has the same dsType.
            DatasourceFacade facade = result.put(datasourceProvider.dsType(), datasourceProvider.getDatasourceFacade());
        });

        Set<FileDatasourceProvider> fileDatasourceProviders = ExtraFdlClassManager.getInstance().getArray(FileDatasourceProvider.class.getSimpleName());
        // File providers are applied after RDBMS ones, so a file provider wins when both use the
        // same key.
        fileDatasourceProviders.forEach(datasourceProvider -> {
            DatasourceFacade facade = result.put(datasourceProvider.dsType(), datasourceProvider.getDatasourceFacade());
        });


        // Callers get a read-only view and cannot add or remove facades.
        return Collections.unmodifiableMap(result);
    }

}
