/*
 * Base for describing a resource space: its name plus a numeric total capacity that must not be
 * null.
 */
package com.fr.dp.execute.resource.number;

import com.fr.dp.execute.resource.AbstractDPRuntimeResourceSpaceInfo;
import com.fr.third.guava.base.Preconditions;

public abstract class AbstractNumberBasedSpaceInfo<T extends Number> extends AbstractDPRuntimeResourceSpaceInfo {

    private final T capacity;

    protected AbstractNumberBasedSpaceInfo(String spaceName, T capacity) {
        super(spaceName);
        // This is where a Builder's unset capacity is caught.
        Preconditions.checkNotNull(capacity);
        this.capacity = capacity;
    }


    public T getCapacity() {
        return capacity;
    }
}
