package com.fr.stable.fun.impl;

import com.fr.stable.fun.DataSourcePoolProcessor;

/**
 * 数据集并行加载的基础实现
 */
public abstract class AbstractDataSourcePoolProcessor implements DataSourcePoolProcessor {

    public static final int CURRENT_LEVEL = 1;

    @Override
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }

    @Override
    public int layerIndex() {
        return -1;
    }
}
