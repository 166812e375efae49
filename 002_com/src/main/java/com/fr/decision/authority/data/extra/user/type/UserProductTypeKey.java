/*
 * Defines the root user product type key. It has no parent, and combineKey with the empty base
 * string yields user_product_type, the prefix of its subclass keys.
 */
package com.fr.decision.authority.data.extra.user.type;

import com.fr.decision.authority.data.extra.ExtendPropertyKey;

/**
 * 用户产品类型(授权用户类别)的键, 各类用户键都在它之下
 */
public class UserProductTypeKey extends ExtendPropertyKey {

    public static final UserProductTypeKey KEY = new UserProductTypeKey();

    @Override
    public ExtendPropertyKey getParent() {
        return null;
    }

    @Override
    public String getKey() {
        return combineKey(super.getKey(), "user_product_type");
    }
}
