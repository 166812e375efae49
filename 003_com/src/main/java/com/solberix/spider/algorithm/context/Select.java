/*
 * Column read services in projection order, so get(i) serves projection i. size() is the number of
 * selected columns.
 */
package com.solberix.spider.algorithm.context;

import com.solberix.api.model.ColReadService;

public final class Select {

    private final ColReadService[] services;

    public Select(ColReadService[] services) {
        this.services = services;
    }

    public int size() {
        return services.length;
    }

    public ColReadService get(int colIndex) {
        return services[colIndex];
    }
}
