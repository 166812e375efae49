/*
 * Holds server data sets by name in an insertion-ordered map inside a configuration holder. Reads
 * return snapshots or single entries, and changes go through the holder's put, remove, clear or
 * set.
 */
package com.fr.file;

import com.fr.base.TableData;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器数据集配置
 */
public class TableDataConfig extends DefaultConfiguration {

    private static volatile TableDataConfig instance;

    @Identifier("tableDatas")
    private MapConf<Map<String, TableData>> tableDatas = Holders.map(new LinkedHashMap<String, TableData>(), String.class, TableData.class);

    /**
     * Same double-checked creation as the other configuration singletons: the volatile field is
     * read once without locking, then again under the class lock.
     */
    public static TableDataConfig getInstance() {
        if (instance == null) {
            synchronized (TableDataConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(TableDataConfig.class);
                }
            }
        }
        return instance;
    }

    public Map<String, TableData> getTableDatas() {
        // Copies before wrapping, so the caller gets a fixed read-only snapshot in insertion
        // order.
        return Collections.unmodifiableMap(new LinkedHashMap<>(tableDatas.get()));
    }

    public TableData getTableData(String name) {
        return name == null ? null : tableDatas.get().get(name);
    }

    public void addTableData(String name, TableData tableData) {
        tableDatas.put(name, tableData);
    }

    public void removeTableData(String name) {
        tableDatas.remove(name);
    }

    public void removeAllTableData() {
        tableDatas.clear();
    }

    /**
     * Keeps the position of the data set; false when the old name is absent or the new one is taken.
     */
    public boolean renameTableData(String oldName, String newName) {
        Map<String, TableData> current = tableDatas.get();
        // Renaming a name to itself returns false, because the new name is then already taken.
        if (!current.containsKey(oldName) || current.containsKey(newName)) {
            return false;
        }
        // Rebuilt in the old order so the renamed entry keeps its place: with a, b, c, renaming b
        // to x gives a, x, c.
        Map<String, TableData> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, TableData> entry : current.entrySet()) {
            renamed.put(oldName.equals(entry.getKey()) ? newName : entry.getKey(), entry.getValue());
        }
        tableDatas.set(renamed);
        return true;
    }
}
