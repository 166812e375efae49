/*
 * Spring builds a static lookup from operator type to MemoryHandler and then routes handle calls
 * to the matching handler by type.
 */
package com.fr.dp.etl.operator;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class MemoryFrameHandlerManager {

    private static Map<String, MemoryHandler> handlerMap;

    @Autowired
    public MemoryFrameHandlerManager(List<MemoryHandler> handlerList) {
        // Collectors.toMap throws IllegalStateException if two handlers share a type.
        handlerMap = handlerList.stream().collect(Collectors.toMap(MemoryHandler::getType, h -> h));
    }

    public static ETLFrame<?> handle(String type, String stepId, Map<String, ETLFrame<?>> frameMap, Configuration configuration) {
        // An unregistered type gives a null handler, and the call then throws
        // NullPointerException.
        return handlerMap.get(type).handle(stepId, frameMap, configuration);
    }
}
