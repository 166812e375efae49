/*
 * Contract with a single test, isMatch, telling whether an entity matches.
 */
package com.solberix.adapt.source.api;

import com.solberix.api.criterion.entity.Entity;

/**
 * 告知对应的数据源驱动器
 *
 */
public interface DataSourceMatcher {
    boolean isMatch(Entity entity);
}
