/*
 * Assembles the top-level pipeline Configuration. The w* setters only store values in fields, and
 * build copies all eight into a fresh Configuration under the keys pipelineTaskId,
 * pipelineTaskName, reader, writer, fullSync, mqSetting, setting and service. Because build
 * creates a new Configuration on each call, it can be called more than once.
 * EmbeddedRealEngine.entry reads pipelineTaskId and pipelineTaskName from this shape.
 */
package com.fr.dp.integration.configuration;

import com.fr.dp.util.Configuration;

import java.util.List;

public class PipelineConfigurationBuilder {

    private String pipelineTaskId;

    private String pipelineTaskName;

    private Configuration reader;

    private Configuration writer;

    private Configuration setting;

    private Configuration mqSetting;

    /**
     * One Configuration per full-sync entry, stored as a list under the fullSync key.
     */
    private List<Configuration> fullSync;

    /**
     * Written under the key "service", not "serviceSetting".
     */
    private Configuration serviceSetting;

    public PipelineConfigurationBuilder() {
    }

    public PipelineConfigurationBuilder wPipelineTaskId(String pipelineTaskId) {
        this.pipelineTaskId = pipelineTaskId;
        return this;
    }

    public PipelineConfigurationBuilder wPipelineTaskName(String pipelineTaskName) {
        this.pipelineTaskName = pipelineTaskName;
        return this;
    }

    public PipelineConfigurationBuilder wReader(Configuration reader) {
        this.reader = reader;
        return this;
    }

    public PipelineConfigurationBuilder wWriter(Configuration writer) {
        this.writer = writer;
        return this;
    }

    public PipelineConfigurationBuilder wFullSync(List<Configuration> fullSync) {
        this.fullSync = fullSync;
        return this;
    }

    public PipelineConfigurationBuilder wMqSetting(Configuration mqSetting) {
        this.mqSetting = mqSetting;
        return this;
    }

    public PipelineConfigurationBuilder wSetting(Configuration setting) {
        this.setting = setting;
        return this;
    }

    public PipelineConfigurationBuilder wService(Configuration serviceSetting) {
        this.serviceSetting = serviceSetting;
        return this;
    }

    /**
     * Every field is passed to set, including any no setter assigned, which go in as null. The
     * order of setter calls does not matter, because nothing is written until this point.
     */
    public Configuration build() {
        Configuration content = Configuration.newDefault();
        content.set("pipelineTaskId", pipelineTaskId);
        content.set("pipelineTaskName", pipelineTaskName);
        content.set("reader", reader);
        content.set("writer", writer);
        content.set("fullSync", fullSync);
        content.set("mqSetting", mqSetting);
        content.set("setting", setting);
        content.set("service", serviceSetting);
        return content;
    }

}
