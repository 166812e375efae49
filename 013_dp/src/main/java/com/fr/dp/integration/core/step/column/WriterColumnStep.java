/*
 * A writer step whose columns are pushed in by a parent column step through setColumns.
 */
package com.fr.dp.integration.core.step.column;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.util.Configuration;

import java.util.List;

public class WriterColumnStep extends AbstractWriteStep implements ColumnStep {

    private List<DialectMetaColumn> dpMetaColumns;

    public WriterColumnStep(Configuration configuration) {
        super(configuration);
    }

    public void setColumns(List<DialectMetaColumn> dpMetaColumns) {
        this.dpMetaColumns = dpMetaColumns;
    }

    @Override
    public List<DialectMetaColumn> getColumns() {
        // Runs getDataFromParents before returning the stored list; the list stays null until some
        // caller has used setColumns.
        getDataFromParents();
        return dpMetaColumns;
    }

}
