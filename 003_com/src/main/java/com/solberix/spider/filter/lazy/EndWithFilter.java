/*
 * Matches rows whose column value, turned into a string by CastUtils, ends with a fixed suffix.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.CastUtils;
import com.solberix.utils.StringUtils;

class EndWithFilter implements SpiderFilter {

    private final String value;

    private final ColReadService service;

    public EndWithFilter(ColReadService service, String value) {
        this.value = value;
        this.service = service;
    }

    @Override
    public boolean match(int row) {
        // The detail value is fetched and converted again on each call, so nothing is cached
        // between rows.
        return StringUtils.endsWith(CastUtils.toString(service.getDetailValue(row)), value);
    }
}
