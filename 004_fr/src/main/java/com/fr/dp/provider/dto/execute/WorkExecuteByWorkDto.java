package com.fr.dp.provider.dto.execute;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameter values a work is run with, by parameter name.
 */
public abstract class WorkExecuteByWorkDto {

    private Map<String, Object> params = new HashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
