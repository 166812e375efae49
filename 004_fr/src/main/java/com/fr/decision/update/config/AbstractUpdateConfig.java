package com.fr.decision.update.config;

import com.fr.general.CloudCenter;

/**
 * 在线更新使用的地址; 子类给出各地址在云端地址表中的键
 */
public abstract class AbstractUpdateConfig {

    /**
     * @return 更新包地址的键
     */
    protected abstract String getUpdateKey();

    /**
     * @return 最新版本信息地址的键
     */
    protected abstract String getVersionKey();

    /**
     * @return 前端更新包地址的键
     */
    protected abstract String getJsUpdateKey();

    /**
     * @return 更新日志地址的键
     */
    protected abstract String getChangeLogKey();

    /**
     * @return 更新包地址, 离线时为空串
     */
    public String getUpdateUrl() {
        return CloudCenter.getInstance().acquireUrlByKind(getUpdateKey());
    }

    /**
     * @return 最新版本信息地址, 离线时为空串
     */
    public String getVersionUrl() {
        return CloudCenter.getInstance().acquireUrlByKind(getVersionKey());
    }

    /**
     * @return 前端更新包地址, 离线时为空串
     */
    public String getJsUpdateUrl() {
        return CloudCenter.getInstance().acquireUrlByKind(getJsUpdateKey());
    }

    /**
     * @return 更新日志地址, 离线时为空串
     */
    public String getChangeLogUrl() {
        return CloudCenter.getInstance().acquireUrlByKind(getChangeLogKey());
    }
}
