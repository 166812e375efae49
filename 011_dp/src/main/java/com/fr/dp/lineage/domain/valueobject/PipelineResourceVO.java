package com.fr.dp.lineage.domain.valueobject;

import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * Lineage resource for one pipeline task, identified by its id; the name is kept for display.
 */
public class PipelineResourceVO extends AbstractLineageResource {

    public static final String LINEAGE_RESOURCE_TYPE = "PIPELINE_TASK";

    private final String id;

    private final String name;

    @JsonCreator
    public PipelineResourceVO(@JsonProperty("id") String id, @JsonProperty("name") String name) {
        // The type is always PIPELINE_TASK, whatever the JSON holds.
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
