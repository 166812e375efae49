/*
 * Holds one product type key to match and the keys whose holders are excluded, all fixed at
 * construction.
 */
package com.fr.decision.webservice.impl.user;

import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 按用户授权类型过滤用户的条件
 */
public class UserProductTypeQueryParam {

    private final UserProductTypeKey typeKey;
    private final List<UserProductTypeKey> excludeTypeKeys;

    /**
     * @param typeKey         授权类型
     * @param excludeTypeKeys 同时具有这些授权类型的用户不算在内
     */
    public UserProductTypeQueryParam(UserProductTypeKey typeKey, UserProductTypeKey[] excludeTypeKeys) {
        this.typeKey = typeKey;
        // The array is cloned, so later changes by the caller do not reach this list; null becomes
        // an empty list.
        this.excludeTypeKeys = excludeTypeKeys == null ? Collections.<UserProductTypeKey>emptyList() : Arrays.asList(excludeTypeKeys.clone());
    }

    public UserProductTypeKey getTypeKey() {
        return typeKey;
    }

    public List<UserProductTypeKey> getExcludeTypeKeys() {
        // A read-only view; callers cannot change the exclusions.
        return Collections.unmodifiableList(excludeTypeKeys);
    }
}
