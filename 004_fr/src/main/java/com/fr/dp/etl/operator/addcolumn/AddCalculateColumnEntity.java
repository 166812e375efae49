/*
 * Carries the settings of a step that adds calculated columns: the list of formula column
 * definitions and a component id, both fixed at construction and read back by
 * FDLAddColumnProcessor through the getters.
 */
package com.fr.dp.etl.operator.addcolumn;

import com.fr.dp.etl.common.addcolumn.CalculateColumn;
import com.fr.dp.etl.operator.ProcessEntity;

import java.util.List;

public class AddCalculateColumnEntity implements ProcessEntity {
    private final List<CalculateColumn> calculateColumns;
    private final String componentId;


    public AddCalculateColumnEntity(List<CalculateColumn> calculateColumns, String componentId) {
        this.calculateColumns = calculateColumns;
        this.componentId = componentId;
    }

    public List<CalculateColumn> getCalculateColumns() {
        return calculateColumns;
    }

    public String getComponentId() {
        return componentId;
    }
}
