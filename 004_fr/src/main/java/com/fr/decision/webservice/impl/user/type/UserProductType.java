/*
 * Base for licensed user categories, each with an integer value, a quota, a user-attribute key and
 * availability checks. Subclasses are put in a shared static map keyed by getTypeValue.
 * fromInteger and fromKey resolve types from that map, so a type must be registered before it can
 * be looked up. The quota helpers combine allowMax with a count of users that carry the type's
 * key, and kickOutUser fires an event that logs a user out.
 */
package com.fr.decision.webservice.impl.user.type;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.webservice.exception.user.RemovePlatformUserNotKickOutException;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.event.EventDispatcher;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.Restriction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一类授权用户(产品用户类型): 名额上限、对应的用户扩展属性键和可用性判断
 */
public abstract class UserProductType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all callers and allows concurrent registration. A later type with the same value
     * replaces the earlier one.
     */
    private static final Map<Integer, UserProductType> TYPES = new ConcurrentHashMap<>();

    /**
     * @return 类型值, 全局唯一
     */
    public abstract int getTypeValue();

    /**
     * @return 名额上限, 小于0表示不限
     */
    public abstract int allowMax();

    /**
     * @return 同一用户是否允许多处同时登录
     */
    public abstract boolean multiLoginSupport();

    /**
     * @return 用户属于此类时带有的扩展属性键
     */
    public abstract UserProductTypeKey transProductKey();

    /**
     * @return 与此类互斥的类型键
     */
    public abstract UserProductTypeKey[] excludeProductKeys();

    /**
     * @return 界面上该类用户的名称(国际化键)
     */
    public abstract String getDecUserText(int typeValue);

    public abstract boolean checkUserAvailable(User user);

    public abstract boolean checkUserAvailable(String userId);

    /**
     * @return 不限名额时是否仍按用户逐个分配
     */
    public boolean isNoLimitEditOpen() {
        // Off by default; a subclass that supports the switch must override both this and the
        // setter.
        return false;
    }

    public void setNoLimitEditOpen(boolean limit) {
        // The base class has no switch, so calling this without an override always throws.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " has no limit switch");
    }

    /**
     * @return 查询此类用户的条件, 没有时为null
     */
    public Restriction getUserRestriction() {
        return null;
    }

    /**
     * @return 已分配此类的用户数
     */
    public int registerTotal() throws Exception {
        // Queries users by transProductKey and takes the query's total count, which is narrowed
        // from long to int.
        return (int) AuthorityContext.getInstance().getUserController()
                .findByUserProductType(transProductKey(), true, QueryFactory.create()).getTotalCount();
    }

    /**
     * @return 剩余名额, 不限名额时为 Integer.MAX_VALUE
     */
    public int leftRegisterTotal() throws Exception {
        int max = allowMax();
        if (max < 0) {
            return Integer.MAX_VALUE;
        }
        // With allowMax 10 and 12 users registered, 10 - 12 = -2 is clamped to 0, so the result is
        // never negative.
        return Math.max(0, max - registerTotal());
    }

    /**
     * 用户失去此类授权后使其下线
     */
    public void kickOutUser(String username) {
        // The username travels as a one-element array, with a
        // RemovePlatformUserNotKickOutException carried as the event's reason.
        EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new RemovePlatformUserNotKickOutException(), new String[]{username}));
    }

    public static void registerUserProductType(UserProductType type) {
        TYPES.put(type.getTypeValue(), type);
    }

    public static void unregisterUserProductType(UserProductType type) {
        // The two-argument remove drops the entry only while it still maps to this same instance,
        // so it cannot remove a replacement registered later under the same value.
        TYPES.remove(type.getTypeValue(), type);
    }

    public static List<UserProductType> getTypes() {
        // Returns a snapshot copy: changing the list does not touch the registry, and its order
        // follows the map's iteration.
        return new ArrayList<>(TYPES.values());
    }

    /**
     * @throws IllegalArgumentException 未注册的类型值
     */
    public static UserProductType fromInteger(int typeValue) {
        UserProductType type = TYPES.get(typeValue);
        if (type == null) {
            throw new IllegalArgumentException("Unknown user product type " + typeValue);
        }
        return type;
    }

    /**
     * @throws IllegalArgumentException 没有以该键注册的类型
     */
    public static UserProductType fromKey(UserProductTypeKey key) {
        // Linear scan. If two types share a key, the one found first in the map's iteration order
        // is returned.
        for (UserProductType type : TYPES.values()) {
            if (type.transProductKey().equals(key)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown user product type key " + key);
    }
}
