/*
 * A reader step whose columns arrive through setPreData and are then passed on to children: as an
 * input frame for transform children, and after per-child distribution for writer and Python
 * children, which receive them through setColumns and through addMetaColumn keyed by this step's
 * id.
 */
package com.fr.dp.integration.core.step.column;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.etl.operator.impl.MemoryPreviewInputFrame;
import com.fr.dp.etl.spark.io.frame.SparkInputFrame;
import com.fr.dp.integration.core.step.AbstractPythonStep;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.integration.core.step.PretreatmentReaderStep;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.stream.Collectors;

public class ReaderColumnStep extends PretreatmentReaderStep<List<DialectMetaColumn>> implements ColumnStep {

    /**
     * Null until setPreData runs, so that call must come before getColumns or any sendDataToChild;
     * the memory branch would otherwise fail when it streams the list.
     */
    private List<DialectMetaColumn> dpMetaColumns;

    public ReaderColumnStep(Configuration configuration) {
        super(configuration);
    }

    @Override
    public void setPreData(List<DialectMetaColumn> dpMetaColumns) {
        this.dpMetaColumns = dpMetaColumns;
    }

    @Override
    public void sendDataToChild(AbstractTransformStep child) {
        // The Spark frame wraps the stored list directly, while the memory preview frame gets a
        // fresh list with the same column objects.
        if (child.getComputeType() == AbstractTransformStep.ComputeType.SPARK) {
            SparkInputFrame sparkInputFrame = new SparkInputFrame(this.getStepId(), dpMetaColumns);
            child.getEtlFrameMap().put(this.getStepId(), sparkInputFrame);
        } else {
            MemoryPreviewInputFrame inputFrame = new MemoryPreviewInputFrame(this.getStepId());
            inputFrame.setMetaColumns(dpMetaColumns.stream().map(c -> c).collect(Collectors.toList()));
            child.getEtlFrameMap().put(this.getStepId(), inputFrame);

        }
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
        List<DialectMetaColumn> columns = ColumnDistributeUtils.distributeColumns(
                getConfiguration(), child.getStepId(), dpMetaColumns);
        ((WriterColumnStep) child).setColumns(columns);
    }

    @Override
    public void sendDataToChild(AbstractPythonStep child) {
        // Distribution looks up the Python child's own id, and the result is recorded in that
        // child under this reader's id.
        List<DialectMetaColumn> columns = ColumnDistributeUtils.distributeColumns(
                getConfiguration(), child.getStepId(), dpMetaColumns);
        ((PythonColumnStep) child).addMetaColumn(getStepId(), columns);
    }

    @Override
    public List<DialectMetaColumn> getColumns() {
        return dpMetaColumns;
    }
}
