/*
 * Base for requests that ask for a numeric amount of a resource at a destination of type DEST. The
 * amount is fixed at construction and is never null.
 */
package com.fr.dp.execute.resource.number;

import com.fr.dp.execute.resource.AbstractDPRunTimeResourceAllocRequest;
import com.fr.dp.execute.resource.AllocDestination;
import com.fr.third.guava.base.Preconditions;

public abstract class AbstractNumberBasedAllocRequest<T extends Number, DEST extends AllocDestination> extends AbstractDPRunTimeResourceAllocRequest {
    private final T capacity;

    protected AbstractNumberBasedAllocRequest(DEST destination, String desc, T capacity) {
        super(destination, desc);
        // Runs before any subclass check, so subclasses only need to test the range.
        Preconditions.checkNotNull(capacity);
        this.capacity = capacity;
    }

    public T getCapacity() {
        return capacity;
    }

    /**
     * The destination given at construction, as its own type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public DEST getDestination() {
        return (DEST) super.getDestination();
    }
}
