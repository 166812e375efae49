/*
 * Timing contract: callers bracket work with beforeOperation and postOperation, and the other
 * methods let implementations gate reporting.
 */
package com.fr.general.log;

public interface TimeLogger {

    boolean isTargetProgramEnd();

    void beforeOperation();

    void postOperation();

    /**
     * 日志是否需要输出的标志.
     *
     * @return 是否需要输出
     */
    boolean isValid();

    /**
     * 改变log是否需要执行的状态.
     */
    void changeValid();
}
