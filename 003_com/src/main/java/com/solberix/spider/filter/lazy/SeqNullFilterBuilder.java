/*
 * Returns a method reference to the service's null check, so a row matches exactly when
 * isDetailValueNull reports true for it.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;

class SeqNullFilterBuilder implements SpiderFilterBuilder {

    private final ColReadService service;

    public SeqNullFilterBuilder(ColReadService service) {
        this.service = service;
    }

    @Override
    public SpiderFilter build() {
        return service::isDetailValueNull;
    }
}
