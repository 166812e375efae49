/*
 * Runs a Python step in preview mode. Parents push their preview result sets into previewData,
 * keyed by their step id. preview() pulls from the parents, turns each buffered set into string
 * rows passed as a named executor input, runs the script and wraps its output as a sampled result
 * set. The sendDataToChild overloads hand that output to a Spark or in-memory transform frame, to
 * a writer or to another Python step, and apply per-child column distribution for the last two.
 */
package com.fr.dp.integration.core.step.preview;

import com.fr.dp.datasource.di.python.exec.PythonCodeExecutor;
import com.fr.dp.datasource.di.python.exec.entity.InputParam;
import com.fr.dp.datasource.di.python.exec.entity.OutputResult;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.ListResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.datasource.util.DBUtils;
import com.fr.dp.etl.operator.impl.MemoryPreviewInputFrame;
import com.fr.dp.etl.spark.io.frame.SparkInputFrame;
import com.fr.dp.integration.core.step.AbstractPythonStep;
import com.fr.dp.integration.core.step.AbstractTransformStep;
import com.fr.dp.integration.core.step.AbstractWriteStep;
import com.fr.dp.sample.reader.PartRowSample;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * PythonStep 的预览版
 */
public class PythonPreviewStep extends AbstractPythonStep implements PreviewStep {

    /**
     * Keyed by the parent's step id, which also becomes the input parameter name; a second put for
     * the same parent replaces the earlier set.
     */
    private final Map<String, DPResultSet<Column, Record>> previewData = new HashMap<>();

    private final String code;

    public PythonPreviewStep(Configuration configuration) {
        super(configuration);
        // Script source, read from the "parameter.code" configuration entry.
        this.code = configuration.getString("parameter.code");
    }

    public void addPreviewData(String uuid, DPResultSet<Column, Record> previewData) {
        this.previewData.put(uuid, previewData);
    }

    @Override
    public void sendDataToChild(AbstractTransformStep child) {
        // Each call to preview() re-runs the parent pull and the script, so each branch calls it
        // exactly once.
        if (child.getComputeType() == AbstractTransformStep.ComputeType.SPARK) {
            // A random name gives every send its own Spark frame name.
            String name = UUID.randomUUID().toString();
            SparkInputFrame sparkInputFrame = new SparkInputFrame(getStepId(), name, preview());
            child.getEtlFrameMap().put(getStepId(), sparkInputFrame);
        } else {
            DPResultSet<Column, Record> preview = preview();
            MemoryPreviewInputFrame inputFrame = new MemoryPreviewInputFrame(getStepId());
            inputFrame.setResultSet(preview);
            // Copies the metadata columns into a new list for the frame.
            inputFrame.setMetaColumns(preview.getMetaColumns().stream().map(c -> c).collect(Collectors.toList()));
            child.getEtlFrameMap().put(getStepId(), inputFrame);
        }
    }

    @Override
    public void sendDataToChild(AbstractWriteStep child) {
        // The child must be a WriterPreviewStep, or the cast below throws ClassCastException.
        DPResultSet<Column, Record> dpResultSet = FilterDistributeUtils.createDistributeResultSet(
                getConfiguration(), child.getStepId(), preview());

        ((WriterPreviewStep) child).setPreviewData(dpResultSet);
    }

    @Override
    public void sendDataToChild(AbstractPythonStep child) {
        DPResultSet<Column, Record> dpResultSet = FilterDistributeUtils.createDistributeResultSet(
                getConfiguration(), child.getStepId(), preview());

        ((PythonPreviewStep) child).addPreviewData(getStepId(), dpResultSet);
    }

    @Override
    public DPResultSet<Column, Record> preview() {
        try {
            // Runs before previewData is read, because the parents'
            // sendDataToChild(AbstractPythonStep) overloads fill it through addPreviewData.
            getDataFromParents();
            PythonCodeExecutor executor = new PythonCodeExecutor(code);

            previewData.forEach((id, resultSet) -> {

                List<List<String>> rows = new ArrayList<>();
                // Names and the name-to-type map come from the same metadata; Collectors.toMap
                // throws IllegalStateException if two columns share a name.
                List<String> columnName = resultSet.getMetaColumns().stream()
                        .map(DPMetaColumn::getName)
                        .collect(Collectors.toList());

                Map<String, Integer> columns = resultSet.getMetaColumns().stream()
                        .collect(Collectors.toMap(DPMetaColumn::getName, DPMetaColumn::getColumnType));
                // Drains the whole parent set into memory. Every value becomes a string via
                // Column::asString, so types reach the script only through the columns map.
                while (resultSet.next()) {
                    // 将每一行数据转为 List<String>
                    rows.add(resultSet.getRow().steamOf()
                            .map(Column::asString)
                            .collect(Collectors.toList()));
                }

                executor.addInputParam(
                        InputParam.of(id, columnName, columns, rows.iterator()));
            });

            // 执行Python脚本
            OutputResult result = executor.execute();
            // The script output is wrapped with a PartRowSample sampler before it is returned.
            return new SampleDataResultSet(
                    new ListResultSet(result.getRecords(), result.getColumnMetaData()),
                    Collections.singletonList(new PartRowSample()));

        } finally {
            // Closes every parent set whether the script succeeds or throws; the entries
            // themselves stay in the map.
            previewData.forEach((id, resultSet) -> DBUtils.closeResultSet(resultSet));
        }
    }


}
