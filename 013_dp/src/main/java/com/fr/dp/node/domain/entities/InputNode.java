/*
 * Base class for reader nodes. It declares the READER plugin type and, in its relationship checks,
 * requires no incoming lines and exactly one outgoing line.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public abstract class InputNode extends AbstractDataFlowNode implements InputPreviewEntityProvider {

    @Override
    public PluginType pluginType() {
        return PluginType.READER;
    }

    @Override
    protected void checkPreRelationship(int preSize, List<ValidityResult> results) {
        if (preSize != 0) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Input_Pre_Relationship_Error", getName())));
        }
    }

    /**
     * Zero outgoing lines and two or more both fail, for example.
     */
    @Override
    protected void checkNextRelationship(int nextSize, List<ValidityResult> results) {
        if (nextSize != 1) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Input_Next_Relationship_Error", getName())));
        }
    }

}
