/*
 * Base for transformer node previews. It routes three preview types to methods inherited from
 * DataFlowPreviewExecutor. It also supplies a column step builder whose reader steps pass their
 * columns through SparkDataTypeUtils.compressType.
 */
package com.fr.dp.node.infrastructure.executor;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.integration.core.step.builder.ColumnStepBuilder;
import com.fr.dp.integration.core.step.builder.StepBuilder;
import com.fr.dp.integration.core.step.column.ColumnStep;
import com.fr.dp.integration.core.step.column.ReaderColumnStep;
import com.fr.dp.node.domain.entities.TransformerNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.util.List;

public abstract class AbstractTransformerPreviewExecutor<NODE extends TransformerNode> extends DataFlowPreviewExecutor<NODE> {

    public AbstractTransformerPreviewExecutor(NODE node, List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, String componentName) {
        super(node, nodeList, lines, params, componentName);
    }

    /**
     * INPUT_DATA_PREVIEW maps to getPreviewSqlBean, SOURCE_FIELDS to getSourceFields and
     * PREVIEW_FIELDS to getPreviewFields; every other type throws UnsupportedOperationException.
     */
    @Override
    protected Object previewAction() throws IOException {
        switch (previewType) {
            case INPUT_DATA_PREVIEW:
                return getPreviewSqlBean();
            case SOURCE_FIELDS:
                return getSourceFields();
            case PREVIEW_FIELDS:
                return getPreviewFields();
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Only buildReader is overridden. Reader steps report their parent's columns after
     * compressType, while every other step kind is built as ColumnStepBuilder builds it.
     */
    @Override
    protected StepBuilder<ColumnStep> createColumnStepBuild() {
        return new ColumnStepBuilder() {
            @Override
            protected ColumnStep buildReader(Configuration configuration) {
                return new ReaderColumnStep(configuration) {
                    @Override
                    public List<DialectMetaColumn> getColumns() {
                        return SparkDataTypeUtils.compressType(super.getColumns());
                    }
                };
            }
        };
    }

}
