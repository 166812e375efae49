/*
 * One shared key instance: every user of MetricKey.KEY refers to the same object.
 */
package com.fr.intelli.record.scene;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 模块登记日志(指标)实体类时使用的键
 */
public interface MetricKey {

    StableKey<Class> KEY = new BaseStableKey<>();
}
