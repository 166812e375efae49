/*
 * Shared key that modules use to register entity classes with the business database.
 */
package com.fr.decision.db;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * 模块向平台业务库登记实体类时使用的键
 */
public interface DecisionDBEntityKey {

    StableKey<Class> Key = new BaseStableKey<>();
}
