package com.fr.dp.datasource.dialect.pg.partition.info.condition;

import java.util.List;

/**
 * Condition of a list partition: the values its rows have in the partition key.
 */
public class PostgresSeriesListPartitionCondition implements IPartitionCondition {

    private List<String> values;

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
