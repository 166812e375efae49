/*
 * Base for upgrade steps that rewrite configuration held as a plain map, tagged with the
 * DATA_DEV_CONFIG module. A namespace names the extension the step belongs to. compareTo sorts
 * earlier versions first and, within one version, lower priority first.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.upgrade.adaptor.action.AdaptorAction;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 版本的升级配置
 * 升级配置发生变动，比如：布局变化，结构变化，之类需要使用此处的方法
 */
public abstract class AbstractWorkConfigAction implements AdaptorAction<Map<String, Object>>, Comparable<AbstractWorkConfigAction> {

    public AdaptorModule module() {
        return AdaptorModule.DATA_DEV_CONFIG;
    }


    /**
     * 针对dev此方法是必须实现的。比如
     * 根据当前实现了哪几个ext插件，这里可以放：dataSource,dataSet
     * 在版本升级时，只需得知是哪个ext插件的版本
     *
     * @return 当前升级配置对应的ext
     */
    public abstract String namespace();

    /**
     * @return 该升级动作的优先级
     */
    protected int priority() {
        return 1000;
    }


    @Override
    public int compareTo(@NotNull AbstractWorkConfigAction o) {
        // Earlier version sorts first; the same version falls back to priority; anything else
        // sorts after.
        if (this.getVersion().isEarlier(o.getVersion())) {
            return -1;
        } else if (this.getVersion() == o.getVersion()) {
            return Integer.compare(priority(), o.priority());
        } else {
            return 1;
        }
    }

}
