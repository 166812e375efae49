/*
 * Describes one datasource function point: whether it is supported and which pipeline read modes
 * it allows.
 */
package com.fr.dp.license.domain.entities;

import java.util.List;

/**
 * Desc: 数据源功能点
 */
public class DatasourceFunctionBean {

    private boolean support;

    /**
     * Starts as null, not an empty list, until the setter is called.
     */
    private List<String> pipelineReadMode;


    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public List<String> getPipelineReadMode() {
        return pipelineReadMode;
    }

    public void setPipelineReadMode(List<String> pipelineReadMode) {
        this.pipelineReadMode = pipelineReadMode;
    }
}
