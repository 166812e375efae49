package com.fr.dp.auth.catalog.valueobject;

import com.fr.decision.authority.data.BaseAuthority;

/**
 * Authority entity of a pipeline catalog node (task or package), identified by the node id,
 * which getId returns.
 */
public class PipelineAuthority extends BaseAuthority {

    private String pipelineId = "";

    @Override
    public String getId() {
        return getPipelineId();
    }

    public String getPipelineId() {
        return pipelineId;
    }

    public PipelineAuthority pipelineId(String id) {
        this.pipelineId = id;
        return this;
    }
}
