/*
 * Base for writer nodes: it reports PluginType.WRITER and, during relationship checks, requires
 * exactly one upstream node and no downstream node.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public abstract class OutputNode extends AbstractDataFlowNode {

    @Override
    public PluginType pluginType() {
        return PluginType.WRITER;
    }

    @Override
    protected void checkPreRelationship(int preSize, List<ValidityResult> results) {
        // Any other count adds a localized error naming this node; e.g. two incoming lines give
        // preSize 2 and an error, and the same applies to any nextSize above 0.
        if (preSize != 1) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Output_Pre_Relationship_Error", getName())));
        }
    }

    @Override
    protected void checkNextRelationship(int nextSize, List<ValidityResult> results) {
        if (nextSize != 0) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Output_Next_Relationship_Error", getName())));
        }
    }
}
