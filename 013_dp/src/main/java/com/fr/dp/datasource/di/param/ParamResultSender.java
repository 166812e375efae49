/*
 * Process-wide store of parameter results, keyed by job id and then by parameter name. Writers
 * fill it with send, and getParamResult drains it once per job.
 */
package com.fr.dp.datasource.di.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ParamResultSender {
    INSTANCE;
    private Map<String, Map<String, DynamicParameter>> params;

    ParamResultSender() {
        params = new ConcurrentHashMap<>();
    }

    /**
     * putAll replaces any entry that has the same parameter name.
     */
    public void send(String jobId, Map<String, DynamicParameter> parameterList) {
        params.computeIfAbsent(jobId, k -> new ConcurrentHashMap<>()).putAll(parameterList);
    }

    /**
     * For a name already present, the stored parameter v1 gets the two value lists joined, for
     * example [1] and [2] become [1, 2], and v1 is kept.
     */
    public void send(String jobId, String paramName, DynamicParameter param) {
        params.computeIfAbsent(jobId, k -> new ConcurrentHashMap<>()).merge(paramName, param, (v1, v2) -> {
            List<String> value = new ArrayList<>();
            value.addAll(v1.getValue());
            value.addAll(v2.getValue());
            v1.setValue(value);
            return v1;
        });
    }



    /**
     * Removes the job's entry, so a second call for the same id returns null.
     */
    public Map<String, DynamicParameter> getParamResult(String jobId) {
        return params.remove(jobId);
    }
}
