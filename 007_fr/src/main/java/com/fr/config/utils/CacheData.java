/*
 * Holds loaded raw data and its recorded class names in transient volatile fields, so neither is
 * serialized and a newly set reference is visible to other threads.
 */
package com.fr.config.utils;

import java.util.Map;

/**
 * 配置项读出的原始数据及其中对象的类型
 */
public abstract class CacheData {

    private transient volatile DataMap data;
    private transient volatile Map<String, String> classInfo;

    public DataMap getData() {
        return data;
    }

    public void setData(DataMap data) {
        this.data = data;
    }

    public Map<String, String> getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(Map<String, String> classInfo) {
        this.classInfo = classInfo;
    }

    /**
     * @return 是否已读入原始数据
     */
    public boolean isLoad() {
        return data != null;
    }

    /**
     * 丢弃已读入的原始数据
     */
    public void invalidate() {
        // Both fields are cleared, so isLoad reports false until setData is called again.
        this.data = null;
        this.classInfo = null;
    }
}
