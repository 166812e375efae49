/*
 * Contract for loop container checks: an id used for lookup, and a check that appends failures to
 * results.
 */
package com.fr.dp.component.infrastructure.executor.checker;

import com.fr.dp.validaty.ValidityResult;

import java.util.List;
import java.util.Map;

public interface LoopContainerChecker {

    String id();

    void check(List<ValidityResult> results, Map<String, Object> loopContainerAttributeMap);
}
