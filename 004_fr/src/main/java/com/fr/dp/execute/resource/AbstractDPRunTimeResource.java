/*
 * Base of runtime resources that holds the id and description every resource reports; subclasses
 * pass both to this constructor, which rejects a null id.
 */
package com.fr.dp.execute.resource;

import com.fr.third.guava.base.Preconditions;

/**
 * A runtime resource with an id and a description.
 */
public abstract class AbstractDPRunTimeResource implements DPRunTimeResource {

    private final String id;

    private final String description;

    protected AbstractDPRunTimeResource(String id, String description) {
        // Throws NullPointerException with this message on a null id; the description may be null.
        Preconditions.checkNotNull(id, "resource id can not be null");
        this.id = id;
        this.description = description;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
