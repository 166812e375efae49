package com.fr.dp.condition.entity.distribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Which columns a distribute branch passes on: all of them, or the listed ones.
 */
public class ColumnDistributeItem {

    private DistributeColumnType type = DistributeColumnType.ALL;

    private List<String> columns = new ArrayList<>();

    public DistributeColumnType getType() {
        return type;
    }

    public void setType(DistributeColumnType type) {
        this.type = type;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }
}
