package com.lorbenex.polars.tools.resource;

import com.lorbenex.polars.io.Resource;

/**
 * ResourceSupervisor
 * <p>
 * The top node of the stateful interface,maintain and manage all the safe resource.
 */
public interface ResourceSupervisor<K, V extends Resource> {
    /**
     * record exclusive
     *
     * @param resourceId
     * @return
     */
    boolean recordExclusive(V clazz, K resourceId);

    /**
     * release exclusive
     *
     * @param clazz
     */
    K releaseExclusive(V clazz);

    boolean recordShare(V clazz, K resourceId);

    /**
     * Returns the id the value was recorded under; SafeResourceService releases the lock on that
     * id.
     */
    K releaseShare(V clazz);
}
