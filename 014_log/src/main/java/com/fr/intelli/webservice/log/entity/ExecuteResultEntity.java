/*
 * Mutable holder for one day's visit counts keyed by name, with a flag telling whether that day
 * has visits.
 */
package com.fr.intelli.webservice.log.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 一天的访问统计(totalNum、templateNum、userNum), 及该天是否有访问
 */
public class ExecuteResultEntity {

    /**
     * Starts as an empty map, so getResult is non-null unless setResult is given null.
     */
    private Map<String, Integer> result = new HashMap<String, Integer>();
    private boolean valid;

    public Map<String, Integer> getResult() {
        return result;
    }

    public void setResult(Map<String, Integer> result) {
        this.result = result;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
