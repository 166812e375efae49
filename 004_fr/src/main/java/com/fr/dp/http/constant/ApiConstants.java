/*
 * Shared constants for the HTTP API: the run-process key and an immutable set of three paging
 * parameter names.
 */
package com.fr.dp.http.constant;

import com.fr.third.guava.collect.ImmutableSet;

import java.util.Set;

public interface ApiConstants {
    String RUN_PROCESS = "runProcess";
    Set<String> PAGE_PARAMS = ImmutableSet.of("pageNum", "offset", "cursor");
}
