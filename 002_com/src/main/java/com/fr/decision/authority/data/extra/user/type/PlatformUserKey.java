/*
 * Defines the platform user key under UserProductTypeKey. super.getKey() supplies
 * user_product_type, so combineKey yields user_product_type.platform_user as the stored string.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

/**
 * 平台用户
 */
public class PlatformUserKey extends UserProductTypeKey {

    public static final PlatformUserKey KEY = new PlatformUserKey();

    @Override
    public ExtendPropertyKey getParent() {
        return UserProductTypeKey.KEY;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "platform_user");
    }
}
