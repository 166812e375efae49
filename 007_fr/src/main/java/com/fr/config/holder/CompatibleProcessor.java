/*
 * Base for an upgrade step on one configuration item, holding a target Conf and an optional Conf
 * for reading old data. The defaults return no class substitutions and no ignored classes, create
 * no old Conf and ignore change, so a subclass only has to implement doUpgrade.
 */
package com.fr.config.holder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 配置项的升级处理，按注册顺序各执行一次
 */
public abstract class CompatibleProcessor {

    private Conf target;
    private Conf oldConf;

    /**
     * @return 旧类名到新类名的替换
     */
    public Map<String, String> classSubstitution() {
        return Collections.emptyMap();
    }

    /**
     * @return 升级时忽略的类
     */
    public Set<String> ignoreClasses() {
        return Collections.emptySet();
    }

    public void registerTarget(Conf target) {
        this.target = target;
    }

    public Conf getTarget() {
        return target;
    }

    /**
     * 建立读取旧数据所用的配置项
     */
    public void buildOldConf() {
        // Until this runs, getOldConf returns null even when createOldConf is overridden.
        this.oldConf = createOldConf();
    }

    /**
     * @return 读取旧数据所用的配置项，没有时为null
     */
    protected Conf createOldConf() {
        return null;
    }

    public Conf getOldConf() {
        return oldConf;
    }

    /**
     * 接收旧数据
     */
    public void change(Conf oldValue) {
    }

    /**
     * 执行升级
     */
    public abstract void doUpgrade();
}
