/*
 * Base class that gives transformer nodes the TRANSFORMER plugin type, a default rule of one input
 * and one output, and a factory for three common cached preview executors. Subclasses override
 * checkPreRelationship when they accept a different number of inputs. They extend the factory by
 * handling their own preview types before delegating here.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.executor.preview.transformer.TransformDefaultDataPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.preview.transformer.TransformFieldsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.preview.transformer.TransformSourceFieldsPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public abstract class TransformerNode extends AbstractDataFlowNode {
    @Override
    public PluginType pluginType() {
        return PluginType.TRANSFORMER;
    }
    
    @Override
    protected void checkPreRelationship(int size, List<ValidityResult> errors) {
        // size is the number of linked nodes on that side, so zero or two both add an error naming
        // this node.
        if (size != 1) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Transform_Pre_Relationship_Error", getName())));
        }
    }
    
    @Override
    protected void checkNextRelationship(int size, List<ValidityResult> errors) {
        if (size != 1) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Transform_Next_Relationship_Error", getName())));
        }
    }
    
    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> dataFlowNodeList,
                                                                                                 List<IDataFlowLine> lines, List<DPParam> params, int rowAmount) {
        // The empty default lets unknown types reach the throw below, so a subclass has to handle
        // any other preview type itself.
        switch (type) {
            case INPUT_DATA_PREVIEW:
                // rowAmount is passed only to the input-data executor; the other two do not
                // receive it.
                return (PreviewCacheExecutor) new TransformDefaultDataPreviewExecutor(this, dataFlowNodeList, lines, rowAmount) ;
            case SOURCE_FIELDS:
                return (PreviewCacheExecutor) new TransformSourceFieldsPreviewExecutor(this) ;
            case PREVIEW_FIELDS:
                return (PreviewCacheExecutor) new TransformFieldsPreviewExecutor(this,dataFlowNodeList,lines);
            default:
        }
        
        throw new UnsupportedOperationException();
    }
}
