/*
 * Declares one query, noneNull, that implementers answer for a given ColReadService.
 */
package com.lorbenex.spider.column.api;

import com.solberix.api.model.ColReadService;

public interface HasNull {

    boolean noneNull(ColReadService colReadService);
}
