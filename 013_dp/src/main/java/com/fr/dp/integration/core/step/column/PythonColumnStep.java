/*
 * A Python step whose output columns come from its own configuration rather than from its parents.
 * It pushes those columns to children in the form each child kind expects: an input frame for
 * transform children, and a distributed list for writer and Python children. Parents register
 * their columns here through addMetaColumn.
 */
package com.fr.dp.integration.core.step.column;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.etl.operator.impl.MemoryPreviewInputFrame;
import com.fr.dp.etl.spark.io.frame.SparkInputFrame;
import com.fr.dp.integration.core.step.AbstractPythonStep;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PythonColumnStep extends AbstractPythonStep implements ColumnStep {

    private final String code;
    private final List<DialectMetaColumn> columns;
    /**
     * Parent step id mapped to the columns that parent sent, filled by addMetaColumn.
     */
    private final Map<String, List<DialectMetaColumn>> columnsMap = new HashMap<>();

    public PythonColumnStep(Configuration configuration) {
        super(configuration);
        code = configuration.getConfiguration("parameter").getString("code");
        // Each entry of parameter.metaColumns is written back to JSON and parsed again so that
        // every raw list element becomes a typed DialectMetaColumn.
        columns = configuration.getConfiguration("parameter")
                .getList("metaColumns")
                .stream()
                .map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class))
                .collect(Collectors.toList());
    }

    @Override
    public void sendDataToChild(AbstractTransformStep child) {
        // Spark children receive a frame built on the column list itself; other children get an
        // in-memory preview frame holding a new list of the same column objects. Either frame is
        // stored under this step's id.
        if (child.getComputeType() == AbstractTransformStep.ComputeType.SPARK) {
            SparkInputFrame sparkInputFrame = new SparkInputFrame(getStepId(), getColumns());
            child.getEtlFrameMap().put(getStepId(), sparkInputFrame);
        } else {
            MemoryPreviewInputFrame inputFrame = new MemoryPreviewInputFrame(getStepId());
            inputFrame.setMetaColumns(getColumns().stream().map(c -> c).collect(Collectors.toList()));
            child.getEtlFrameMap().put(getStepId(), inputFrame);
        }
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
        // Casts the child to WriterColumnStep, so any other AbstractWriteStep subclass passed here
        // throws ClassCastException.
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

    public void addMetaColumn(String uuid, List<DialectMetaColumn> columns) {
        columnsMap.put(uuid, columns);
    }

    @Override
    public List<DialectMetaColumn> getColumns() {
        return columns;
    }
}
