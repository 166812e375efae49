/*
 * Two volatile flags describe a cached entry: resident allows the value to be kept, padding says
 * it has been filled, and isAvailable needs both.
 */
package com.fr.config.holder;

import java.io.Serializable;

/**
 * 配置项的缓存状态：常驻缓存的配置项读入一次后一直使用缓存值
 */
public class CacheStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private volatile boolean resident;
    private volatile boolean padding;

    public boolean isResident() {
        return resident;
    }

    public void setResident(boolean resident) {
        this.resident = resident;
        // Turning residency off also clears padding, so after re-enabling it the cache must be
        // marked filled again before isAvailable returns true.
        if (!resident) {
            this.padding = false;
        }
    }

    /**
     * @param padding 缓存是否已填入
     */
    public void setPadding(boolean padding) {
        this.padding = padding;
    }

    /**
     * @return 缓存值可直接使用
     */
    public boolean isAvailable() {
        return resident && padding;
    }
}
