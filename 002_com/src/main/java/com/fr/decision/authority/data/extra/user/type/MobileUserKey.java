/*
 * Defines the mobile user key beneath PlatformUserKey. Its string extends the parent's string, so
 * combineKey gives user_product_type.platform_user.mobile.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

/**
 * 移动端用户
 */
public class MobileUserKey extends PlatformUserKey {

    public static final MobileUserKey KEY = new MobileUserKey();

    @Override
    public ExtendPropertyKey getParent() {
        return PlatformUserKey.KEY;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "mobile");
    }
}
