/*
 * Bundles what is needed to create a lake table: its identifier, partition fields, variables and a
 * string config map. The constructor stores the given arrays and map as references, without
 * copying or checking them. The getters return those same references, so a caller that changes an
 * array or the map after construction changes what this object reports.
 */
package com.lorbenex.polars.lake.base.statement;

import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.partition.PartitionField;

import java.util.Map;

public class LakeTableCreateInfo {
    private final TableIdentifier tableIdentifier;
    private final PartitionField[] partitionFields;
    private final Variable[] variables;
    private final Map<String, String> tableConfig;

    public LakeTableCreateInfo(TableIdentifier tableIdentifier, PartitionField[] partitionFields,
                               Variable[] variables, Map<String, String> tableConfig) {
        this.tableIdentifier = tableIdentifier;
        this.partitionFields = partitionFields;
        this.variables = variables;
        this.tableConfig = tableConfig;
    }

    public TableIdentifier getTableIdentifier() {
        return tableIdentifier;
    }

    public PartitionField[] getPartitionFields() {
        return partitionFields;
    }

    public Variable[] getVariables() {
        return variables;
    }

    public Map<String, String> getTableConfig() {
        return tableConfig;
    }
}
