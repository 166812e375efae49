/*
 * Delays the suffix test: the raw value is converted to a string only when build runs, then handed
 * to an EndWithFilter over the same column service.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.CastUtils;

class SeqEndFilterBuilder implements SpiderFilterBuilder {

    private final ColReadService service;
    private final Object value;

    public SeqEndFilterBuilder(ColReadService service, Object value) {
        this.service = service;
        this.value = value;
    }

    @Override
    public SpiderFilter build() {
        return new EndWithFilter(service, CastUtils.toString(value));
    }
}
