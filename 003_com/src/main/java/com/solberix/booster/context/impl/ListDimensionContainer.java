/*
 * Exposes the criteria's dimensions by index and asks the ServiceResource for each dimension
 * projection's read service.
 */
package com.solberix.booster.context.impl;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.model.ColReadService;
import com.solberix.booster.context.DimensionContainer;
import com.solberix.spider.algorithm.context.ServiceResource;

import java.util.List;

public class ListDimensionContainer implements DimensionContainer {
    private final List<BIDimension> dimensionNames;
    private final ServiceResource serviceResource;

    public ListDimensionContainer(List<BIDimension> dimensions, ServiceResource serviceResource) {
        this.dimensionNames = dimensions;
        this.serviceResource = serviceResource;
    }

    @Override
    public int size() {
        return dimensionNames.size();
    }

    /**
     * The service is looked up through readOrGet on every call rather than stored here. An index
     * outside the list throws IndexOutOfBoundsException.
     */
    @Override
    public ColReadService getService(int index) {
        return serviceResource.readOrGet(dimensionNames.get(index).getProjection());
    }
}
