/*
 * Records which source each parameter's value came from, keyed by parameter name. The map is
 * concurrent, so several threads can record at once, and a later record for a name replaces the
 * earlier one.
 */
package com.fr.base.param;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录会话中各参数值的来源
 */
public class ParameterSourceCollector implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, ParameterSource> sources = new ConcurrentHashMap<>();

    public static ParameterSourceCollector create() {
        return new ParameterSourceCollector();
    }

    /**
     * 把这些参数的来源记为 source, 覆盖之前记录的来源
     */
    public void putSources(Map<String, ?> parameters, ParameterSource source) {
        // Nothing is recorded when there are no parameters or no source. Only the names are used;
        // null names are skipped because the concurrent map rejects null keys.
        if (parameters == null || source == null) {
            return;
        }
        for (String name : parameters.keySet()) {
            if (name != null) {
                sources.put(name, source);
            }
        }
    }
}
