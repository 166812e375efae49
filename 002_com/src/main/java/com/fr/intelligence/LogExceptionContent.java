package com.fr.intelligence;

/**
 * 异常写入日志的方式
 */
public enum LogExceptionContent {
    /**
     * 只记录异常信息，不记录堆栈
     */
    LogMessage
}
