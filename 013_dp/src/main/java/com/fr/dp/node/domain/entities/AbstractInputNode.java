/*
 * Base for input nodes that adds a datasource type and a sample list to the shared node fields and
 * picks the preview executors for reading. The general preview path builds a ReaderPreviewExecutor
 * around this node, and the typed preview path maps INPUT_DATA_PREVIEW and PREVIEW_FIELDS to
 * reader executors, rejecting any other type. Subclasses use copyInputNode when rendering, so a
 * rendered node keeps these fields along with the common ones.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ReaderPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.preview.reader.ReaderDataPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.preview.reader.ReaderFieldsPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.sample.Sample;

import java.util.List;

/**
 * 输入节点的抽象类
 */
public abstract class AbstractInputNode extends InputNode {

    /**
     * 数据源类型
     */
    protected String fromDatasourceType;
    /**
     * 样例集合
     */
    protected List<Sample> samples;

    public String getFromDatasourceType() {
        return fromDatasourceType;
    }

    public void setFromDatasourceType(String fromDatasourceType) {
        this.fromDatasourceType = fromDatasourceType;
    }

    public List<Sample> getSamples() {
        return samples;
    }

    public void setSamples(List<Sample> samples) {
        this.samples = samples;
    }

    /**
     * Every argument except previewIndex is passed to the reader executor, together with this node
     * as the generic node type.
     */
    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params,
                                                         int previewIndex, String componentName) {
        return new ReaderPreviewExecutor<AbstractInputNode>(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                 List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Only two preview types are handled here. Subclasses such as ApiReadNode handle their own
        // types first and fall back to this switch, so any other type ends in
        // UnsupportedOperationException.
        switch (type) {
            case INPUT_DATA_PREVIEW:
                return (PreviewCacheExecutor) new ReaderDataPreviewExecutor(this);
            case PREVIEW_FIELDS:
                return (PreviewCacheExecutor) new ReaderFieldsPreviewExecutor(this);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The common fields are copied first, then the two input fields. The sample list is assigned
     * by reference, so both nodes share one list afterwards.
     */
    protected void copyInputNode(AbstractInputNode from, AbstractInputNode to) {
        copyDataFlowNode(from, to);
        to.setFromDatasourceType(from.getFromDatasourceType());
        to.setSamples(from.getSamples());
    }
}
