package com.fr.dp.datasource.container;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The step plugins the registered datasources bring: one entry per datasource and plugin type,
 * with the step name ("&lt;dsType&gt;_&lt;type&gt;"), the plugin type and the plugin class.
 */
public enum PluginsConf {
    INSTANCE;

    /**
     * A list of {name, type, class} entries, built from the datasources registered now.
     */
    public Configuration conf() {
        List<Map<String, Object>> plugins = new ArrayList<>();
        for (DPDatasource datasource : DSContainer.getInstance().getDatasourceMap().values()) {
            PluginType[] types = datasource.stepTypes();
            String[] classes = datasource.stepClasses();
            if (types == null || classes == null) {
                continue;
            }
            for (int i = 0; i < types.length && i < classes.length; i++) {
                Map<String, Object> plugin = new LinkedHashMap<>();
                plugin.put("name", String.format("%s_%s", datasource.dsType(), types[i].type()));
                plugin.put("type", types[i].toString());
                plugin.put("class", classes[i]);
                plugins.add(plugin);
            }
        }
        return Configuration.from(plugins);
    }
}
