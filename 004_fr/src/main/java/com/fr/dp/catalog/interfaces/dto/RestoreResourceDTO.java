/*
 * Base of restore requests. Jackson picks the subclass from the "type" property: "api" gives
 * ApiRestoreResourceDTO, and a missing type gives DefaultRestoreResourceDTO. T is the payload
 * shape that each subclass stores.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Set;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true, defaultImpl = DefaultRestoreResourceDTO.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = ApiRestoreResourceDTO.class, name = ApiRestoreResourceDTO.API)
})
@JsonIgnoreProperties(value = "type")
public abstract class RestoreResourceDTO<T> {

    private NodeRestoreDTO nodeRestoreDTO;

    public NodeRestoreDTO getNodeRestoreDTO() {
        return nodeRestoreDTO;
    }

    public void setNodeRestoreDTO(NodeRestoreDTO nodeRestoreDTO) {
        this.nodeRestoreDTO = nodeRestoreDTO;
    }


    // Kept out of JSON because it is derived from the payload.
    @JsonIgnore
    public abstract Set<String> getResourceIds();

    public abstract T getRestoreResource();

    public abstract void setRestoreResource(T restoreResource);

    //用于反序列化判断
    public abstract String getType();

}
