/*
 * Defines where a query runs from (dashboard, ETL, direct connection, or other) through a single
 * abstract method, so callers can pass a lambda as the context.
 */
package com.solberix.selector.api;

public interface ExecContext {

    int OTHER = -1;
    //dashboard执行
    int DASHBOARD = 0;
    //ETL执行
    int ETL = 1;
    //直连执行
    int DIRECT = 2;


    /**
     * 0: from dashboard
     * 1: from ETL
     * 2: from Direct
     */
    int getExecType();

    default boolean isDetailQuery() {
        return false;
    }

    default boolean hasDirectToSpiderStep() {
        return false;
    }


    /**
     * The lambda implements getExecType, the only abstract method, and reports OTHER. Both flags
     * keep their default of false.
     */
    static ExecContext emptyContext() {
        return () -> OTHER;
    }

}
