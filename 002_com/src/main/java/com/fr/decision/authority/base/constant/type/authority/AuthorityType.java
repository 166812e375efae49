/*
 * Abstract integer-backed authority type whose instances are registered in one static, sandboxed
 * map keyed by getTypeValue(). fromInteger turns stored integers back into registered instances
 * and falls back to NoneAuthorityType.TYPE for unknown values, so a lookup only finds types
 * registered before it. registerAuthorityType and unregisterAuthorityType add and remove entries,
 * and reset clears all of them.
 */
package com.fr.decision.authority.base.constant.type.authority;

import com.fr.cbb.platform.scaffold.hibernate.api.compatible.SandboxCreatorHolder;
import com.fr.stable.db.constant.IntegerType;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 权限 常量
 *
 */
public abstract class AuthorityType implements IntegerType {
    private static final long serialVersionUID = 3764115445340097591L;
    /**
     * The HashMap is passed through the sandbox creator before use, and every registration and
     * lookup goes through this single map.
     */
    private static Map<Integer, AuthorityType> typeMap = SandboxCreatorHolder.getInstance().getCreator().sandbox(new HashMap<>());

    /**
     * 获取常量实际代表的值
     *
     * @return 常量值
     */
    protected abstract int getTypeValue();

    @Override
    public int toInteger() {
        return getTypeValue();
    }

    /**
     * 传入整型值获取对应的权限常量
     *
     * @param value 实际的数字
     * @return 权限常量
     */
    public static AuthorityType fromInteger(int value) {
        AuthorityType authorityType = typeMap.get(value);
        // Example: if nothing is registered under 7, fromInteger(7) returns NoneAuthorityType.TYPE
        // rather than null.
        return authorityType != null ? authorityType : NoneAuthorityType.TYPE;
    }

    public static Set<AuthorityType> fromInteger(Collection<Integer> privilegeTypes) {
        // A null collection becomes an empty set. Duplicate integers, and different unknown
        // integers that all resolve to the none type, collapse into one element.
        return Optional.ofNullable(privilegeTypes).orElse(new HashSet<>()).stream().map(AuthorityType::fromInteger).collect(Collectors.toSet());
    }

    /**
     * 注册自定义常量值
     *
     * @param authorityType 请保证AuthorityType的信息是唯一的值，不要重复注册
     * @throws IllegalArgumentException 常量值重复时抛出
     */
    public static void registerAuthorityType(AuthorityType authorityType) throws IllegalArgumentException {
        if (authorityType == null) {
            throw new IllegalArgumentException("authorityType should not be null");
        }

        int value = authorityType.getTypeValue();

        if (typeMap.containsKey(value)) {
            throw new IllegalArgumentException("authorityType with type value " + value + " is already exists");
        }
        typeMap.put(value, authorityType);
    }

    /**
     * 注销自定义常量
     * 注意，只有你创建的AuthorityType才能删除，不要删除别人的AuthorityType
     *
     * @param authorityType 权限常量
     * @throws IllegalArgumentException authorityType与内部typeMap的对象指针不相等时抛出
     */
    public static void unregisterAuthorityType(AuthorityType authorityType) throws IllegalArgumentException {
        int value = authorityType.getTypeValue();
        // Removing a value that was never registered does nothing. Only a different instance
        // registered under the same value is rejected, and the check compares references.
        if (typeMap.containsKey(value) && typeMap.get(value) != authorityType) {
            throw new IllegalArgumentException("authorityType with value " + authorityType.getTypeValue() + " is not: " + authorityType);
        }
        typeMap.remove(value);
    }

    public static Set<AuthorityType> getAllTypes() {
        // Returns a copy, so callers can change the set without touching the registry.
        return new HashSet<>(typeMap.values());
    }

    public static void reset(){
        typeMap.clear();
    }

    public abstract String authorityTypeLocaleKey();

    @Override
    public String toString() {
        return "AuthorityType[" + getTypeValue() + "]";
    }
}
