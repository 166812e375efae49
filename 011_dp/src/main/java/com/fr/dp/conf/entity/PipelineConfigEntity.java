/*
 * Serializable holder for one pipeline's id and its source, target and control configuration
 * beans. Its getters and setters store references as given, with no copying or validation, and
 * every field stays null until set.
 */
package com.fr.dp.conf.entity;

import com.fr.dp.conf.bean.ControlConfigBean;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.TargetConfigBean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM computes one from the
 * class shape, and adding or removing fields changes it.
 */
public class PipelineConfigEntity implements Serializable {

    private String id;

    private SourceConfigBean sourceConfig;

    private TargetConfigBean targetConfig;

    private ControlConfigBean controlConfig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SourceConfigBean getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(SourceConfigBean sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public TargetConfigBean getTargetConfig() {
        return targetConfig;
    }

    public void setTargetConfig(TargetConfigBean targetConfig) {
        this.targetConfig = targetConfig;
    }

    public ControlConfigBean getControlConfig() {
        return controlConfig;
    }

    public void setControlConfig(ControlConfigBean controlConfig) {
        this.controlConfig = controlConfig;
    }
}
