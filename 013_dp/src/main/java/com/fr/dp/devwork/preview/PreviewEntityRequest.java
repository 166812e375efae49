/*
 * Bundles the inputs of one preview click into a single request body: the component node to
 * preview, its parameter entity, and a free-form option map keyed by name.
 */
package com.fr.dp.devwork.preview;

import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.param.DevParamEntity;

import java.util.Map;

/** 点击预览时，一系列请求的包装类 */
public class PreviewEntityRequest {

    private ComponentDto node;

    private DevParamEntity paramEntity;

    /**
     * Values are untyped, so each reader must cast to what it expects.
     */
    private Map<String, Object> previewOptions;

    public ComponentDto getNode() {
        return node;
    }

    public void setNode(ComponentDto node) {
        this.node = node;
    }

    public DevParamEntity getParamEntity() {
        return paramEntity;
    }

    public void setParamEntity(DevParamEntity paramEntity) {
        this.paramEntity = paramEntity;
    }

    public Map<String, Object> getPreviewOptions() {
        return previewOptions;
    }

    public void setPreviewOptions(Map<String, Object> previewOptions) {
        this.previewOptions = previewOptions;
    }
}
