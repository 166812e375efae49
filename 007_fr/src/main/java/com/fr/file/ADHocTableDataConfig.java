/*
 * Stored configuration that holds ad hoc report table data by name in a map that keeps insertion
 * order. One instance is looked up lazily from the configuration context.
 */
package com.fr.file;

import com.fr.base.TableData;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聚合报表数据集配置
 */
public class ADHocTableDataConfig extends DefaultConfiguration {

    /**
     * Volatile so that the double-checked lookup in getInstance hands other threads a fully set
     * reference.
     */
    private static volatile ADHocTableDataConfig instance;

    @Identifier("tableDatas")
    private MapConf<Map<String, TableData>> tableDatas = Holders.map(new LinkedHashMap<String, TableData>(), String.class, TableData.class);

    public static ADHocTableDataConfig getInstance() {
        if (instance == null) {
            synchronized (ADHocTableDataConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(ADHocTableDataConfig.class);
                }
            }
        }
        return instance;
    }

    public void removeAllTableData() {
        // Empties the whole stored map at once.
        tableDatas.clear();
    }
}
