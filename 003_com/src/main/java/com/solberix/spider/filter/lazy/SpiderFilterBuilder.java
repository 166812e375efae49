/*
 * Deferred factory whose build call produces one condition's SpiderFilter.
 */
package com.solberix.spider.filter.lazy;

interface SpiderFilterBuilder {
    SpiderFilter build();
}
