/*
 * Matches rows whose column value, turned into a string by CastUtils, starts with a fixed prefix.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.CastUtils;
import com.solberix.utils.StringUtils;

class BeginWithFilter implements SpiderFilter {

    private final String value;

    private final ColReadService service;

    public BeginWithFilter(ColReadService service, String value) {
        this.value = value;
        this.service = service;
    }

    @Override
    public boolean match(int row) {
        // The detail value is fetched and converted again on each call, so nothing is cached
        // between rows.
        return StringUtils.startsWith(CastUtils.toString(service.getDetailValue(row)), value);
    }
}
