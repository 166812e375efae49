package com.solberix.api.bicriteria.page;

import java.io.Serializable;

/**
 * Both implementations return a new instance from clearCacheStatus rather than changing this one.
 */
public interface PageInfo extends Serializable {

    boolean isFirst();

    boolean isEnd();

    int getPageSize();

    PageInfo clearCacheStatus();
}
