/*
 * Holds the projection and resource needed to read a map-side column, and opens that column
 * service on demand.
 */
package com.solberix.spider.algorithm.function.summary.distinct;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.context.ServiceResource;

public final class MapServiceProvider {
    private ColReadService service;
    private final ServiceResource resource;
    private final Projection projection;

    public MapServiceProvider(ServiceResource resource, Projection projection) {
        this.resource = resource;
        this.projection = projection;
    }

    public final ColReadService getMapService() {
        return service;
    }

    /**
     * This is idempotent: only the first call reads the service, and later calls keep the one
     * already held.
     */
    public final void open() {
        if (service == null) {
            service = resource.readOrGet(projection);
        }
    }
}
