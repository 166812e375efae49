/*
 * Request body wrapping a single LineageResource, used by the node-info and node-permission
 * endpoints.
 */
package com.fr.dp.datacenter.lineage.interfaces.dto;

import com.fr.dp.lineage.domain.valueobject.LineageResource;
import com.fr.dp.lineage.util.serializer.LineageResourceDeserializer;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

public class LineageResourceDTO {
    /**
     * Jackson builds the field with LineageResourceDeserializer instead of default bean binding,
     * since the value object's concrete shape is decided there.
     */
    @JsonDeserialize(using = LineageResourceDeserializer.class)
    private LineageResource lineageResource;

    public LineageResource getLineageResource() {
        return lineageResource;
    }

    public void setLineageResource(LineageResource lineageResource) {
        this.lineageResource = lineageResource;
    }
}
