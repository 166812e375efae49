/*
 * A transform step that reports the columns of its computed result and forwards them, distributed
 * per child, to writer and Python children.
 */
package com.fr.dp.integration.core.step.column;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.integration.core.step.AbstractPythonStep;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.util.Configuration;

import java.util.List;

public class TransformColumnStep extends AbstractTransformStep implements ColumnStep {

    public TransformColumnStep(Configuration configuration) {
        super(configuration);
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
        // Throws ClassCastException when the writer child is not a WriterColumnStep; the column
        // list comes from getColumns, which pulls from parents again.
        List<DialectMetaColumn> columns = ColumnDistributeUtils.distributeColumns(
                getConfiguration(), child.getStepId(), getColumns());
        ((WriterColumnStep) child).setColumns(columns);
    }

    @Override
    public void sendDataToChild(AbstractPythonStep child) {
        List<DialectMetaColumn> columns = ColumnDistributeUtils.distributeColumns(
                getConfiguration(), child.getStepId(), getColumns());
        ((PythonColumnStep) child).addMetaColumn(getStepId(), columns);
    }

    @Override
    public List<DialectMetaColumn> getColumns() {
        // Each call first runs getDataFromParents, and only then reads the column metadata of the
        // result frame.
        getDataFromParents();
        return getResultEtlFrame().getDialectMetaColumn();
    }
}
