package com.fr.dp.lineage.application.services;

import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.version.DPVersion;

import java.util.List;

/**
 * T is the type of the old records that getEntities reads for the version being upgraded from.
 */
public interface LineageUpgradeService<T> {

    /**
     * 升级执行方法
     *
     * @param pre 当前的版本
     */
    void upgrade(DPVersion pre);

    /**
     * 查询老数据
     *
     * @param pre 当前的版本
     * @return 老数据
     */
    List<T> getEntities(DPVersion pre);

    /**
     * 标志模块
     *
     * @return 升级模块
     */
    AdaptorModule module();
}
