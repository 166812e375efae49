/*
 * Base for previews of a Python node. It asks for the upstream input-data preview, rebuilds the
 * flow configuration only to read this node's Python code, then loads each upstream table into a
 * PythonCodeExecutor and runs it. Subclasses turn the OutputResult into their own result types.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.di.python.exec.PythonCodeExecutor;
import com.fr.dp.datasource.di.python.exec.entity.InputParam;
import com.fr.dp.datasource.di.python.exec.entity.OutputResult;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.devwork.preview.PreviewData;
import com.fr.dp.executor.preview.AbstractPreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.node.domain.entities.PythonNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.conf.SimpleConfigurationBuilder;
import com.fr.dp.util.Configuration;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractPythonPreviewExecutor<RESULT, BEAN> extends AbstractPreviewExecutor<Map<String, PreviewData>, RESULT, BEAN> {

    protected final PythonNode node;

    private final List<DataFlowNode> nodes;

    private final List<IDataFlowLine> lines;


    public AbstractPythonPreviewExecutor(PythonNode node, List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        this.node = node;
        this.nodes = nodes;
        this.lines = lines;
    }

    /**
     * Declares the upstream input-data preview as this executor's input, which is the map shape
     * execCode expects.
     */
    @Override
    public PreviewType getPreviousType() {
        return PreviewType.INPUT_DATA_PREVIEW;
    }

    /**
     * Builds the whole flow into a throwaway SimpleConfigurationBuilder, keeps the step whose
     * stepId equals this node's id, and throws RuntimeException when no such step exists; the code
     * is read from parameter.code.
     */
    protected OutputResult execCode(Map<String, PreviewData> previousData) {
        // 获取到 code
        ConfigurationBuilder<SimpleConfigurationBuilder> builder = new SimpleConfigurationBuilder();
        node.build("", nodes, lines, builder);
        Configuration configuration = builder.build().getListConfiguration("step").stream().filter(config -> config.getString("stepId").equals(node.getId())).findFirst().orElseThrow(RuntimeException::new);
        String code = configuration.getString("parameter.code");

        PythonCodeExecutor executor = new PythonCodeExecutor(code);
        // Each map entry becomes one input table named by its key. All of its records are first
        // collected into a list of string rows, with every column converted by asString.
        previousData.forEach((id, data) -> {
            Iterator<List<String>> rows = data.getRecords().stream().map(record -> record.getColumns().stream().map(Column::asString).collect(Collectors.toList())).collect(Collectors.toList()).iterator();
            // 设置输入表
            List<DialectMetaColumn> columns = data.getColumns();
            List<String> columnNames = columns.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
            // Collectors.toMap throws IllegalStateException when two columns share a name, so
            // duplicate column names in an input fail the preview.
            Map<String, Integer> columnTypes = columns.stream().collect(Collectors.toMap(DPMetaColumn::getName, DPMetaColumn::getColumnType));
            executor.addInputParam(InputParam.of(id, columnNames, columnTypes, rows));
        });

        // 执行
        return executor.execute();
    }

    @Override
    public boolean needCache() {
        return true;
    }

}
