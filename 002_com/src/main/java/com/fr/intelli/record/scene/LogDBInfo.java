/*
 * Bean carrying the name of the log store implementation. It has both a no-arg and a one-argument
 * constructor, and impl stays null until set.
 */
package com.fr.intelli.record.scene;

/**
 * 日志库信息
 */
public class LogDBInfo {

    /**
     * 当前使用的实现
     */
    private String impl;

    public LogDBInfo() {
    }

    public LogDBInfo(String impl) {
        this.impl = impl;
    }

    public String getImpl() {
        return impl;
    }

    public void setImpl(String impl) {
        this.impl = impl;
    }
}
