package com.fr.dp.datasource.dialect.pg.partition.info;

import com.fr.dp.datasource.dialect.pg.partition.info.condition.IPartitionCondition;

import java.util.List;

/**
 * One partition of an advanced create-table config: its name, whether it is the default
 * partition, and the conditions of the rows it holds.
 */
public class PostgresSeriesPartitionInfo<T extends IPartitionCondition> {

    private String name;

    private Boolean isDefaultPartition;

    private List<T> conditions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsDefaultPartition() {
        return isDefaultPartition;
    }

    public void setIsDefaultPartition(Boolean isDefaultPartition) {
        this.isDefaultPartition = isDefaultPartition;
    }

    public List<T> getConditions() {
        return conditions;
    }

    public void setConditions(List<T> conditions) {
        this.conditions = conditions;
    }
}
