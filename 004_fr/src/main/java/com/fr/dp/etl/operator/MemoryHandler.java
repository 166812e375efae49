/*
 * Defines one operator type, whose getType is the key it is registered under.
 */
package com.fr.dp.etl.operator;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.util.Configuration;

import java.util.Map;

public interface MemoryHandler {

    String getType();

    ETLFrame<?> handle(String stepId, Map<String, ETLFrame<?>> frameMap, Configuration configuration);
}
