/*
 * Unchecked exception that carries a tips key and an optional parameter, both read back through
 * getters by whoever catches it.
 */
package com.fr.dp.plan.error.exception;

public class PlanCalendarException extends RuntimeException {

    private final String tipsKey;
    private final String param;

    public PlanCalendarException(String tipsKey) {
        // Leaves the parameter null.
        this(tipsKey,null);
    }

    public PlanCalendarException(String tipsKey, String param){
        this.tipsKey = tipsKey;
        this.param = param;
    }

    public String getTipsKey() {
        return tipsKey;
    }

    public String getParam() {
        return param;
    }

}
