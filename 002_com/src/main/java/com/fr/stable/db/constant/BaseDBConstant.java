package com.fr.stable.db.constant;

import com.fr.module.BaseStableKey;
import com.fr.module.StableKey;

/**
 * Keys of the platform database.
 */
public interface BaseDBConstant {

    /**
     * Entity classes the modules register for the platform database.
     */
    StableKey<Class<?>> BASE_ENTITY_KEY = new BaseStableKey<Class<?>>();
}
