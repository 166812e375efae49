package com.fr.dp.auth.domain.homepage.valueobject;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Describes one home page module: its id, entry key, authorize key, sort place and whether it is
 * enabled.
 */
public interface FDLHomePageKey {


    /**
     * 首页中模块的唯一标识
     *
     * @return String
     */
    String getId();

    /**
     * 模块对应的入口权限key
     * @return HomePageEntryKey
     */
    HomePageEntryKey getEntryKey();

    /**
     * 模块对应的授权key
     * @return HomePageAuthorizeKey
     */
    HomePageAuthorizeKey getAuthorizeKey();

    /**
     * 模块在home页面展示的顺序
     * @return int sort
     */
    int getSortIndex();

    /**
     * 检查模块是否可用，用于控制模块的可见性
     *
     * @return boolean
     */
    boolean checkModuleKey();


    /**
     * 检查给定用户权限是否可以展示指定模块
     * @return boolean
     */
    default boolean checkDisplay(Set<String> authKeys) {
        // The module shows only when the user's keys contain its id and the module itself is
        // enabled, so an empty set hides every module that keeps this default.
        return authKeys.contains(getId()) && checkModuleKey();
    }

    /**
     * 是否在一体机中加载该项设置
     * @return boolean
     */
    default boolean displayOnIntegration() {
        return false;
    }

    /**
     * 查询授权的权限项， 默认为模块id本身
     * @return List<String>
     */
    default List<String> getGradeAuthorityItem() {
        // By default the module needs one grade authority item, its own id.
        return Collections.singletonList(getId());
    }
}
