package com.fr.data.api;

import com.fr.base.TableData;
import com.fr.data.impl.NameTableData;
import com.fr.file.TableDataConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;

import java.util.HashSet;
import java.util.Set;

/**
 * 服务器数据集的查找
 */
public class TableDataAssist {

    private TableDataAssist() {
    }

    /**
     * Looks a name up, following data sets that only refer to another data set by name.
     */
    public interface Finder {
        TableData findTableData(String tableDataName);
    }

    /**
     * The data set the name ends at, or null when it is missing or the names refer in a circle.
     */
    public static TableData findTableDataRecursion(String name, Finder finder) {
        Set<String> visited = new HashSet<>();
        String current = name;
        TableData tableData = null;
        while (current != null && visited.add(current)) {
            tableData = finder.findTableData(current);
            if (!(tableData instanceof NameTableData)) {
                return tableData;
            }
            current = ((NameTableData) tableData).getName();
        }
        if (current != null) {
            FineLoggerFactory.getLogger().error("[TableData] Data set {} refers to itself through {}", name, current);
        }
        return null;
    }

    /**
     * A copy of the server data set with this name, or null.
     */
    public static TableData getTableData(Calculator calculator, String name) {
        TableData tableData = findTableDataRecursion(name, tableDataName -> TableDataConfig.getInstance().getTableData(tableDataName));
        if (tableData == null) {
            return null;
        }
        try {
            return (TableData) tableData.clone();
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
