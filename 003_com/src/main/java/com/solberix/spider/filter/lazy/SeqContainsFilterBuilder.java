/*
 * Delays the substring test: the raw value is converted to a string only when build runs, then
 * handed to a ContainsFilter over the same column service.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.CastUtils;

class SeqContainsFilterBuilder implements SpiderFilterBuilder {

    private final ColReadService service;
    private final Object value;

    public SeqContainsFilterBuilder(ColReadService service, Object value) {
        this.service = service;
        this.value = value;
    }

    @Override
    public SpiderFilter build() {
        return new ContainsFilter(service, CastUtils.toString(value));
    }
}
