package com.fr.dp.upgrade.handler;

import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.version.DPVersion;

public interface UpgradeHandler<T> {
    /**
     * 操作记录涉及的数据模块
     *
     * @return
     */
    AdaptorModule module();

    /**
     * 升级各模块的资源管理器数据
     *
     * @param configVersion
     * @param targetVersion
     */
    void upgrade(DPVersion configVersion, DPVersion targetVersion);

    /**
     * 从零升级
     *
     * @param configVersion
     * @param targetVersion
     * @param data:         从零升级带的配置
     */
    default void upgrade(DPVersion configVersion, DPVersion targetVersion, T data) {

    }

    /**
     * 升级后回调
     *
     * @param configVersion
     * @param targetVersion
     */
    void afterUpgrade(DPVersion configVersion, DPVersion targetVersion);

    /**
     * 后期清理
     *
     * @param configVersion
     * @param targetVersion
     */
    default void postUpgrade(DPVersion configVersion, DPVersion targetVersion) {
    }

    /**
     * 定义执行顺序
     *
     * @return
     */
    default int order() {
        // Defaults to the module's position in AdaptorModule. Reordering those constants changes
        // the order unless a handler overrides this.
        return module().ordinal();
    }

}
