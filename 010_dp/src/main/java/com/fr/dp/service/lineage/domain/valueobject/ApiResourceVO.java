package com.fr.dp.service.lineage.domain.valueobject;

import com.fr.dp.lineage.domain.valueobject.AbstractLineageResource;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * Lineage resource for one data service API, identified by its id; the name is kept for display.
 */
public class ApiResourceVO extends AbstractLineageResource {

    public static final String LINEAGE_RESOURCE_TYPE = "SERVICE_API";

    private final String id;

    private final String name;

    @JsonCreator
    public ApiResourceVO(@JsonProperty("id") String id, @JsonProperty("name") String name) {
        // The type is always SERVICE_API, whatever the JSON holds.
        super(LINEAGE_RESOURCE_TYPE);
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
