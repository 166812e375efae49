/*
 * Builds every child builder in list order and joins the results in an OrFilter; the child filters
 * are built anew on each call.
 */
package com.solberix.spider.filter.lazy;

import java.util.List;
import java.util.stream.Collectors;

class OrFilterBuilder implements SpiderFilterBuilder {

    private final List<SpiderFilterBuilder> builders;

    public OrFilterBuilder(List<SpiderFilterBuilder> builders) {
        this.builders = builders;
    }

    @Override
    public SpiderFilter build() {
        return new OrFilter(builders.stream().map(SpiderFilterBuilder::build).collect(Collectors.toList()));
    }
}
